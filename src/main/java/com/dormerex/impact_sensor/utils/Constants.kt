/*
 * Shared integer codes and strings: screen indexes, step-bar positions, report-list types, a date
 * pattern and the report-source labels sent with log messages.
 */
package com.dormerex.impact_sensor.utils

object Constants {
    const val ACCIDENT_PHOTOS_SCREEN: Int = 3
    const val ADDITIONAL_INFO_SCREEN: Int = 4
    const val COMPETITOR_SCREEN: Int = 2
    const val GRAPH_LIST_SCREEN: Int = 1
    const val SENSOR_COMMUNICATION_SCREEN: Int = 0
    const val STEP_BAR_COMPETITOR: Int = 1
    const val STEP_BAR_INFO: Int = 3
    const val STEP_BAR_PHOTOS: Int = 2

    /**
     * Last screen
     */
    const val STEP_BAR_SUBMIT: Int = 4
    const val SUBMIT_REPORT_SCREEN: Int = 5
    /**
     * Step-bar positions start at 1 while screen indexes start at 0, so the two sets of numbers
     * are not interchangeable.
     */
    const val TYPE_COMPLETED_REPORT: Int = 0x00000001
    const val TYPE_NO_REPORTS: Int = 0x00000000
    const val TYPE_NOT_COMPLETED_REPORT: Int = 0x00000002
    const val UPLOAD_REPORT_SCREEN: Int = 6
    /**
     * SimpleDateFormat treats the quoted Z as literal text, so formatting with this pattern does
     * not itself convert the time to UTC.
     */
    const val DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    const val REPORT_NETWORK = "Network"
    const val REPORT_BLUETOOTH = "Bluetooth"
}
