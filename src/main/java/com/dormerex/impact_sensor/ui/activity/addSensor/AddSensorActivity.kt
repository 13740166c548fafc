/*
 * Entry screen that scans a sensor QR code and routes to one of two flows, chosen by the
 * "scanType" intent extra: "activation", or anything else, which acts as impacts mode. In impacts
 * mode it first announces a pending background-upload result and offers to resume an incomplete
 * saved report. A scan starts only when a location provider is on. The scanned name must then
 * start with a known prefix before the matching report object in App is filled and the next
 * activity opened. The screen finishes itself after a valid scan.
 */
package com.dormerex.impact_sensor.ui.activity.addSensor

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.View
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.ReportData
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.databinding.ActivityAddSensorBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.connectBluetooth.ConnectBluetoothActivity
import com.dormerex.impact_sensor.ui.activity.impactGraph.GraphListActivity
import com.dormerex.impact_sensor.ui.activity.reportInformation.AccidentPhotosActivity
import com.dormerex.impact_sensor.ui.activity.reportInformation.AdditionalInfoActivity
import com.dormerex.impact_sensor.ui.activity.reportInformation.CompetitorActivity
import com.dormerex.impact_sensor.ui.activity.sensorActivation.ActivationActivity
import com.dormerex.impact_sensor.ui.activity.submitReport.SubmitReportActivity
import com.dormerex.impact_sensor.ui.activity.submitReport.UploadReportActivity
import com.dormerex.impact_sensor.ui.dialog.DialogLocationError
import com.dormerex.impact_sensor.ui.dialog.DialogQrcodeError
import com.dormerex.impact_sensor.ui.dialog.DialogReportWasSubmitted
import com.dormerex.impact_sensor.ui.dialog.DialogScanQrcode
import com.dormerex.impact_sensor.ui.dialog.DialogUncompletedReport
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.AsnUtils
import com.dormerex.impact_sensor.utils.Constants
import com.dormerex.impact_sensor.utils.TimeUtils

/**
 * The start of every path: scans a sensor's QR code and opens the download ("impacts") or the
 * activation ("activation") of the sensor it names.
 */
class AddSensorActivity : BaseActivity() {

    private lateinit var binding: ActivityAddSensorBinding

    /**
     * Read from the intent on every access; a missing extra counts as impacts mode.
     */
    private val isActivation: Boolean
        get() = intent.getStringExtra("scanType") == "activation"

    override fun getLayoutResource(): View {
        binding = ActivityAddSensorBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun hasToolbar(): Boolean = true

    override fun getToolbar(): ToolbarBinding = binding.toolbar

    /**
     * Back arrow and logout are mutually exclusive: activation mode shows only the arrow, impacts
     * mode only logout.
     */
    override fun getBackArrowActive(): Boolean = isActivation

    override fun getLogoutActive(): Boolean = !isActivation

    override fun init() {
        binding.modeTitle.text = getString(if (isActivation) R.string.activation_mode else R.string.impacts_mode)
        binding.appVersion.text = getString(R.string.app_version, AppUtils().getAppVersionName())
        binding.scanQrCode.setOnClickListener { startScan() }
        // Both prompts run only in impacts mode, and each may open a dialog over the screen as it
        // starts.
        if (!isActivation) {
            showAutoUploadStatus()
            showIncompleteReport()
        }
    }

    override fun loadSavedData() {}

    private fun showAutoUploadStatus() {
        val status = SPrefs.getReportAutoUploadStatus()
        // The stored status is reset right after the dialog is shown, so each upload result is
        // announced only once.
        if (status != Constants.TYPE_NO_REPORTS) {
            DialogReportWasSubmitted.newInstance(status).show(supportFragmentManager, DialogReportWasSubmitted.TAG)
            SPrefs.updateReportAutoUploadStatus(Constants.TYPE_NO_REPORTS)
        }
    }

    private fun showIncompleteReport() {
        // Nothing is offered when no incomplete report is stored.
        val report = SPrefs.getIncompleteReport() ?: return
        DialogUncompletedReport.newInstance(object : DialogUncompletedReport.DialogListener {
            override fun onOkPressed() {
                // The saved report replaces the shared one before the screen opens, so that screen
                // reads the restored data.
                App.report = report
                startActivity(Intent(this@AddSensorActivity, screenOf(report)))
            }
        }).show(supportFragmentManager, DialogUncompletedReport.TAG)
    }

    /**
     * Maps the saved screen number back to its activity; any number not listed resumes at the
     * graph list.
     */
    private fun screenOf(report: ReportData): Class<*> = when (report.screenNumber) {
        Constants.COMPETITOR_SCREEN -> CompetitorActivity::class.java
        Constants.ACCIDENT_PHOTOS_SCREEN -> AccidentPhotosActivity::class.java
        Constants.ADDITIONAL_INFO_SCREEN -> AdditionalInfoActivity::class.java
        Constants.SUBMIT_REPORT_SCREEN -> SubmitReportActivity::class.java
        Constants.UPLOAD_REPORT_SCREEN -> UploadReportActivity::class.java
        else -> GraphListActivity::class.java
    }

    private fun startScan() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The scanner opens only if GPS or network location is enabled; with both off the location
        // error dialog is shown instead.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        ) {
            DialogLocationError.newInstance().show(supportFragmentManager, DialogLocationError.TAG)
            return
        }
        DialogScanQrcode.newInstance(object : DialogScanQrcode.ScanListener {
            override fun onQrCodeScanned(text: String) {
                // Whitespace around the decoded text is trimmed before the prefix check.
                onSensorScanned(text.trim())
            }
        }).show(supportFragmentManager, DialogScanQrcode.TAG)
    }

    private fun onSensorScanned(name: String) {
        // Prefixes match case-insensitively, so an upper-case prefix also accepts the same name in
        // lower case; a name matching no prefix shows the QR error and stays on this screen.
        if (AsnUtils().getPrefixList().none { name.startsWith(it, ignoreCase = true) }) {
            DialogQrcodeError.newInstance().show(supportFragmentManager, DialogQrcodeError.TAG)
            return
        }
        if (isActivation) {
            App.activationReport.sensorName = name
            startActivity(
                Intent(this, ActivationActivity::class.java)
                    .putExtra("ble_name", name)
                    .putExtra("scanType", "activation")
            )
        } else {
            // Clearing runs before the new fields are written, so the login value, sensor name and
            // scan time are set on what the clear leaves.
            App.clearReportData()
            App.report.asnLoginValue = SPrefs.getAsnLoginValue()
            App.report.sensorName = name
            App.report.scanTime = TimeUtils().getPresentTime()
            startActivity(Intent(this, ConnectBluetoothActivity::class.java).putExtra("ble_name", name))
        }
        // Removes this screen from the back stack, so going back from the next screen does not
        // return to the scanner.
        finish()
    }
}
