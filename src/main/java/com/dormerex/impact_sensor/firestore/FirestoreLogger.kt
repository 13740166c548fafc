/*
 * Writes log lines to Firestore, one map field per call, in a document path built from the local
 * date, a device label and a type given by the caller. Each field key is the current UTC
 * timestamp, and each value is the app version name in parentheses followed by the message.
 * Merging keeps the earlier fields of the same document. Two calls that format to the same
 * timestamp write the same key, so the later message replaces the earlier one.
 */
package com.dormerex.impact_sensor.firestore

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.Constants
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

//Sending log messages to Firebase Firestore
object FirestoreLogger {
    /*  Log message is stored under Android / <current date> / <device name> / <type>,
        keyed by the UTC timestamp and merged into the existing document. */
    fun sendLogInfo(logMessage: String, type: String) {
        val mainMap                 = HashMap<String, String>()
        val updateTime              = getISO8601StringForDate()
        val appVersion              = "(${AppUtils().getAppVersionName()}) "
        mainMap[updateTime]         = appVersion + logMessage

        // No success or failure listener is attached, so write errors never reach the caller.
        FirebaseFirestore.getInstance()
            .collection("Android")
            .document(getCurrentDate())
            .collection(getDeviceName())
            .document(type)
            .set(mainMap, SetOptions.merge())
    }

    private fun getDeviceName():String{
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + getUniqueId(App.context)
    }

    /**
     * Uses the device's default time zone, unlike the UTC field keys, so near midnight the date
     * document and its timestamps can name different days.
     */
    fun getCurrentDate(): String {
        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        val sdf = SimpleDateFormat("dd-MM-yy", Locale.US)
        return sdf.format(c.time)
    }

    fun getISO8601StringForDate(): String {
        val mDate = Date()
        val sdf = SimpleDateFormat(Constants.DATE_TIME_PATTERN, Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(mDate)
    }

    fun getUniqueId(context: Context): String {
        // The label carries the absolute value of the hash of ANDROID_ID rather than the ID
        // itself.
        return abs(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).hashCode()).toString()
    }
}
