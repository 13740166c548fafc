/*
 * Runs a BLE scan for the sensor whose name was set by initDeviceName, so that call must come
 * before startLeScan. A 15-second RxJava timer bounds the scan and reports DEVICE_NOT_IN_RANGE if
 * nothing matches. A matching result stops the scan, and its advertised data goes into App.report
 * or App.activationReport depending on the mode. Unless the record says there are no impacts, the
 * device is then handed to BluetoothManager.connect. Progress and failures go out as
 * DeviceConnectionState events on RxBus.
 */
package com.dormerex.impact_sensor.bluetooth

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.bluetooth.utils.ConnectionMode
import com.dormerex.impact_sensor.bus.RxBus
import com.dormerex.impact_sensor.bus.RxEvents
import com.dormerex.impact_sensor.utils.DataLogger
import com.dormerex.impact_sensor.utils.ScanRecordHelper
import com.dormerex.impact_sensor.utils.StatusConstants
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Looks for the sensor of the given name, reads its advertisement into the report of the mode,
 * and connects to it through BluetoothManager. Its progress goes out on RxBus.
 */
@SuppressLint("MissingPermission")
class BluetoothScanner(activity: Activity, private val connectionMode: ConnectionMode) {

    companion object {
        private const val SCAN_TIMEOUT_SECONDS = 15L
    }

    private val bluetoothAdapter =
        (activity.getSystemService(Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager).adapter
    /**
     * Built with the application context, which it uses for the receiver registration and the GATT
     * connection.
     */
    private val bluetoothManager = BluetoothManager(activity.applicationContext, connectionMode)
    private var deviceName = ""
    /**
     * True only between startLeScan and stopLeScan. Results that arrive after a stop are dropped,
     * so a late result does not lead to a second connect.
     */
    private var scanning = false
    private var scanTimeout: Disposable? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            if (scanning && result.device.name == deviceName) onDeviceFound(result)
        }

        override fun onScanFailed(errorCode: Int) {
            DataLogger.logMsg("Start scan failed: $errorCode")
            stopLeScan()
            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.START_SCAN_FAILED))
        }
    }

    fun initDeviceName(name: String) {
        deviceName = name
    }

    fun startLeScan() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.TURN_BLUETOOTH_ON))
            return
        }
        val scanner = bluetoothAdapter.bluetoothLeScanner
        if (scanner == null) {
            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.START_SCAN_FAILED))
            return
        }
        DataLogger.logMsg("Searching for $deviceName")
        RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.SEARCHING))
        scanning = true
        // A timer left over from an earlier scan is disposed so it cannot end this one early.
        scanTimeout?.dispose()
        // Completable.timer fires on RxJava's computation scheduler, so the timeout and its RxBus
        // event come from that thread.
        scanTimeout = Completable.timer(SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS).subscribe {
            DataLogger.logMsg("$deviceName not found")
            stopLeScan()
            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.DEVICE_NOT_IN_RANGE))
        }
        // No filter is passed, so every advertiser is reported and onScanResult picks the sensor
        // by name; low latency trades battery for quicker discovery.
        scanner.startScan(null, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback)
    }

    fun stopLeScan() {
        // The timer is disposed even when no scan is running. stopScan is only called while the
        // adapter is on, since the LE scanner is unavailable with Bluetooth off.
        scanTimeout?.dispose()
        if (!scanning) return
        scanning = false
        if (bluetoothAdapter?.isEnabled == true) bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
    }

    private fun onDeviceFound(result: ScanResult) {
        // Stopped first, so the timeout cannot report DEVICE_NOT_IN_RANGE after the sensor has
        // been found.
        stopLeScan()
        val scanRecord = ScanRecordHelper(result.scanRecord)
        DataLogger.logMsg("Found $deviceName, advertising ${scanRecord.manufacturerData}")
        if (connectionMode == ConnectionMode.IMPACTS) {
            App.report.advertisingData = scanRecord.manufacturerData
            App.report.batteryVoltage = scanRecord.voltage
        } else {
            App.activationReport.batteryVoltage = scanRecord.voltage
        }
        // A sensor advertising no impacts is not connected to; only the event goes out.
        if (scanRecord.isNoImpacts) {
            RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.DEVICE_NO_IMPACTS))
            return
        }
        RxBus.send(RxEvents.DeviceConnectionState(StatusConstants.CONNECTING))
        bluetoothManager.connect(result.device)
    }
}
