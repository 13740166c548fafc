/*
 * Informational dialog that borrows the QR-code error layout and replaces its title and text with
 * the other-vehicle message; OK just dismisses. It needs no listener or arguments, so an instance
 * recreated by the system still works.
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
import com.dormerex.impact_sensor.databinding.DialogQrcodeErrorBinding

/**
 * Shown when the "other" class is chosen: asks for the vehicle to be described in the notes.
 */
class DialogOtherVehicle : DialogFragment() {
    companion object {
        const val TAG = "DialogOtherVehicle"
        fun newInstance(): DialogOtherVehicle {
            return DialogOtherVehicle()
        }
    }

    private lateinit var binding: DialogQrcodeErrorBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogQrcodeErrorBinding.inflate(inflater, container, false)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dialogTitle.text = getString(R.string.other_vehicle_title)
        binding.dialogText.text = getString(R.string.other_vehicle_message)
        // isCancelable keeps its default here, so back or an outside tap also closes the dialog.
        binding.okBtn.setOnClickListener {
            dismiss()
        }
    }
}
