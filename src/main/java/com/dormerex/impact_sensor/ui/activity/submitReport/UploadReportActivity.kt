/*
 * Uploads the current report and shows one of three panels: uploading, submitted or upload error.
 * A network callback, registered in onStart and removed in onStop, drives the attempts. When a
 * network becomes available, startUploading shows the progress panel and calls
 * ServerClient.uploadReport after 1200 ms. Success sets isReportUploaded, removes the report from
 * the unsent list in SPrefs and unregisters the callback. Failure shows the error panel, where the
 * user can retry or hand the report to a background upload worker. Both ways out return to
 * AddSensorActivity.
 */
package com.dormerex.impact_sensor.ui.activity.submitReport

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.databinding.ActivityUploadingReportBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.network.ServerClient
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.utils.ConnectionUtils
import com.dormerex.impact_sensor.utils.Constants

class UploadReportActivity : BaseActivity() {

    private val TAG = "UploadReportActivity"
    /**
     * Main-looper handler shared by the delayed upload start and the network callback, so their
     * view changes run on the UI thread.
     */
    private val uploadHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by a successful upload. It is checked in onStart, in the network callback and
     * before each delayed upload, so a finished report is not sent again.
     */
    private var isReportUploaded = false
    /**
     * Records whether networkCallback is currently registered, so registration is attempted only
     * from the opposite state.
     */
    private var isReceiverRegistered = false

    private lateinit var binding: ActivityUploadingReportBinding
    var serverClient: ServerClient? = null

    override fun getLayoutResource(): View {
        binding = ActivityUploadingReportBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun loadSavedData() {

    }

    override fun init() {
        setScreenNumber(Constants.UPLOAD_REPORT_SCREEN)
        serverClient = ServerClient()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun getToolbar(): ToolbarBinding? {
        return binding.toolbar
    }

    override fun getBackArrowActive(): Boolean {
        return false
    }

    override fun getLogoutActive(): Boolean {
        return false
    }




    /**
     * Receives the server's report id from the upload listener. It slides the uploading panel out
     * and shows the submitted panel titled with the selected ASN. It then deletes the saved unsent
     * copy by that id and stops listening for networks.
     */
    private fun uploadingSuccess(reportId: Long) {
        val slideTransition = Slide(Gravity.TOP)
        slideTransition.duration = 200
        slideTransition.addTarget(R.id.uploading_layout)
        TransitionManager.beginDelayedTransition(binding.mainLayout, slideTransition)
        binding.uploadingLayout.visibility = View.GONE
        binding.submittedLayout.visibility = View.VISIBLE
        binding.uploadErrorLayout.visibility = View.GONE
        binding.reportSubmittedTitle.text =
            getString(R.string.report_submitted_asn, App.report.asnSelectedValue)
        binding.okBtn.setOnClickListener {
            moveToStart()
        }

        SPrefs.removeUnsentReport(reportId)
        registerNetworkCallback(false)
    }

    /**
     * Retry runs the visible upload flow again. The auto button shows a loading dialog while
     * ServerClient sets up a background upload worker for App.report, then returns to the start
     * screen once onSetup fires.
     */
    private fun uploadError() {
        val slideTransition = Slide(Gravity.TOP)
        slideTransition.duration = 200
        slideTransition.addTarget(R.id.uploading_layout)
        TransitionManager.beginDelayedTransition(binding.mainLayout, slideTransition)
        binding.uploadingLayout.visibility = View.GONE
        binding.uploadErrorLayout.visibility = View.VISIBLE
        binding.uploadAutoBtn.setOnClickListener {
            showLoadingDialog(true)
            serverClient?.setupUploadWorker(
                App.report, object : ServerClient.UploadWorkerListener {
                    override fun onSetup() {
                        showLoadingDialog(false)
                        moveToStart()
                    }
                }
            )
        }
        binding.retryBtn.setOnClickListener {
            startUploading()
        }
    }

    /**
     * Resets the panels to the uploading state and clears the percent text before the 1200 ms
     * wait. Repeated calls each post their own delayed task, and the isReportUploaded check stops
     * any that run after a success from uploading again.
     */
    private fun startUploading() {
        binding.uploadErrorLayout.visibility = View.GONE
        binding.submittedLayout.visibility = View.GONE
        binding.uploadPercent.text = ""
        binding.uploadingLayout.visibility = View.VISIBLE
        uploadHandler.postDelayed({
            if (!isReportUploaded) uploadReport()
        }, 1200)
    }

    private fun uploadReport() {
        serverClient?.uploadReport(object : ServerClient.ClientListener {
            override fun onUploadedSuccess(reportId: Long) {
                isReportUploaded = true
                uploadingSuccess(reportId)
            }

            override fun onUploadError() {
                uploadError()
            }
        })
    }

    /**
     * NEW_TASK with CLEAR_TOP brings AddSensorActivity to the front and clears activities above
     * it. finish also removes this screen.
     */
    fun moveToStart() {
        startActivity(
            Intent(
                this,
                AddSensorActivity::class.java
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        finish()
    }

    /**
     * Registering here and unregistering in onStop keeps network-triggered attempts to the time
     * the screen is visible. Once the report is uploaded, the callback is not registered again.
     */
    override fun onStart() {
        super.onStart()
        if (!isReportUploaded) {
            registerNetworkCallback(true)
        }
    }

    override fun onStop() {
        super.onStop()
        registerNetworkCallback(false)
    }

    /**
     * onAvailable runs off the main thread, so the restart is posted to uploadHandler on the main
     * looper before it touches views. An uploaded report is not sent again, and ServerClient skips
     * a call while one is in flight.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            uploadHandler.post {
                if (!isReportUploaded) startUploading()
            }
        }
    }

    private val builder: NetworkRequest.Builder = NetworkRequest.Builder()
    /**
     * Registers or unregisters networkCallback. Because of isReceiverRegistered, a repeated
     * register or unregister does nothing.
     */
    private fun registerNetworkCallback(register: Boolean) {
        val cm = application.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            if (register && !isReceiverRegistered) {
                // With the default request, ConnectivityManager calls onAvailable for a network
                // that is already up. So registering while online starts the first upload through
                // the callback.
                cm.registerNetworkCallback(builder.build(), networkCallback)
                isReceiverRegistered = true

                // When ConnectionUtils reports no connection, no onAvailable arrives yet, so an
                // attempt is started directly. It can end on the error panel, which leaves retry
                // and later network callbacks to try again.
                if (!ConnectionUtils.isNetworkConnected()) {
                    startUploading()
                }

            } else if (!register && isReceiverRegistered) {
                cm.unregisterNetworkCallback(networkCallback)
                isReceiverRegistered = false
            }
        } catch (e: IllegalArgumentException) {
            Log.d(TAG, "Network callback is already registered/unregistered")
        }
    }
}
