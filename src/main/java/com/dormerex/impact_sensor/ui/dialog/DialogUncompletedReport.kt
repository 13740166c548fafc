package com.dormerex.impact_sensor.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.databinding.DialogUncompletedReportBinding

/**
 * A notice with a single OK button that closes the dialog and then informs the listener.
 */
class DialogUncompletedReport: DialogFragment() {
    companion object {
        const val TAG = "DialogUncompletedReport"
        fun newInstance(listener: DialogListener): DialogUncompletedReport {
            val dialogUncompletedReport = DialogUncompletedReport()
            // The listener is set as a field rather than through arguments, so it is only present
            // when the dialog is built through newInstance; a recreated dialog closes.
            dialogUncompletedReport.listener = listener
            return dialogUncompletedReport
        }
    }

    private lateinit var binding: DialogUncompletedReportBinding

    interface DialogListener{
        fun onOkPressed()
    }
    lateinit var listener: DialogListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogUncompletedReportBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, the dialog has no listener: it closes, and its screen offers it
        // again.
        if (!::listener.isInitialized) return dismiss()
        binding.okBtn.setOnClickListener {
            // The dialog is already closing when the listener runs.
            dismiss()
            listener.onOkPressed()
        }
    }
}
