/*
 * Non-cancellable dialog on the scan-failed layout with its default texts, handing the user's
 * choice to a listener passed in through newInstance.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.databinding.DialogScanFailedBinding

/**
 * Tells that the sensor was not found. Either button closes the dialog and then informs the
 * listener.
 */
class DialogDeviceNotInRange : DialogFragment() {
    companion object {
        const val TAG = "DialogDeviceNotInRange"
        fun newInstance(listener: DialogListener): DialogDeviceNotInRange {
            val dialog = DialogDeviceNotInRange()
            // Held only in a field, so an instance recreated by the system lacks it and closes in
            // onViewCreated.
            dialog.listener = listener
            return dialog
        }
    }

    interface DialogListener {
        fun onOkPressed()
        fun onSupportPressed()
    }

    private lateinit var binding: DialogScanFailedBinding
    lateinit var listener: DialogListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogScanFailedBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Not closable by back or outside taps, so once shown with a listener it closes only
        // through a button that informs the listener.
        isCancelable = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, the dialog has no listener: it closes.
        if (!::listener.isInitialized) return dismiss()
        binding.okBtn.setOnClickListener {
            // Dismissal comes first, so the dialog is already closing when the listener runs.
            dismiss()
            listener.onOkPressed()
        }
        binding.supportBtn.setOnClickListener {
            dismiss()
            listener.onSupportPressed()
        }
    }
}
