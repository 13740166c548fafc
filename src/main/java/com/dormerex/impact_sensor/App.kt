/*
 * Holds process-wide state in a companion object: the application context, the current ReportData
 * and the current ActivationReportData. The init block builds both reports when the instance is
 * constructed, so they are readable at once, but context is only set in onCreate and throws if
 * read earlier. onCreate also wipes stored preferences when the installed version is newer than
 * the one last saved.
 */
package com.dormerex.impact_sensor

import android.app.Application
import android.content.Context
import android.os.Build
import com.dormerex.impact_sensor.data.ActivationReportData
import com.dormerex.impact_sensor.data.ReportData
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.location.UserLocationManager

class App : Application() {

    companion object {

        private lateinit var appContext: Context
        val context: Context
            get() = appContext

        private lateinit var reportData: ReportData
        var report: ReportData
            get() = reportData
            set(value) {
                reportData = value
            }

        fun clearReportData() {
            reportData = ReportData(System.currentTimeMillis())
            // Reads appContext, so this must not run before onCreate has assigned it.
            UserLocationManager(appContext).requestLocationUpdates()
        }

        private lateinit var activationReportData: ActivationReportData
        val activationReport: ActivationReportData
            get() = activationReportData

        fun clearActivationReport() {
            activationReportData = ActivationReportData()
        }
    }

    /**
     * Runs at construction, before onCreate, so the lateinit reports are never read unset.
     */
    init {
        reportData = ReportData(System.currentTimeMillis())
        activationReportData = ActivationReportData()
    }

    /** Application lifecycle of application */
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        checkPreferences()
        updateAsnList()
    }

    // Clears stored preferences when the app version has increased
    private fun checkPreferences() {
        // longVersionCode only exists from API 28; older devices fall back to the int versionCode
        // widened to Long.
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageManager.getPackageInfo(packageName, 0).longVersionCode
        else
            packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
        // Only a strictly newer version clears preferences: stored 5 and installed 6 clears, then
        // saves 6. The version is saved after the wipe so that it persists.
        if (SPrefs.getAppVersion() < version) {
            SPrefs.clearPrefs()
            SPrefs.setAppVersion(version)
        }
    }

    private fun updateAsnList() {

    }
}
