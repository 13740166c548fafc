/*
 * Reports the result of a background report upload, choosing its text from an upload status passed
 * in the arguments. OK dismisses. Support opens the help URL from resources in a viewing app and
 * then dismisses.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.databinding.DialogReportWasSubmittedBinding
import com.dormerex.impact_sensor.utils.Constants

/**
 * Tells that the background upload sent a report, complete or not as the upload status says.
 * Support opens the help page.
 */
class DialogReportWasSubmitted : DialogFragment() {
    companion object {
        const val TAG = "DialogReportWasSubmitted"
        fun newInstance(uploadStatus: Int): DialogReportWasSubmitted {
            val dialog = DialogReportWasSubmitted()
            // Unlike the listener dialogs, the status is kept in the arguments bundle, so it
            // survives the dialog being recreated by the system.
            dialog.arguments = Bundle().apply { putInt("uploadStatus", uploadStatus) }
            return dialog
        }
    }

    private lateinit var binding: DialogReportWasSubmittedBinding
    /**
     * A missing key falls back to the completed-report status; requireArguments throws if no
     * arguments were set, which newInstance always does.
     */
    private val uploadStatus get() = requireArguments().getInt("uploadStatus", Constants.TYPE_COMPLETED_REPORT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogReportWasSubmittedBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the not-completed status picks that text; every other value, including the default,
        // shows the completed message.
        binding.dialogText.text = getString(
            if (uploadStatus == Constants.TYPE_NOT_COMPLETED_REPORT) R.string.not_completed_report_submitted
            else R.string.completed_report_submitted
        )
        binding.okBtn.setOnClickListener {
            dismiss()
        }
        binding.supportBtn.setOnClickListener {
            // ACTION_VIEW with the parsed URL lets the system choose an app to open it; the dialog
            // closes afterwards.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fia_help_url))))
            dismiss()
        }
    }
}
