/*
 * Gates entry to the sensor screens: it asks for runtime permissions, then after a short pause
 * either offers login and activation choices or, when stored credentials exist, goes straight to
 * the update check. Permission handling is driven by Dexter's report. Returning from the app
 * settings page re-runs that check. Login hashes the typed password, posts it, stores the auth
 * values and then runs the update check. Activation optionally records an email in
 * App.activationReport. Both routes end by starting AddSensorActivity with a "scanType" extra and
 * finishing this screen. The usual order is checkPermissions, a 1200 ms timer, showMenuButtons, an
 * optional login, checkForUpdates, then moveToNextActivity.
 */
package com.dormerex.impact_sensor.ui.activity.splash

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.databinding.ActivitySplashBinding
import com.dormerex.impact_sensor.network.ClientInstance
import com.dormerex.impact_sensor.network.NetworkInterface
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.dialog.DialogLoginError
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.TextUtils
import com.dormerex.impact_sensor.utils.UpdateManager
import com.google.android.play.core.install.model.ActivityResult
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.HttpException

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private val TAG = "SplashActivity"
    /**
     * Marks the return from the app settings page in onActivityResult. It must differ from
     * UpdateManager.UPDATE_REQUEST_CODE, because that code is tested first and would take the
     * result.
     */
    private val PERMISSION_SETTINGS_REQUEST_CODE = 2022

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The dev label is set before the permission flow, so it is visible from the first frame
        // whatever the permission outcome.
        checkIsDevVersion()
        checkPermissions()

    }

    private fun checkIsDevVersion() {
        // Only ever shows the label and never hides it, so it relies on the layout's default
        // visibility for release builds.
        if (AppUtils().isDevVersion()) {
            binding.devVersionLabel.visibility = View.VISIBLE
        }
    }

    private fun checkPermissions() {
        Dexter.withContext(this)
            .withPermissions(
                neededPermissionsList()
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                    // Permanent denial is tested first. A report with both a permanent and an
                    // ordinary denial therefore opens settings instead of closing the screen.
                    if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied) {
                        openPermissionSettings()
                    } else if (!multiplePermissionsReport.areAllPermissionsGranted()) {
                        closeApplicationWithMessage("You need to grant all permissions")
                    } else {
                        // Runs only when every requested permission is granted. It waits 1200 ms
                        // on the main thread so the splash stays visible before the buttons may
                        // slide in.
                        Completable.timer(1200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe{showMenuButtons()}
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    list: List<PermissionRequest>,
                    permissionToken: PermissionToken
                ) {
                    // Continues without showing any rationale, so the system permission dialog
                    // appears again directly.
                    permissionToken.continuePermissionRequest()
                }

            }).onSameThread()
            .check()
    }

    private fun openPermissionSettings() {
        Toast.makeText(
            applicationContext,
            "You have permanently denied some permissions, you need to grant permission from the settings",
            Toast.LENGTH_LONG
        ).show()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package" URI with this app's package name opens this app's own details page rather
        // than the general settings list.
        intent.data = Uri.fromParts("package", packageName, null)
        // The permissions are checked again on the return from the settings.
        startActivityForResult(intent, PERMISSION_SETTINGS_REQUEST_CODE)
    }

    private fun neededPermissionsList(): ArrayList<String> {
        val array = arrayListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
        )
        // On Android 12 (S) and newer the two Bluetooth runtime permissions are added. Older
        // devices request two permissions and newer ones request four.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            array.add(Manifest.permission.BLUETOOTH_SCAN)
            array.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        return array
    }

    private fun checkForUpdates() {
        // moveToNextActivity is reached from here only through onAppUpToDate. Results that come
        // back with UPDATE_REQUEST_CODE are handled in onActivityResult.
        UpdateManager.checkForUpdate(this,
            object : UpdateManager.AppUpdateListener {
                override fun onAppUpToDate() {
                    moveToNextActivity()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UpdateManager.UPDATE_REQUEST_CODE) {
            // Any other result code under the update request matches no branch, so the screen
            // stays as it is.
            when (resultCode) {
                RESULT_OK -> {
                    Log.d(TAG, "Updated successfully")
                    moveToNextActivity()
                }
                RESULT_CANCELED -> {
                    Log.d(TAG, "Update canceled by user")
                    closeApplicationWithMessage("Unable to use the application without update")
                }
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    Log.d(TAG, "Update failed")
                    closeApplicationWithMessage("Update failed. Please try again")
                }
            }
        } else if (requestCode == PERMISSION_SETTINGS_REQUEST_CODE) {
            // The settings page returns no grant information, so the whole check runs again. It
            // leads back to settings while a permission stays permanently denied.
            checkPermissions()
        }
    }

    /**
     * The "impacts" scan type distinguishes this route from the activation route, which passes
     * "activation".
     */
    private fun moveToNextActivity() {
        startActivity(
            Intent(this@SplashActivity, AddSensorActivity::class.java)
                .putExtra("scanType", "impacts")
        )
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    /**
     * Shows the toast on the application context so it stays visible after this activity finishes.
     * Only this activity is finished.
     */
    private fun closeApplicationWithMessage(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        finish()
    }


    private fun showMenuButtons() {
        // If either the auth hash or the login value is null or empty, the choices are shown. Only
        // when both are present does the screen skip straight to the update check.
        if (SPrefs.getAuthHash().isNullOrEmpty() || SPrefs.getAsnLoginValue().isNullOrEmpty()) {
            val transition: Transition = Slide(Gravity.BOTTOM)
            transition.duration = 400
            // Only splash_layout is targeted, so only the splash panel slides out while the
            // buttons simply appear.
            transition.addTarget(R.id.splash_layout)
            TransitionManager.beginDelayedTransition(binding.mainLayout, transition)
            binding.splashLayout.visibility = View.GONE
            binding.buttonsLayout.visibility = View.VISIBLE
            binding.loginBtn.setOnClickListener {
                binding.buttonsLayout.visibility = View.GONE
                binding.passwordLayout.visibility = View.VISIBLE
                // This listener is attached inside the login click, so the confirm button does
                // nothing until login has been pressed. Pressing login again replaces the listener
                // rather than adding a second one.
                binding.confirmBtn.setOnClickListener {
                    // The raw field text is hashed as typed, including spaces. An empty field is
                    // also hashed and sent.
                    val hashedPassword = TextUtils().convertToSha256(binding.passwordEt.text.toString())
                    val loginObject = JSONObject()
                    loginObject.put("password", hashedPassword)
                    val requestBody = loginObject.toString().toRequestBody("application/json".toMediaType())
                    // Touches stay blocked until one of the two callbacks below calls
                    // showProgress(false).
                    showProgress(true)
                    ClientInstance.getRetrofitInstance().create(NetworkInterface::class.java)
                        .loginUser(requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {loginModel ->
                                showProgress(false)
                                // The stored auth value is "Bearer " followed by the same hash
                                // that was sent in the request body.
                                SPrefs.setAuthHash("Bearer $hashedPassword")
                                SPrefs.setAsnLoginValue(loginModel.asn)
                                checkForUpdates()
                            },
                            { error ->
                                showProgress(false)
                                // An HttpException means the server answered with an error status,
                                // which is treated as bad credentials and clears the field. Any
                                // other failure, such as no connection, shows the internet error
                                // dialog and keeps the typed password.
                                if (error is HttpException) {
                                    binding.passwordEt.setText("")
                                    DialogLoginError.newInstance(DialogLoginError.ErrorType.CREDENTIALS_ERROR).show(
                                        supportFragmentManager, "DialogLoginError"
                                    )
                                    Log.d(
                                        TAG,
                                        "HTTP error: ${error.code()} | ${error.message()} | " +
                                                "${error.response()} | ${error.localizedMessage}"
                                    )
                                } else {
                                    DialogLoginError.newInstance(DialogLoginError.ErrorType.INTERNET_ERROR).show(
                                        supportFragmentManager,
                                        "DialogLoginError"
                                    )
                                    Log.d(TAG, "Upload error: ${error.localizedMessage}")

                                }
                            }
                        )
                }
                // Back hides both sub-panels and restores the two choices, so the same handler
                // serves both login and activation.
                binding.backArrowBtn.visibility = View.VISIBLE
                binding.backArrowBtn.setOnClickListener {
                    binding.backArrowBtn.visibility = View.GONE
                    binding.buttonsLayout.visibility = View.VISIBLE
                    binding.passwordLayout.visibility = View.GONE
                    binding.activationLayout.visibility = View.GONE
                }
            }
            binding.activationBtn.setOnClickListener {
                binding.buttonsLayout.visibility = View.GONE
                binding.activationLayout.visibility = View.VISIBLE

                // Resets the shared activation report before new input is taken for it.
                App.clearActivationReport()

                binding.emailCompetitor.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {}

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // The checkbox row appears once any text is typed and is not hidden again
                        // if the field is cleared.
                        if (p0.toString().isNotEmpty()) {
                            binding.checkboxLayout.visibility = View.VISIBLE
                            binding.checkboxLayout.setOnClickListener {
                                binding.checkbox.isChecked = !binding.checkbox.isChecked
                            }
                        }
                    }
                })

                // There are three outcomes. A blank or whitespace-only field, for example "  ",
                // proceeds with no email. A valid email proceeds and is stored only if the
                // checkbox is ticked. An invalid email shows a toast and the screen stays.
                binding.nextBtn.setOnClickListener {
                    if (binding.emailCompetitor.text.toString().trim().isNotEmpty()) {
                        // Validation receives the untrimmed text, while the value stored below is
                        // the trimmed one.
                        if (TextUtils().validEmail(binding.emailCompetitor.text.toString())) {
                            if (binding.checkbox.isChecked) {
                                App.activationReport.emailAddress = binding.emailCompetitor.text.toString().trim()
                            }
                            startActivity(Intent(this@SplashActivity, AddSensorActivity::class.java)
                                .putExtra("scanType", "activation"))
                            finish()
                        } else {
                            Toast.makeText(applicationContext, "Please enter valid email", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        startActivity(Intent(this@SplashActivity, AddSensorActivity::class.java)
                            .putExtra("scanType", "activation"))
                        finish()
                    }
                }

                binding.backArrowBtn.visibility = View.VISIBLE
                binding.backArrowBtn.setOnClickListener {
                    binding.backArrowBtn.visibility = View.GONE
                    binding.buttonsLayout.visibility = View.VISIBLE
                    binding.passwordLayout.visibility = View.GONE
                    binding.activationLayout.visibility = View.GONE
                }
            }
        } else {
            checkForUpdates()
        }
    }

    /**
     * Called with true before the login request and with false in both of its callbacks.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            binding.progressLayout.visibility = View.VISIBLE
            // Block touches while the progress overlay is shown
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE ,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            binding.progressLayout.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }
}
