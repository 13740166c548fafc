/*
 * Stores app state in a private SharedPreferences file named after the package: login values, an
 * app version number, an integer upload-status flag and a map of unsent reports. Unsent reports
 * are kept as one Gson JSON string holding a HashMap keyed by report ID. Every save or removal
 * reads the whole map, changes it and writes it back. Writes use apply(), so they reach disk
 * asynchronously.
 */
package com.dormerex.impact_sensor.data.prefs

import android.content.Context
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.data.ReportData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SPrefs {
    private const val ASN_LOGIN_VALUE                 = "asn_init_value"
    private const val LOGIN_VALUE                      = "login_value"
    private const val APP_VERSION                      = "app_version"
    private const val NOT_UPLOADED_REPORTS             = "not_uploaded_report_list"
    private const val NOT_UPLOADED_REPORT_STATUS       = "not_completed_report_was_uploaded"

    /**
     * Created on first use of the object, so App.context must already be set by then.
     */
    private val sp = App.context.getSharedPreferences(App.context.packageName, Context.MODE_PRIVATE)

    fun updateReportAutoUploadStatus(wasUploaded: Int) {
        sp.edit().putInt(NOT_UPLOADED_REPORT_STATUS, wasUploaded).apply()
    }

    fun getReportAutoUploadStatus(): Int =
        sp.getInt(NOT_UPLOADED_REPORT_STATUS, 0)

    /**
     * Saving an ID that is already in the map replaces the earlier report stored for that ID.
     */
    fun saveUnsentReport(reportId: Long, report: ReportData) {
        var unsentReportMap = getUnsentReports()
        unsentReportMap[reportId] = report
        val json = Gson().toJson(unsentReportMap)
        sp.edit().putString(NOT_UPLOADED_REPORTS, json).apply()
    }

    fun removeUnsentReport(reportId: Long) {
        var unsentReportMap = getUnsentReports()
        // When the ID is absent nothing is written back.
        if (unsentReportMap.containsKey(reportId)) {
            unsentReportMap.remove(reportId)
            val json = Gson().toJson(unsentReportMap)
            sp.edit().putString(NOT_UPLOADED_REPORTS, json).apply()
        }
    }

    fun hasIncompleteReports(): Boolean =
        getUnsentReports().values.any { it.isNotCompleteReport() }

    fun getIncompleteReport(): ReportData? =
        getUnsentReports().values.firstOrNull { it.isNotCompleteReport() }

    /**
     * With nothing stored yet this returns an empty map. The TypeToken keeps the Long and
     * ReportData types for Gson, which turns the string keys of the JSON object back into Long
     * IDs.
     */
    fun getUnsentReports(): HashMap<Long, ReportData> {
        val gson = Gson()
        val json = sp.getString(NOT_UPLOADED_REPORTS, null)
        val type = object : TypeToken<HashMap<Long, ReportData>>() {}.type
        return if (json == null)
            hashMapOf()
        else
            gson.fromJson(json, type)
    }

    /**  Clear the stored login value and auth hash  **/
    fun clearPrefs() {
        // Both values are set to empty strings rather than removed, so their getters then return
        // empty strings, the same as on a fresh install.
        setAsnLoginValue("")
        setAuthHash("")
    }

    fun getAsnLoginValue(): String =
        sp.getString(ASN_LOGIN_VALUE, "").toString()

    fun setAsnLoginValue(asn: String) {
        sp.edit().putString(ASN_LOGIN_VALUE, asn).apply()
    }

    fun getAuthHash(): String =
        sp.getString(LOGIN_VALUE, "").toString()

    fun setAuthHash(hash: String) {
        sp.edit().putString(LOGIN_VALUE, hash).apply()
    }

    fun getAppVersion(): Long =
        sp.getLong(APP_VERSION, 0)

    fun setAppVersion(version: Long) {
        sp.edit().putLong(APP_VERSION, version).apply()
    }
}
