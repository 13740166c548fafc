/*
 * Writes each message both to logcat, tagged with the class's simple name, and to FirestoreLogger,
 * labelled as a Bluetooth report.
 */
package com.dormerex.impact_sensor.utils

import android.util.Log
import com.dormerex.impact_sensor.firestore.FirestoreLogger

object DataLogger {
    private val LOG_TAG: String = DataLogger::class.java.simpleName

    fun logMsg(msg: String) {
        Log.d(LOG_TAG, msg)
        FirestoreLogger.sendLogInfo(msg, Constants.REPORT_BLUETOOTH)
    }
}
