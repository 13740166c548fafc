/*
 * Collects the reporter's name and email for the current report held in App.report, then hands off
 * to UploadReportActivity. Any saved name and email are put back into the fields, and init opens
 * the ASN selection dialog as soon as the screen starts. The submit button only responds after the
 * consent checkbox is ticked. Each checkbox click calls checkInput, which either wires the
 * button's listener at full opacity or clears it and dims the button to half opacity.
 */
package com.dormerex.impact_sensor.ui.activity.submitReport

import android.view.View
import android.widget.Toast
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.data.model.SubmitUserInfo
import com.dormerex.impact_sensor.databinding.ActivitySubmitReportBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.dialog.DialogSelectAsn
import com.dormerex.impact_sensor.utils.Constants
import com.dormerex.impact_sensor.utils.TextUtils

class SubmitReportActivity : BaseActivity() {

    private lateinit var binding: ActivitySubmitReportBinding

    override fun getLayoutResource(): View {
        binding = ActivitySubmitReportBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun getToolbar(): ToolbarBinding? {
        return binding.toolbar
    }

    override fun getBackArrowActive(): Boolean {
        return true
    }

    override fun getLogoutActive(): Boolean {
        return false
    }

    /**
     * Reads the report's stored userInfo. When none exists yet, the safe calls pass null and both
     * fields stay blank.
     */
    override fun loadSavedData() {
        val userInfo = App.report.userInfo
        binding.nameEt.setText(userInfo?.name)
        binding.emailEt.setText(userInfo?.email)
    }

    override fun init() {
        super.setScreenNumber(Constants.SUBMIT_REPORT_SCREEN)
        super.setStepBar(Constants.STEP_BAR_SUBMIT, binding.stepbar)

        // The CheckBox toggles itself before this listener runs.
        binding.checkbox.setOnClickListener {
            checkInput()
        }

        showAsnDialog()
    }

    private fun showAsnDialog() {
        val dialogSelectAsn = DialogSelectAsn.newInstance()
        dialogSelectAsn.show(supportFragmentManager, "DialogSelectAsn")
    }

    /**
     * Calling this on every checked click replaces the previous submit listener, so only one
     * handler is ever attached.
     */
    private fun checkInput() {
        if (binding.checkbox.isChecked) {
            binding.submitBtn.alpha = 1f
            binding.submitBtn.setOnClickListener {
                val name = binding.nameEt.text.toString()
                val email = binding.emailEt.text.toString()

                // User info is written to the report before the email is validated, so a rejected
                // email still stays in App.report.
                App.report.userInfo = SubmitUserInfo(name, email)
                // Email is optional: an empty field goes straight to upload, while a non-empty one
                // must pass TextUtils.validEmail. For example, a typed address without a valid
                // form keeps the user on this screen and shows a toast.
                if (email.isNotEmpty()) {
                    if (TextUtils().validEmail(email)) {
                        App.report.isNotCompleted = false
                        moveToActivityAndSetupUpload(UploadReportActivity())
                    } else {
                        Toast.makeText(applicationContext, "Please enter valid email", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    App.report.isNotCompleted = false
                    moveToActivityAndSetupUpload(UploadReportActivity())
                }
            }
        } else {
            binding.submitBtn.alpha = 0.5f
            binding.submitBtn.setOnClickListener(null)
        }
    }

}
