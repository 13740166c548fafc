/*
 * Drives one BLE session with the impact sensor: after service discovery it keeps the status,
 * impact and control characteristics, writes a PIN, then sends timed commands through the control
 * characteristic. Device replies from notifications and reads are routed by their first byte in
 * proceedDeviceResponse. That method feeds impact packets to the PacketParser, stores the device
 * clock and runs a general-status state machine. In impacts mode that machine reads all impacts,
 * compares a CRC of the received bytes with the sensor's, erases the sensor and disconnects;
 * activator mode goes straight to erasing. Command timers share communicationDisposable, while
 * RSSI polling runs on its own disposable.
 */
package com.dormerex.impact_sensor.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.bluetooth.utils.ConnectionMode
import com.dormerex.impact_sensor.bluetooth.utils.KalmanFilter
import com.dormerex.impact_sensor.bus.RxBus
import com.dormerex.impact_sensor.bus.RxEvents
import com.dormerex.impact_sensor.data.PacketParser
import com.dormerex.impact_sensor.data.model.TimeDataModel
import com.dormerex.impact_sensor.utils.ByteUtils
import com.dormerex.impact_sensor.utils.CRC
import com.dormerex.impact_sensor.utils.StatusConstants
import com.dormerex.impact_sensor.utils.TimeUtils

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class BluetoothCommunicator(
    private val bluetoothManager: BluetoothManager,
    private var connectionMode: ConnectionMode
) {

    /**
     * Holds the scheduled command steps and the startup sequence; clearing it cancels whatever has
     * not fired yet, which sendCommand does whenever a write cannot be made.
     */
    private val communicationDisposable = CompositeDisposable()
    private var statusCharacteristic: BluetoothGattCharacteristic? = null
    private var impactCharacteristic: BluetoothGattCharacteristic? = null
    private var controlCharacteristic: BluetoothGattCharacteristic? = null
    private var deviceGatt: BluetoothGatt? = null
    /**
     * True from the erase command until a general status reports an erase value of 0; while set,
     * evaluated status replies are only polled once a second and are never treated as data.
     */
    private var eraseInProgress = false
    /**
     * Status replies come in pairs: the first (flag false) only triggers
     * WRITE_COMMAND_UPDATE_REPEAT and sets this, and the next is the one actually evaluated, which
     * resets it.
     */
    private var statusCharUpdated = false

    /**
     * Kept apart from communicationDisposable so that clearing the command steps does not stop
     * RSSI polling; only deviceDisconnected clears it.
     */
    private var readingRssiDisposable = CompositeDisposable()
    /**
     * Marks the first evaluated general status of an impacts-mode session, which starts
     * READ_ALL_IMPACTS; deviceDisconnected sets it back to true.
     */
    private var initInProgress = true

    /**
     * Startup sequence run by getShockData(true), one entry per second in this order: recording is
     * stopped, impact notifications are enabled, device time is requested, and the final status
     * request starts the status state machine.
     */
    private val READ_IMPACT_DATA = arrayListOf(
        Command.DISABLE_IMPACT_RECORDING,
        Command.SUBSCRIBE_NOTIFICATIONS,
        Command.WRITE_COMMAND_READ_TIME,
        Command.WRITE_COMMAND_READ_GENERAL_STATUS
    )

    /**
     * Created by readDeviceRssi; onRssiReceived dereferences it with !!, so RSSI values must not
     * arrive before polling has started.
     */
    private var kalmanFilter: KalmanFilter? = null

    var packetParser = PacketParser()

    companion object {
        private const val TAG = "BluetoothCommunicator"
        private const val MESSAGE_DELAY = 1000L
        // A filtered RSSI below this value, in dBm, is reported as a weak link.
        private const val MIN_RSSI_LEVEL = -75
    }

    /**
     * Only characteristics under DEVICE_SERVICE_UUID are kept, and the stored gatt is the one
     * every later write and the disconnect use; a control characteristic left null sends writes
     * into sendCommand's failure path.
     */
    fun onServicesDiscovered(gatt: BluetoothGatt) {
        deviceGatt = gatt
        gatt.services.forEach { gattService ->
            if (gattService.uuid == BleConstants.DEVICE_SERVICE_UUID) {
                gattService.characteristics.forEach { characteristic ->
                    when (characteristic.uuid) {
                        BleConstants.STATUS_CHARACTERISTIC_UUID -> statusCharacteristic = characteristic
                        BleConstants.IMPACT_CHARACTERISTIC_UUID -> impactCharacteristic = characteristic
                        BleConstants.CONTROL_CHARACTERISTIC_UUID -> controlCharacteristic = characteristic
                    }
                }
            }
        }
        RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.CONNECTED))
        App.report.xyzReportModel.clearReport()
        // The PIN bytes are derived from the device name, and an accepted PIN write schedules the
        // startup sequence.
        initPinCode(deviceGatt?.device!!)
        // A refused PIN has already dropped the link.
        deviceGatt?.let { readDeviceRssi(it) }
    }

    fun onRssiReceived(rssi: Int) {
        // Each raw reading is smoothed by the filter before the threshold test; for example a
        // filtered -80 sends true, while exactly -75 sends false because the comparison is strict.
        if(kalmanFilter?.applyFilter(rssi)!! < MIN_RSSI_LEVEL) {
            RxBus.send(RxEvents.DeviceRssiLowLevel(true))
        } else {
            RxBus.send(RxEvents.DeviceRssiLowLevel(false))
        }
    }

    private fun initPinCode(device: BluetoothDevice) {
        val pinCodeArray = ByteUtils.calculatePinByteArray(device.name)
        sendPinCode(pinCodeArray)
    }

    fun readStatusCharacteristic(gatt: BluetoothGatt) {
        gatt.readCharacteristic(statusCharacteristic)
    }

    /**
     * With start true, pending steps are cancelled and READ_IMPACT_DATA is zipped with a 1000 ms
     * interval, so the four commands go out at 1, 2, 3 and 4 seconds; a failed write inside
     * sendCommand clears the disposable and cancels the rest.
     */
    private fun getShockData(start: Boolean) {
        communicationDisposable.clear()
        if (start) {
            communicationDisposable.add(
                Observable.fromIterable(READ_IMPACT_DATA)
                    .zipWith(
                        Observable.interval(
                            MESSAGE_DELAY,
                            MESSAGE_DELAY,
                            TimeUnit.MILLISECONDS
                        )
                    ) { command, _ ->
                        command
                    }.subscribe(
                        { command ->
                            when (command) {
                                // Notification enabling goes through the manager instead of a
                                // control write, since it targets the impact characteristic.
                                Command.SUBSCRIBE_NOTIFICATIONS -> {
                                    bluetoothManager.characteristicNotificationOn(
                                        true,
                                        deviceGatt,
                                        impactCharacteristic
                                    )
                                }
                                else -> sendCommand(command)
                            }
                        },
                        Throwable::printStackTrace
                    )
            )
        } else {
            // Shutdown: notifications stop at once, recording is re-enabled after 1000 ms, and at
            // 2000 ms the link is dropped and the receiver unregistered, leaving the last command
            // time to be written.
            bluetoothManager.characteristicNotificationOn(false, deviceGatt, impactCharacteristic)
            communicationDisposable.add(
                Completable.timer(MESSAGE_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe {
                        sendCommand(Command.ENABLE_IMPACT_RECORDING)
                    }
            )
            communicationDisposable.add(
                Completable
                    .timer(MESSAGE_DELAY * 2, TimeUnit.MILLISECONDS)
                    .subscribe {
                        deviceDisconnected()
                        bluetoothManager.registerBluetoothReceiver(false)
                    }
            )
        }
    }

    /**
     * Notifications and reads share one handler, so a reply is processed the same way whichever
     * path delivered it.
     */
    fun onCharacteristicChanged(bytes: ByteArray) {
        proceedDeviceResponse(bytes)
    }

    fun onCharacteristicRead(bytes: ByteArray) {
        proceedDeviceResponse(bytes)
    }

    private fun proceedDeviceResponse(data: ByteArray) {
        if (data.isEmpty()) return
        // The first byte gives the reply type; types not listed here are ignored.
        when (ByteUtils.getValueFromByte(data[0])) {
            BleConstants.READ_COMMAND_TIME -> {
                // Bytes 6 to 12 carry the device clock, so a reply needs at least 13 bytes; the
                // phone's current time is stored beside it in the report for the active mode.
                if (data.size < 13) {
                    Log.d(TAG, "Time response too short: ${data.size} bytes")
                    return
                }
                if (connectionMode == ConnectionMode.IMPACTS) {
                    App.report.timeDataModel = TimeDataModel(
                        TimeUtils().getPresentTime(),
                        ByteUtils.getTimeFromDevice(data[6], data[7], data[8], data[9], data[10], data[11], data[12])
                    )
                } else {
                    App.activationReport.timeDataModel = TimeDataModel(
                        TimeUtils().getPresentTime(),
                        ByteUtils.getTimeFromDevice(data[6], data[7], data[8], data[9], data[10], data[11], data[12])
                    )
                }
            }
            BleConstants.READ_COMMAND_ALL_IMPACTS_FINISHED -> {
                // End of the impact dump: the parser handles its buffered bytes, then a status
                // request leads into the CRC check below.
                packetParser.checkRawBytesInBuffer()
                sendCommand(Command.WRITE_COMMAND_READ_GENERAL_STATUS)
            }
            BleConstants.READ_COMMAND_ALL_IMPACTS_START -> {
                // The type byte is stripped; START begins a new packet in the parser and CONTINUE
                // appends to the current one.
                packetParser.addRawDataNewPacket(data.copyOfRange(1, data.size))
            }
            BleConstants.READ_COMMAND_ALL_IMPACTS_CONTINUE -> {
                packetParser.addRawData(data.copyOfRange(1, data.size))
            }
            BleConstants.READ_COMMAND_GENERAL_STATUS -> {
                if (!statusCharUpdated) {
                    sendCommand(Command.WRITE_COMMAND_UPDATE_REPEAT)
                    statusCharUpdated = true
                } else {
                    statusCharUpdated = false
                    Log.d(TAG, "GENERAL STATUS: ${ByteUtils.byteArrayToHex(data)}")
                    if (connectionMode == ConnectionMode.ACTIVATOR) {
                        if (eraseInProgress) {
                            // Erase value 0 means the sensor has finished erasing; otherwise
                            // status is requested again after 1000 ms, and setting
                            // statusCharUpdated makes that next reply be evaluated directly
                            // without another repeat request.
                            if (ByteUtils.getEraseValue(data).toInt() == 0) {
                                eraseInProgress = false
                                finishImpactsReceiving()
                            } else {
                                communicationDisposable.add(
                                    Completable.timer(MESSAGE_DELAY, TimeUnit.MILLISECONDS)
                                        .subscribe {
                                            sendCommand(Command.WRITE_COMMAND_UPDATE_REPEAT)
                                            statusCharUpdated = true
                                        }
                                )
                            }
                        } else {
                            // Activator mode does not read impacts: its first evaluated status
                            // starts the erase.
                            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.ACTIVATION_IN_PROGRESS))
                            clearDeviceData()
                        }
                    } else {
                        if (initInProgress) {
                            initInProgress = false
                            sendCommand(Command.READ_ALL_IMPACTS)
                            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.RECEIVING_IN_PROGRESS))
                        } else {
                            if (eraseInProgress) {
                                if (ByteUtils.getEraseValue(data).toInt() == 0) {
                                    eraseInProgress = false
                                    finishImpactsReceiving()
                                } else {
                                    communicationDisposable.add(
                                        Completable.timer(MESSAGE_DELAY, TimeUnit.MILLISECONDS)
                                            .subscribe {
                                                sendCommand(Command.WRITE_COMMAND_UPDATE_REPEAT)
                                                statusCharUpdated = true
                                            }
                                    )
                                }
                            } else if (data.size < 18) {
                                Log.d(TAG, "General status too short: ${data.size} bytes")
                                deviceDisconnected()
                                // This timer is not added to communicationDisposable, so the
                                // deviceDisconnected call just before cannot cancel it and the
                                // failure state is still sent after 2000 ms.
                                Completable
                                    .timer(MESSAGE_DELAY * 2, TimeUnit.MILLISECONDS)
                                    .subscribe {
                                        RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.CRC_NOT_VALIDATED))
                                    }
                            } else {
                                Log.d(
                                    TAG,
                                    "Sensor CRC32: ${ByteUtils.byteArrayToHex(ByteUtils.reverse(data.copyOfRange(14, 18)))}"
                                )
                                Log.d(
                                    TAG,
                                    "Mobile CRC32: ${
                                        ByteUtils.longToStringBytes(
                                            CRC.calculateCRC(
                                                CRC.Parameters.CRC32MPEG2,
                                                App.report.xyzReportModel.sensorRawDataBytes
                                            )
                                        )
                                    }"
                                )
                                // The four sensor bytes are reversed and hex-encoded, then
                                // compared as text with the CRC-32/MPEG-2 computed over all raw
                                // bytes collected in the report; a match erases the sensor, a
                                // mismatch disconnects.
                                if (ByteUtils.byteArrayToHex(ByteUtils.reverse(data.copyOfRange(14, 18))) == ByteUtils.longToStringBytes(
                                        CRC.calculateCRC(
                                            CRC.Parameters.CRC32MPEG2,
                                            App.report.xyzReportModel.sensorRawDataBytes
                                        )
                                    )
                                ) {
                                    clearDeviceData()
                                } else {
                                    deviceDisconnected()
                                    Completable
                                        .timer(MESSAGE_DELAY * 2, TimeUnit.MILLISECONDS)
                                        .subscribe {
                                            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.CRC_NOT_VALIDATED))
                                        }
                                }
                            }
                        }
                    }
                }
            }
            BleConstants.READ_COMMAND_ALL_IMPACTS_NOT_FOUND -> Log.d(TAG, "READ_COMMAND_ALL_IMPACTS_NOT_FOUND")
        }
    }

    /**
     * Starts the erase and asks for status after 1000 ms; statusCharUpdated is false at every call
     * here, so that reply first goes through the repeat handshake before the erase value is
     * checked.
     */
    private fun clearDeviceData() {
        eraseInProgress = true
        sendCommand(Command.WRITE_COMMAND_ERASE_NON_EMPTY_SECTORS)
        communicationDisposable.add(
            Completable.timer(MESSAGE_DELAY, TimeUnit.MILLISECONDS)
                .subscribe {
                    sendCommand(Command.WRITE_COMMAND_READ_GENERAL_STATUS)
                }
        )
    }

    private fun finishImpactsReceiving() {
        // Runs the shutdown sequence, then reports success after 2000 ms, the same delay at which
        // the shutdown disconnects.
        getShockData(false)
        Completable
            .timer(MESSAGE_DELAY * 2, TimeUnit.MILLISECONDS)
            .subscribe {
                RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.RECEIVED_SUCCESS))
            }
    }

    private fun readDeviceRssi(gatt: BluetoothGatt) {
        // A new filter is made each time polling starts so older readings do not bias the new
        // link; a remote RSSI read is requested every second.
        kalmanFilter = KalmanFilter()
        readingRssiDisposable.add(
            Observable.interval(1L, TimeUnit.SECONDS)
                .subscribe {
                    gatt.readRemoteRssi()
                }
        )
    }

    // Sending general commands to device
    private fun sendCommand(command: Command) {
        // Writes the command bytes to the control characteristic and returns as soon as the write
        // is accepted.
        if (controlCharacteristic != null) {
            Log.d(TAG, "Send $command command")
            controlCharacteristic?.value = command.bytes
            if (deviceGatt?.writeCharacteristic(controlCharacteristic) == true) return
        }
        // Without a control characteristic, or when the write is refused, scheduled commands are
        // dropped.
        communicationDisposable.clear()
    }

    // Sending PIN code to device
    private fun sendPinCode(byteArray: ByteArray) {
        if (controlCharacteristic != null) {
            Log.d(TAG, "Send PIN command")
            controlCharacteristic?.value = byteArray
            // The !! throws if deviceGatt is null; an accepted PIN starts the startup sequence 500
            // ms later, and a refused write disconnects.
            if (deviceGatt!!.writeCharacteristic(controlCharacteristic)) {
                Completable
                    .timer(MESSAGE_DELAY / 2, TimeUnit.MILLISECONDS)
                    .subscribe {
                        getShockData(true)
                    }
            } else {
                deviceDisconnected()
            }
            return
        }
        // Without a control characteristic nothing is written and no startup sequence is
        // scheduled.
        communicationDisposable.clear()
    }

    /**
     * Resets every flag to its start value so the next connection begins with the startup sequence
     * and the init branch, and nulls the gatt so that later command writes fail and clear pending
     * steps.
     */
    fun deviceDisconnected() {
        readingRssiDisposable.clear()
        communicationDisposable.clear()
        deviceGatt?.disconnect()
        deviceGatt?.close()
        deviceGatt = null
        bluetoothManager.deviceIsConnected = false
        eraseInProgress = false
        statusCharUpdated = false
        initInProgress = true
    }
}
