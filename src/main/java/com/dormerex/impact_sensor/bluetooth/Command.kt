package com.dormerex.impact_sensor.bluetooth


/**
 * The commands written to the sensor's control characteristic. The first byte is the command
 * code; SUBSCRIBE_NOTIFICATIONS is no write but the step that turns on impact notifications.
 */
enum class Command(val bytes: ByteArray) {
    WRITE_COMMAND_READ_TIME(byteArrayOf(BleConstants.READ_COMMAND_TIME.toByte())),
    READ_ALL_IMPACTS(byteArrayOf(BleConstants.READ_COMMAND_ALL_IMPACTS_START.toByte())),
    WRITE_COMMAND_READ_GENERAL_STATUS(byteArrayOf(BleConstants.READ_COMMAND_GENERAL_STATUS.toByte())),
    WRITE_COMMAND_UPDATE_REPEAT(byteArrayOf(BleConstants.READ_COMMAND_UPDATE_REPEAT.toByte())),
    // Erases every sector that holds data, up to ALL_SECTORS, sent low byte first.
    WRITE_COMMAND_ERASE_NON_EMPTY_SECTORS(
        byteArrayOf(
            ERASE_CODE,
            (BleConstants.ALL_SECTORS and 0xFF).toByte(),
            (BleConstants.ALL_SECTORS shr 8).toByte()
        )
    ),
    DISABLE_IMPACT_RECORDING(byteArrayOf(RECORDING_CODE, 0)),
    ENABLE_IMPACT_RECORDING(byteArrayOf(RECORDING_CODE, 1)),
    SUBSCRIBE_NOTIFICATIONS(byteArrayOf());
}

private const val ERASE_CODE: Byte = 40
private const val RECORDING_CODE: Byte = 50
