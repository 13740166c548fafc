/*
 * Runs a Bluetooth LE scan for the device named in the launching intent and reacts to
 * connection-state and signal-strength events that arrive on RxBus. init builds the scanner in
 * impacts mode, onStart subscribes to the bus and then starts scanning, and onStop clears the
 * subscriptions and stops the scan. Every state event updates the status text, and some states end
 * the screen by opening the graph list, competitor or add-sensor screen, or by showing a dialog. A
 * CRC failure triggers one rescan before an error dialog offers to email support.
 */
package com.dormerex.impact_sensor.ui.activity.connectBluetooth

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.bluetooth.BluetoothScanner
import com.dormerex.impact_sensor.bluetooth.utils.ConnectionMode
import com.dormerex.impact_sensor.bus.RxBus
import com.dormerex.impact_sensor.bus.RxEvents
import com.dormerex.impact_sensor.databinding.ActivityBluetoothConnectionBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.activity.impactGraph.GraphListActivity
import com.dormerex.impact_sensor.ui.activity.reportInformation.CompetitorActivity
import com.dormerex.impact_sensor.ui.dialog.DialogCrcError
import com.dormerex.impact_sensor.ui.dialog.DialogDeviceNotInRange
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.StatusConstants
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class ConnectBluetoothActivity : BaseActivity() {

    private lateinit var binding: ActivityBluetoothConnectionBinding
    private lateinit var bluetoothScanner: BluetoothScanner
    private val TAG = "ConnectBluetoothActivity"
    private var bleDeviceName = ""
    /**
     * Starts at 1, so the first CRC failure rescans and raises it to 2, and any later failure
     * shows the dialog. It is never reset in onStart, so the count carries over when the same
     * instance is stopped and started again.
     */
    private var crcErrorReconnectAttempts = 1

    override fun getLayoutResource(): View {
        binding = ActivityBluetoothConnectionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun init() {
        // onStart and onStop both use this lateinit scanner, so it must be set before either of
        // them runs.
        bluetoothScanner = BluetoothScanner(this, ConnectionMode.IMPACTS)
    }

    override fun loadSavedData() {}

    override fun hasToolbar(): Boolean = true

    override fun getToolbar(): ToolbarBinding = binding.toolbar

    override fun getBackArrowActive(): Boolean = false

    override fun getLogoutActive(): Boolean = false

    override fun onStart() {
        super.onStart()
        // The bus listeners are registered before the scan starts, so state events that the scan
        // posts after this point reach this screen.
        registerRxBus(true)
        // The !! throws a NullPointerException if the activity was started without a "ble_name"
        // extra.
        bleDeviceName = intent.getStringExtra("ble_name")!!
        bluetoothScanner.initDeviceName(bleDeviceName)
        bluetoothScanner.startLeScan()
    }

    override fun onStop() {
        super.onStop()
        // This clears every disposable held by getDisposable, not only the two bus subscriptions,
        // and it stops any vibration.
        registerRxBus(false)
        bluetoothScanner.stopLeScan()
    }

    private fun registerRxBus(flag: Boolean) {
        if (flag) {
            getDisposable().add(RxBus.listen(RxEvents.DeviceConnectionState::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                    binding.logDataText.text = it.state

                    // The warning stays visible in the in-progress states and in
                    // CRC_NOT_VALIDATED, because a rescan may follow. Every other state hides it.
                    if (it.state == StatusConstants.SEARCHING || it.state == StatusConstants.CONNECTING ||
                        it.state == StatusConstants.CONNECTED || it.state == StatusConstants.RECEIVING_IN_PROGRESS || it.state == StatusConstants.CRC_NOT_VALIDATED) {
                        binding.rssiWarningTv.visibility = View.VISIBLE
                    } else {
                        binding.rssiWarningTv.visibility = View.INVISIBLE
                    }

                    when {
                        it.state == StatusConstants.RECEIVED_SUCCESS -> {
                            // A successful receive and a device with no impacts both go through
                            // moveToActivityAndSetupUpload, and each then finishes this screen so
                            // it cannot be returned to.
                            moveToActivityAndSetupUpload(GraphListActivity())
                            finish()
                        }

                        // An out-of-range device and a failed scan start show the same dialog, and
                        // both of its buttons return to the add-sensor screen.
                        it.state == StatusConstants.DEVICE_NOT_IN_RANGE ||
                                it.state == StatusConstants.START_SCAN_FAILED -> {
                            DialogDeviceNotInRange.newInstance(object :
                                DialogDeviceNotInRange.DialogListener {
                                override fun onOkPressed() {
                                    moveToActivity(AddSensorActivity())
                                    finish()
                                }

                                override fun onSupportPressed() {
                                    moveToActivity(AddSensorActivity())
                                    finish()
                                    // The help URL from resources opens through ACTION_VIEW after
                                    // the add-sensor screen is launched, so the browser appears on
                                    // top of it.
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(getString(R.string.fia_help_url))
                                        )
                                    )
                                }
                            })
                                .show(supportFragmentManager, DialogDeviceNotInRange::class.java.simpleName)
                        }
                        it.state == StatusConstants.DEVICE_NO_IMPACTS -> {
                            Log.d(TAG, "Device no impacts")
                            moveToActivityAndSetupUpload(CompetitorActivity())
                            finish()
                        }
                        it.state == StatusConstants.CRC_NOT_VALIDATED -> {
                            Log.d(TAG, "CRC not validated")
                            crcNotValidated()
                        }
                    }
                }, { Log.i(TAG, it.message.toString()) })
            )

            // Low-signal events switch the warning between a red "stay closer" message that
            // vibrates and a blue "please stay near" message that stops vibrating.
            getDisposable().add(RxBus.listen(RxEvents.DeviceRssiLowLevel::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                    if (it.lowLevel) {
                        binding.rssiWarningTv.text = getString(R.string.stay_closer_message)
                        binding.rssiWarningTv.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.colorRed
                            )
                        )
                        binding.rssiWarningTv.visibility = View.VISIBLE

                        AppUtils().vibrateDevice(applicationContext, true)
                    } else {
                        // This branch leaves visibility unchanged, so whether the message shows is
                        // still decided by the last connection state.
                        binding.rssiWarningTv.text = getString(R.string.please_stay_near)
                        binding.rssiWarningTv.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.color_blue_light
                            )
                        )

                        AppUtils().vibrateDevice(applicationContext, false)
                    }

                }, {
                    Log.i(TAG, it.message.toString())
                })
            )

        } else {
            // Vibration is stopped here so it cannot continue while the screen is not visible.
            AppUtils().vibrateDevice(applicationContext, false)
            getDisposable().clear()
        }
    }

    /**
     * For example, the first failure sees 1, rescans and sets the counter to 2. The second failure
     * sees 2 and shows the dialog. Later failures show the dialog again, because the counter no
     * longer grows.
     */
    private fun crcNotValidated() {
        // Retry the scan once before offering to contact support
        if (crcErrorReconnectAttempts >= 2) {
            DialogCrcError.newInstance(
                object :
                    DialogCrcError.DialogListener {
                    override fun onSendEmail() {
                        sendEmail()
                        finish()
                    }

                    override fun onCancel() {
                        moveToActivity(AddSensorActivity())
                        finish()
                    }
                }
            ).show(supportFragmentManager, "DialogHelp")
        } else {
            crcErrorReconnectAttempts++
            bluetoothScanner.startLeScan()
        }
    }

    private fun sendEmail() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // A mailto URI with a text/plain type is combined with a recipient taken from string
        // resources and a subject built from the device name and the app version name.
        emailIntent.setDataAndType(Uri.parse("mailto:"), "text/plain")
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(getString(R.string.idrsupport_impactdetect_com))
        )
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.email_theme, bleDeviceName, AppUtils().getAppVersionName())
        )

        // If the chooser cannot be started, the exception is caught and a toast reports that no
        // email client is available instead of crashing.
        try {
            startActivity(Intent.createChooser(emailIntent, "Choose Email Client"))
        } catch (ex: Exception) {
            Toast.makeText(this, getString(R.string.no_email_clients), Toast.LENGTH_LONG)
                .show()
        }
    }
}
