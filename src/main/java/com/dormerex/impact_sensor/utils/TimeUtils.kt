/*
 * Formats the current local time as a string.
 */
package com.dormerex.impact_sensor.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimeUtils {

    /**
     * Local time in the device locale, day first.
     */
    fun getPresentTime(): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // The day comes before the month here, whereas the report sort in AppUtils parses month
        // first, so strings from this method are not in the format that sort expects.
        val formatter = SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault())
        return formatter.format(calendar.time)
    }
}
