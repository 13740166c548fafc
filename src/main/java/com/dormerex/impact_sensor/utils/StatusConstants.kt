/*
 * User-facing status texts for the sensor's scanning, connection and data-transfer flow; embedded
 * newlines break the longer messages across two lines.
 */
package com.dormerex.impact_sensor.utils

object StatusConstants {
    val ACTIVATION_IN_PROGRESS: String = "Activating IDR"
    val CONNECTED: String = "Connected"
    val CONNECTING: String = "Connecting"
    /**
     * Shown when received data fails its CRC check; the text tells the user that a reconnect
     * follows.
     */
    val CRC_NOT_VALIDATED: String = "Receiving data error\nReconnecting"
    val DEVICE_NOT_IN_RANGE: String = "Device not\nin range"
    val DISCONNECTED: String = "Device disconnected"
    val RECEIVED_SUCCESS: String = "Data received\nsuccessfully"
    val RECEIVING_IN_PROGRESS: String = "Receiving data\nfrom the sensor"
    val SEARCHING: String = "Searching for\nthe sensor"

    /**
     * Scan failure constants
     */
    val START_SCAN_FAILED: String = "Start scan failed.\nPlease check phone settings"

    /**
     * Scan input constants
     */
    val TURN_BLUETOOTH_ON: String = "Turn Bluetooth ON"
    val DEVICE_NO_IMPACTS: String = "No impacts detected"
}
