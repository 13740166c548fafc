/*
 * Gathers the Bluetooth LE identifiers and command codes for the sensor. These cover a custom
 * device service with status, control and impact characteristics, and the standard descriptor used
 * to enable notifications. They also cover the standard Device Information service with its
 * firmware revision characteristic.
 */
package com.dormerex.impact_sensor.bluetooth

import java.util.UUID

//contains service-UUIDs and Service-commands

object BleConstants {

    var DEVICE_SERVICE_UUID: UUID = UUID.fromString("80EB23AB-99C5-858E-52AE-4CEDA02D712F")
    var STATUS_CHARACTERISTIC_UUID: UUID = UUID.fromString("80EB23AB-99C5-858E-52AE-4CEDA12D712F")
    var CONTROL_CHARACTERISTIC_UUID: UUID = UUID.fromString("80EB23AB-99C5-858E-52AE-4CEDA22D712F")
    var IMPACT_CHARACTERISTIC_UUID: UUID = UUID.fromString("80EB23AB-99C5-858E-52AE-4CEDA32D712F")

    /**
     * Standard Client Characteristic Configuration descriptor, written to switch notifications on.
     */
    val NOTIFY_CHARACTERISTIC_CONFIG: UUID =
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    private fun smallUUID(id: Int): UUID {
        // Expands a 16-bit assigned number into the Bluetooth base UUID, e.g. 0x180a gives
        // 0000180a-0000-1000-8000-00805f9b34fb.
        val uuidString = String.format("%08x-0000-1000-8000-00805f9b34fb", id)
        return UUID.fromString(uuidString)
    }

    val DEVICE_INFO_SERVICE_UUID = smallUUID(0x180a)
    val UUID_DEVICE_INFO_CHAR_FIRMWARE_VERSION = smallUUID(0x2a26)

    const val READ_COMMAND_TIME = 1
    const val READ_COMMAND_ALL_IMPACTS_START = 5
    const val READ_COMMAND_ALL_IMPACTS_CONTINUE = 6
    const val READ_COMMAND_ALL_IMPACTS_NOT_FOUND = 7
    const val READ_COMMAND_ALL_IMPACTS_FINISHED = 10

    const val READ_COMMAND_GENERAL_STATUS = 20
    const val READ_COMMAND_UPDATE_REPEAT = 30

    const val READ_COMMAND_FW_VERSION = 48

    const val ALL_SECTORS = 15871
}
