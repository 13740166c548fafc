/*
 * Drives the activation screen for one impact sensor, identified by the BLE name passed in the
 * launching intent. On start, it asks the server whether the device may be activated, and only
 * after that succeeds does it begin a Bluetooth LE scan in activator mode. Progress reaches the
 * screen as RxBus events, and an event reporting received data or no impacts triggers the upload
 * of the shared activation report. Every server outcome ends in setUiStatus, which swaps the
 * connection view for a result view. The activity's lifecycle pairs onStart with onStop: onStop
 * cancels every subscription, and onStart then asks for the verification again.
 */
package com.dormerex.impact_sensor.ui.activity.sensorActivation

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.bluetooth.BluetoothScanner
import com.dormerex.impact_sensor.bluetooth.utils.ConnectionMode
import com.dormerex.impact_sensor.bus.RxBus
import com.dormerex.impact_sensor.bus.RxEvents
import com.dormerex.impact_sensor.data.VerificationReportData
import com.dormerex.impact_sensor.databinding.ActivityActivationConnectionBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.firestore.FirestoreLogger
import com.dormerex.impact_sensor.network.ClientInstance
import com.dormerex.impact_sensor.network.NetworkInterface
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.activity.splash.SplashActivity
import com.dormerex.impact_sensor.ui.dialog.DialogDeviceNotInRange
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.Constants
import com.dormerex.impact_sensor.utils.StatusConstants
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

class ActivationActivity : BaseActivity() {

    /**
     * The four outcomes the result view can show. The two network calls map their errors onto
     * these the same way: HTTP 409 gives ALREADY_ACTIVATED, any other HTTP error gives
     * SERVER_ERROR, and a non-HTTP failure gives INTERNET_ERROR.
     */
    enum class UiStatus {
        ACTIVATED, ALREADY_ACTIVATED, SERVER_ERROR, INTERNET_ERROR
    }

    private val TAG = ActivationActivity::class.java.simpleName
    private lateinit var binding: ActivityActivationConnectionBinding
    private lateinit var bluetoothScanner: BluetoothScanner
    private lateinit var networkClient: NetworkInterface
    private var bleDeviceName = ""
    /**
     * Gates scanning. initAndScan starts a scan and onStop stops one only while this is true, so
     * the scanner is never touched before the server has accepted the device.
     */
    private var sensorIsVerified = false

    override fun getLayoutResource(): View {
        binding = ActivityActivationConnectionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getToolbar(): ToolbarBinding {
        return binding.toolbar
    }

    override fun init() {
        bluetoothScanner = BluetoothScanner(this, ConnectionMode.ACTIVATOR)
        networkClient = ClientInstance.getRetrofitInstance().create(NetworkInterface::class.java)
        // The launching intent must carry "ble_name"; without it the !! throws a
        // NullPointerException and the activity fails during init. The name is then used for the
        // scanner, the request bodies and the sensor header.
        bleDeviceName = intent.getStringExtra("ble_name")!!
    }

    /**
     * Posts the device's verification report as JSON on the IO scheduler and handles the result on
     * the main thread. The subscription goes into the shared container, so onStop's clear()
     * cancels it.
     */
    private fun checkVerificationStatus() {
        val verificationBody = VerificationReportData(bleDeviceName).getJsonReport().toRequestBody("application/json".toMediaType())
        getDisposable().add(
            networkClient.checkDeviceActivation(
                verificationBody,
                AppUtils().getSensorHeader(bleDeviceName)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    sensorIsVerified = true
                    // Scanning starts only from this success callback on first launch. At that
                    // point onStart's own call to initAndScan has already done nothing, because
                    // the flag was still false.
                    initAndScan()
                }, {
                    FirestoreLogger.sendLogInfo("Check verification status error: ${it.localizedMessage}", Constants.REPORT_NETWORK)
                    if (it is HttpException) {
                        Log.d(TAG, "HTTP error: ${it.code()} | ${it.message()} | ${it.response()} | ${it.localizedMessage}")
                        if (it.code() == 409) {
                            setUiStatus(UiStatus.ALREADY_ACTIVATED)
                        } else {
                            setUiStatus(UiStatus.SERVER_ERROR)
                        }
                    } else {
                        setUiStatus(UiStatus.INTERNET_ERROR)
                        Log.d(TAG, "Upload error: ${it.localizedMessage}")
                    }
                    // Forces the flag back to false, so neither initAndScan nor onStop will touch
                    // the scanner after a failed check.
                    sensorIsVerified = false
                })
        )
    }

