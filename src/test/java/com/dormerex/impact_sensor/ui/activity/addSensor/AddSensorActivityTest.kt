/*
 * Drives AddSensorActivity in its two modes, chosen by the scanType extra. A scanned name with a
 * known prefix starts the Bluetooth download in impacts mode, or ActivationActivity in activation
 * mode, and fills the matching report. An unknown name, a failing camera or switched-off location
 * each show their own message. A stored unsent report is offered for resuming, a finished
 * background upload is announced, and the toolbar either logs out or goes back. Dialogs are found
 * by fragment tag after the main looper has run.
 */
package com.dormerex.impact_sensor.ui.activity.addSensor

import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.AppTest
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.ReportData
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.ui.activity.connectBluetooth.ConnectBluetoothActivity
import com.dormerex.impact_sensor.ui.activity.reportInformation.AccidentPhotosActivity
import com.dormerex.impact_sensor.ui.activity.sensorActivation.ActivationActivity
import com.dormerex.impact_sensor.ui.activity.splash.SplashActivity
import com.dormerex.impact_sensor.ui.dialog.DialogLocationError
import com.dormerex.impact_sensor.ui.dialog.DialogLogout
import com.dormerex.impact_sensor.ui.dialog.DialogQrcodeError
import com.dormerex.impact_sensor.ui.dialog.DialogReportWasSubmitted
import com.dormerex.impact_sensor.ui.dialog.DialogScanQrcode
import com.dormerex.impact_sensor.ui.dialog.DialogUncompletedReport
import com.dormerex.impact_sensor.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AddSensorActivityTest : AppTest() {

    private fun open(scanType: String) = launch(AddSensorActivity::class.java,
        Intent(app, AddSensorActivity::class.java).putExtra("scanType", scanType))

    /**
     * The ASN is stored before the activity opens. The test expects it copied into App.report,
     * along with the name and a scan time other than n/a.
     */
    @Test
    fun aKnownSensorOpensTheNextScreenOfEachMode() {
        SPrefs.setAsnLoginValue("FFSA")
        val impacts = open("impacts")
        // The lower-case name is accepted and passed on unchanged as ble_name.
        scanQrCode(impacts, "idr-fr-0042")
        val download = shadowOf(impacts).nextStartedActivity
        assertEquals(ConnectBluetoothActivity::class.java.name, download.component!!.className)
        assertEquals("idr-fr-0042", download.getStringExtra("ble_name"))
        assertEquals("idr-fr-0042", App.report.sensorName)
        assertEquals("FFSA", App.report.asnLoginValue)
        assertNotEquals("n/a", App.report.scanTime)

        val activation = open("activation")
        scanQrCode(activation, "IDR-DE-0100")
        val activate = shadowOf(activation).nextStartedActivity
        assertEquals(ActivationActivity::class.java.name, activate.component!!.className)
        assertEquals("IDR-DE-0100", activate.getStringExtra("ble_name"))
        assertEquals("activation", activate.getStringExtra("scanType"))
        // Activation mode writes the name to App.activationReport and keeps scanType in the
        // intent.
        assertEquals("IDR-DE-0100", App.activationReport.sensorName)
    }

    @Test
    fun anUnknownSensorShowsTheQrErrorAndStays() {
        val impacts = open("impacts")
        // No prefix from the table starts this name, so the error dialog shows and no activity
        // starts.
        scanQrCode(impacts, "SENSOR-0042")
        assertEquals(impacts.getString(R.string.qr_error_title),
            dialog<DialogQrcodeError>(impacts, DialogQrcodeError.TAG)!!.requireView().find<TextView>(R.id.dialog_title).text)
        assertNull(shadowOf(impacts).nextStartedActivity)
        assertFalse(impacts.isFinishing)
    }

    @Test
    fun aCameraThatCannotStartClosesTheScanWithAMessage() {
        val impacts = open("impacts")
        // No frame is fed here. With no camera under Robolectric, starting CameraX fails, and the
        // scan dialog must close after the error toast.
        impacts.find<View>(R.id.scan_qr_code).performClick()
        waitFor(30000) { ShadowToast.getTextOfLatestToast() == impacts.getString(R.string.camera_error) }
        idle(100)
        assertNull(dialog<DialogScanQrcode>(impacts, DialogScanQrcode.TAG))
    }

    @Test
    fun locationOffAsksToTurnItOn() {
        val locationManager = app.getSystemService(LocationManager::class.java)
        // Permissions stay granted, so it is the switched-off providers alone that bring up the
        // location dialog instead of the scan dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val impacts = open("impacts")
        impacts.find<View>(R.id.scan_qr_code).performClick()
        idle(100)
        dialog<DialogLocationError>(impacts, DialogLocationError.TAG)!!
        assertNull(dialog<DialogScanQrcode>(impacts, DialogScanQrcode.TAG))
    }

    @Test
    fun anIncompleteReportIsOfferedAndReopensOnItsScreen() {
        val stored = ReportData(1234L).apply {
            sensorName = "IDR-IT-0005"
            screenNumber = Constants.ACCIDENT_PHOTOS_SCREEN
        }
        // The report is stored under its own id before the activity opens. After the recreation
        // there must be exactly one resume dialog, which single() checks.
        SPrefs.saveUnsentReport(stored.reportId, stored)
        val impacts = recreate(open("impacts"))
        idle(100)
        impacts.supportFragmentManager.fragments.filterIsInstance<DialogUncompletedReport>().single()
            .requireView().find<View>(R.id.ok_btn).performClick()
        // Accepting restores the id and name into App.report and opens the screen saved in
        // screenNumber.
        assertEquals(1234L, App.report.reportId)
        assertEquals("IDR-IT-0005", App.report.sensorName)
        assertEquals(AccidentPhotosActivity::class.java.name, shadowOf(impacts).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBackgroundUploadIsToldOnce() {
        // The status is set before opening. The dialog is already in the fragment manager right
        // after setup, with no looper run.
        SPrefs.updateReportAutoUploadStatus(Constants.TYPE_NOT_COMPLETED_REPORT)
        val first = open("impacts")
        val submitted = dialog<DialogReportWasSubmitted>(first, DialogReportWasSubmitted.TAG)!!
        assertEquals(app.getString(R.string.not_completed_report_submitted), submitted.requireView().find<TextView>(R.id.dialog_text).text)
        submitted.requireView().find<View>(R.id.support_btn).performClick()
        assertEquals(app.getString(R.string.fia_help_url), shadowOf(first).nextStartedActivity.dataString)
        // A second opening finds no dialog, so the status is used up by the first showing.
        assertNull(dialog<DialogReportWasSubmitted>(open("impacts"), DialogReportWasSubmitted.TAG))
    }

    @Test
    fun theToolbarLogsOutInImpactsModeAndGoesBackInActivationMode() {
        SPrefs.setAuthHash("Bearer 00")
        SPrefs.setAsnLoginValue("FIA")
        val asked = open("impacts")
        asked.find<View>(R.id.logout_btn).performClick()
        idle(100)
        // The logout question opened before recreation must not come back with the new activity.
        val impacts = recreate(asked)
        idle(100)
        assertNull(dialog<DialogLogout>(impacts, "DialogLogout"))
        assertEquals(View.GONE, impacts.find<View>(R.id.back_arrow).visibility)
        impacts.find<View>(R.id.logout_btn).performClick()
        idle(100)
        dialog<DialogLogout>(impacts, "DialogLogout")!!.requireView().find<View>(R.id.yes_btn).performClick()
        // Confirming sets the stored login to empty strings and returns to the splash, whose
        // buttons must appear once its own work has run.
        assertEquals("", SPrefs.getAuthHash())
        assertEquals("", SPrefs.getAsnLoginValue())
        val splash = follow(impacts, SplashActivity::class.java)
        waitFor { splash.find<View>(R.id.buttons_layout).visibility == View.VISIBLE }

        val activation = open("activation")
        // Activation mode swaps the controls: logout is hidden and the back arrow leads to the
        // splash.
        assertEquals(View.GONE, activation.find<View>(R.id.logout_btn).visibility)
        activation.find<View>(R.id.back_arrow).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(activation).nextStartedActivity.component!!.className)
    }
}
