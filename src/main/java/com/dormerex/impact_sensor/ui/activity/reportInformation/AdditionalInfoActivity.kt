/*
 * Edits the free-text notes and medical notes of the shared report. Saved values refill the fields
 * when the screen loads. Next stores both fields as a new AdditionalInfoModel before opening the
 * submit step.
 */
package com.dormerex.impact_sensor.ui.activity.reportInformation

import android.view.View
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.data.model.AdditionalInfoModel
import com.dormerex.impact_sensor.databinding.ActivityAdditionalInfoBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.submitReport.SubmitReportActivity
import com.dormerex.impact_sensor.utils.Constants

/**
 * Notes and medical notes of the report.
 */
class AdditionalInfoActivity : BaseActivity() {

    private lateinit var binding: ActivityAdditionalInfoBinding

    override fun getLayoutResource(): View {
        binding = ActivityAdditionalInfoBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun hasToolbar(): Boolean = true

    override fun getToolbar(): ToolbarBinding = binding.toolbar

    override fun getBackArrowActive(): Boolean = true

    override fun getLogoutActive(): Boolean = false

    override fun init() {
        // The screen number lets an incomplete report resume on this step.
        setScreenNumber(Constants.ADDITIONAL_INFO_SCREEN)
        setStepBar(Constants.STEP_BAR_INFO, binding.stepbar)
        binding.nextBtn.setOnClickListener {
            // Both texts are saved together and replace any earlier model; empty fields are stored
            // as empty strings.
            App.report.additionalInfo = AdditionalInfoModel(
                binding.notesEt.text.toString(),
                binding.medicalNotesEt.text.toString()
            )
            moveToActivityAndSetupUpload(SubmitReportActivity())
        }
    }

    override fun loadSavedData() {
        // With no saved info the fields keep what the layout gives them.
        val additionalInfo = App.report.additionalInfo ?: return
        binding.notesEt.setText(additionalInfo.notes)
        binding.medicalNotesEt.setText(additionalInfo.medicalNotes)
    }
}
