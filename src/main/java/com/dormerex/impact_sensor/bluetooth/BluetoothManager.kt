/*
 * Keeps a GATT link to one BLE sensor and passes its callbacks to a BluetoothCommunicator, which
 * is built with this manager and the connection mode. connect registers a Bluetooth on/off
 * receiver and opens the link. Once connected, the manager starts service discovery, and the
 * communicator takes over from onServicesDiscovered. A confirmed write to the control
 * characteristic leads to a read of the status characteristic, and that value goes to the
 * communicator; notifications go to it directly. Losing the link, or the adapter being switched
 * off, ends in communicator.deviceDisconnected and a connection-state event on RxBus.
 */
package com.dormerex.impact_sensor.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dormerex.impact_sensor.bluetooth.utils.ConnectionMode
import com.dormerex.impact_sensor.bus.RxBus
import com.dormerex.impact_sensor.bus.RxEvents
import com.dormerex.impact_sensor.utils.DataLogger
import com.dormerex.impact_sensor.utils.StatusConstants

/**
 * Owns the GATT link to one sensor and hands its events to BluetoothCommunicator: replies to the
 * commands are read from the status characteristic after each write, impact data arrives as
 * notifications.
 */
@SuppressLint("MissingPermission")
class BluetoothManager(private val context: Context, connectionMode: ConnectionMode) {

    /**
     * Set on STATE_CONNECTED and cleared on the first STATE_DISCONNECTED after it. It gates
     * disconnect handling, so a repeated report, or an attempt that never connected, sends no
     * DISCONNECTED event.
     */
    var deviceIsConnected = false
    private val communicator = BluetoothCommunicator(this, connectionMode)
    /**
     * Records whether bluetoothStateReceiver is registered. This lets registerBluetoothReceiver be
     * called repeatedly without registering twice or unregistering a receiver the context does not
     * hold, which Android rejects with an exception.
     */
    private var receiverRegistered = false

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only STATE_OFF acts here. A missing extra reads as -1, and other states such as
            // turning off or turning on are ignored.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                DataLogger.logMsg("Bluetooth turned off during the connection")
                communicator.deviceDisconnected()
                RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.TURN_BLUETOOTH_ON))
            }
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                DataLogger.logMsg("Connected to ${gatt.device.name}")
                deviceIsConnected = true
                // Discovery runs asynchronously, and its outcome arrives in onServicesDiscovered.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && deviceIsConnected) {
                // Cleared first: deviceDisconnected closes the link, which reports here again.
                deviceIsConnected = false
                DataLogger.logMsg("Disconnected from ${gatt.device.name}, status $status")
                communicator.deviceDisconnected()
                RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.DISCONNECTED))
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            DataLogger.logMsg("Services discovered, status $status")
            // A failed discovery is only logged: the link stays open and the communicator is not
            // told.
            if (status == BluetoothGatt.GATT_SUCCESS) communicator.onServicesDiscovered(gatt)
        }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) communicator.onRssiReceived(rssi)
        }

        // Each write to the control characteristic is answered in the status characteristic.
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // A failed write, or a write to any other characteristic, starts no status read, so no
            // reply reaches the communicator.
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.uuid == BleConstants.CONTROL_CHARACTERISTIC_UUID)
                communicator.readStatusCharacteristic(gatt)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            // A failed read is dropped without notice to the communicator.
            if (status == BluetoothGatt.GATT_SUCCESS) communicator.onCharacteristicRead(value)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            communicator.onCharacteristicChanged(value)
        }

        @Deprecated("Called below API 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // This older signature carries no value argument, so the bytes are taken from the
            // characteristic object itself.
            communicator.onCharacteristicChanged(characteristic.value)
        }
    }

    fun connect(device: BluetoothDevice) {
        // The receiver is registered before the attempt, so Bluetooth being switched off during
        // connecting is reported. autoConnect false makes this a direct attempt, and TRANSPORT_LE
        // keeps it on Low Energy.
        registerBluetoothReceiver(true)
        device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    /**
     * Turns the characteristic's notifications on or off, locally and in its configuration
     * descriptor on the sensor.
     */
    fun characteristicNotificationOn(enable: Boolean, gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        // A null GATT or characteristic makes the whole call a no-op.
        if (gatt == null || characteristic == null) return
        gatt.setCharacteristicNotification(characteristic, enable)
        // setCharacteristicNotification only changes what the phone delivers; the sensor learns of
        // the change through its configuration descriptor, written below. If that descriptor is
        // absent, only the local setting changes.
        val descriptor = characteristic.getDescriptor(BleConstants.NOTIFY_CHARACTERISTIC_CONFIG) ?: return
        descriptor.value = if (enable) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(descriptor)
    }

    fun registerBluetoothReceiver(register: Boolean) {
        // Each branch acts only on a change of state, so repeated calls with the same flag do
        // nothing.
        if (register && !receiverRegistered) {
            context.registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            receiverRegistered = true
        } else if (!register && receiverRegistered) {
            context.unregisterReceiver(bluetoothStateReceiver)
            receiverRegistered = false
        }
    }
}
