/*
 * Shows the QR-code error layout with its own texts; OK dismisses and nothing else happens, so no
 * listener or arguments are needed.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.databinding.DialogQrcodeErrorBinding

/**
 * Tells that the scanned QR code names no known sensor. OK only closes it.
 */
class DialogQrcodeError : DialogFragment() {
    companion object {
        const val TAG = "DialogQrcodeError"
        fun newInstance(): DialogQrcodeError {
            return DialogQrcodeError()
        }
    }

    private lateinit var binding: DialogQrcodeErrorBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogQrcodeErrorBinding.inflate(inflater, container, false)
        // Transparent window, so only the layout's drawn content shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancellable by default, so back or an outside tap also closes it.
        binding.okBtn.setOnClickListener {
            dismiss()
        }
    }
}
