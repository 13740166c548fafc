/*
 * Non-cancellable dialog that reports a CRC failure on the scan-failed layout, with its own title,
 * text and button labels. The caller supplies the listener through newInstance. Each button
 * dismisses the dialog first and then calls one listener method.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.databinding.DialogScanFailedBinding

/**
 * Tells that the sensor's data failed its CRC check again, and offers an e-mail to support.
 */
class DialogCrcError : DialogFragment() {
    companion object {
        const val TAG = "DialogCrcError"
        fun newInstance(listener: DialogListener): DialogCrcError {
            val dialog = DialogCrcError()
            // The listener lives only in this field, not in the arguments, so an instance
            // recreated by the system has none and closes at once.
            dialog.listener = listener
            return dialog
        }
    }

    interface DialogListener {
        fun onSendEmail()
        fun onCancel()
    }

    private lateinit var binding: DialogScanFailedBinding
    lateinit var listener: DialogListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogScanFailedBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps do nothing; only the two buttons close it.
        isCancelable = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, the dialog has no listener: it closes.
        if (!::listener.isInitialized) return dismiss()
        binding.dialogTitle.text = getString(R.string.crc_error_title)
        binding.dialogText.text = getString(R.string.crc_error_message)
        // The layout's OK button becomes the send-email action and its support button becomes
        // Cancel, so the view ids no longer match their roles.
        binding.okBtn.text = getString(R.string.send_email)
        binding.supportBtn.text = getString(R.string.cancel)
        binding.okBtn.setOnClickListener {
            dismiss()
            listener.onSendEmail()
        }
        binding.supportBtn.setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }
}