    override fun onStart() {
        super.onStart()
        // Verification starts here, on first launch and again on a return that onStop cancelled it
        // from; scanning then starts from its success callback. On a later restart, a verified
        // sensor resumes scanning here.
        registerRxBus(true)
        // A visible result layout means setUiStatus has already shown an outcome. Skipping the
        // request then keeps that result on screen instead of sending the server request again.
        if (!sensorIsVerified && binding.resultLayout.visibility != View.VISIBLE) checkVerificationStatus()
        initAndScan()
    }

    override fun onStop() {
        super.onStop()
        registerRxBus(false)
        // The scan was only started once verification passed, so there is nothing to stop
        // otherwise.
        if (sensorIsVerified) {
            bluetoothScanner.stopLeScan()
        }
    }

    /**
     * This does nothing until the server has verified the device, which makes it safe to call
     * unconditionally from onStart.
     */
    private fun initAndScan() {
        if (sensorIsVerified) {
            bluetoothScanner.initDeviceName(bleDeviceName)
            bluetoothScanner.startLeScan()
        }
    }

    /**
     * true subscribes the two bus listeners. false turns off vibration and empties the shared
     * disposable container.
     */
    private fun registerRxBus(addListener: Boolean) {
        if (addListener) {
            // Device connection state
            getDisposable().add(
                RxBus.listen(RxEvents.DeviceConnectionState::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            binding.logDataText.text = it.state
                            // The warning text stays visible while the search or the transfer is
                            // under way and is hidden for any other state. Its wording and colour
                            // come from the RSSI listener below.
                            if (it.state == StatusConstants.SEARCHING
                                || it.state == StatusConstants.CONNECTING
                                || it.state == StatusConstants.CONNECTED
                                || it.state == StatusConstants.RECEIVING_IN_PROGRESS
                                || it.state == StatusConstants.ACTIVATION_IN_PROGRESS) {
                                binding.rssiWarningTv.visibility = View.VISIBLE
                            } else {
                                binding.rssiWarningTv.visibility = View.INVISIBLE
                            }
                            if (it.state == StatusConstants.RECEIVED_SUCCESS) {
                                Log.d(TAG, "Activation done")
                                // The upload happens only once the sensor reports received data
                                // or, in the branch below, no impacts. Either way, the outcome of
                                // the upload decides the final screen.
                                sendActivatedReport()
                            } else if (it.state == StatusConstants.DEVICE_NOT_IN_RANGE || it.state == StatusConstants.START_SCAN_FAILED) {
                                // Shown for both an out-of-range device and a scan that failed to
                                // start. Both buttons send the user back to AddSensorActivity in
                                // activation scan mode and close this screen.
                                DialogDeviceNotInRange.newInstance(object : DialogDeviceNotInRange.DialogListener {
                                    override fun onOkPressed() {
                                        startActivity(
                                            Intent(
                                                this@ActivationActivity,
                                                AddSensorActivity::class.java
                                            ).putExtra(
                                                "scanType",
                                                "activation"
                                            )
                                        )
                                        finish()
                                    }

                                    override fun onSupportPressed() {
                                        startActivity(
                                            Intent(
                                                this@ActivationActivity,
                                                AddSensorActivity::class.java
                                            ).putExtra(
                                                "scanType",
                                                "activation"
                                            )
                                        )
                                        finish()
                                        // After returning to the sensor search, this also opens
                                        // the help page in whatever app handles ACTION_VIEW for
                                        // that URL.
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fia_help_url))))
                                    }
                                }).show(supportFragmentManager, "DialogDeviceNotInRange")
                            } else if (it.state == StatusConstants.DEVICE_NO_IMPACTS) {
                                Log.d(TAG, "Device no impacts")
                                sendActivatedReport()
                            }
                        }, { t -> Log.i(TAG, t.message.toString()) }
                    )
            )

            // Device RSSI low level
            getDisposable().add(
                RxBus.listen(RxEvents.DeviceRssiLowLevel::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // A low signal switches the warning to red, forces it visible and
                            // starts vibration. Recovery restores the blue text and stops
                            // vibration but leaves visibility to the connection-state listener.
                            if (it.lowLevel) {
                                binding.rssiWarningTv.text = getString(R.string.stay_closer_message)
                                binding.rssiWarningTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorRed))
                                binding.rssiWarningTv.visibility = View.VISIBLE
                                AppUtils().vibrateDevice(applicationContext, true)
                            } else {
                                binding.rssiWarningTv.text = getString(R.string.please_stay_near)
                                binding.rssiWarningTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_blue_light))
                                AppUtils().vibrateDevice(applicationContext, false)
                            }
                        }, { t -> Log.i(TAG, t.message.toString()) }
                    )
            )
        } else {
            // Stops any vibration the RSSI listener started, so it does not outlive the visible
            // screen.
            AppUtils().vibrateDevice(applicationContext, false)
            // This clears every subscription in the shared container, including any verification
            // or report request still in flight, not only the two bus listeners; onStart asks for
            // the verification again.
            getDisposable().clear()
        }
    }

    /**
     * Uploads App.activationReport, a report held at application level rather than built here. It
     * uses the same sensor header as the verification call and the same error-to-status mapping.
     */
    private fun sendActivatedReport() {
        val requestBody = App.activationReport.getJsonReport().toRequestBody("application/json".toMediaType())
        getDisposable().add(
            networkClient.uploadActivationReport(requestBody, AppUtils().getSensorHeader(bleDeviceName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { setUiStatus(UiStatus.ACTIVATED) }, {
                        FirestoreLogger.sendLogInfo("Activation report error: ${it.localizedMessage}", Constants.REPORT_NETWORK)
                        if (it is HttpException) {
                            Log.d(TAG, "HTTP error: ${it.code()} | ${it.message()} | ${it.response()} | ${it.localizedMessage}")
                            if (it.code() == 409) {
                                setUiStatus(UiStatus.ALREADY_ACTIVATED)
                            } else {
                                setUiStatus(UiStatus.SERVER_ERROR)
                            }
                        } else {
                            setUiStatus(UiStatus.INTERNET_ERROR)
                            Log.d(TAG, "Upload error: ${it.localizedMessage}")
                        }
                    }
                )
        )
    }

    /**
     * Hides the connection layout and shows the result layout, then fills in the icon, title,
     * message and button text for the given status. onStart checks the result layout's visibility
     * to decide whether to verify again.
     */
    private fun setUiStatus(uiStatus: UiStatus) {
        binding.connectionLayout.visibility = View.GONE
        binding.resultLayout.visibility = View.VISIBLE
        when (uiStatus) {
            UiStatus.ACTIVATED -> {
                binding.statusIcon.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.activation_complete_icon))
                binding.resultTitle.text = getString(R.string.success)
                binding.resultMessage.text = getString(R.string.your_idr_is_activated_and_ready_for_use)
                binding.completeBtn.text = getString(R.string.complete_activation)
            }
            UiStatus.ALREADY_ACTIVATED -> {
                binding.statusIcon.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.activation_warning_icon))
                binding.resultTitle.text = getString(R.string.already_activated)
                binding.resultMessage.text = getString(R.string.previously_activated)
                binding.completeBtn.text = getString(R.string.complete_activation)
            }
            UiStatus.SERVER_ERROR -> {
                binding.statusIcon.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.activation_warning_icon))
                binding.resultTitle.text = getString(R.string.server_error)
                binding.resultMessage.text = getString(R.string.server_error_message)
                binding.completeBtn.text = getString(R.string.ok)
            }
            UiStatus.INTERNET_ERROR -> {
                binding.statusIcon.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.activation_warning_icon))
                binding.resultTitle.text = getString(R.string.internet_error)
                binding.resultMessage.text = getString(R.string.internet_error_message)
                binding.completeBtn.text = getString(R.string.ok)
            }
        }
        // Every outcome, errors included, leaves through the same path: back to SplashActivity,
        // with this activity finished so that Back does not return to it.
        binding.completeBtn.setOnClickListener {
            moveToActivity(SplashActivity())
            finish()
        }
    }

    /**
     * The toolbar is shown without a back arrow or logout action, so leaving this screen depends
     * on the result button or the dialog.
     */
    override fun getBackArrowActive() = false

    override fun getLogoutActive() = false

    override fun hasToolbar() = true

    /**
     * Empty override; this screen restores no saved state.
     */
    override fun loadSavedData() {}
}
