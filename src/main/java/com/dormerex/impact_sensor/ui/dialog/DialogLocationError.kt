/*
 * Asks the user to turn on location. One button opens the system location settings and closes the
 * dialog, the other only closes it. Nothing reports the user's choice back, so the caller has to
 * check location again.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.databinding.DialogLocationRequestBinding

class DialogLocationError : DialogFragment() {

    private lateinit var binding: DialogLocationRequestBinding
    companion object {
        fun newInstance(): DialogLocationError {
            return DialogLocationError()
        }

        const val TAG = "DialogLocationError"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DialogLocationRequestBinding.inflate(inflater, container, false)
        // Skipped when the fragment is not shown as a dialog; otherwise the default frame is made
        // transparent.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.turnOnBtn.setOnClickListener {
            // Closes right after starting the settings screen, whether or not the user then
            // enables location.
            openLocationSettings()
            dismiss()
        }
        binding.cancelBtn.setOnClickListener {
            dismiss()
        }
    }

    private fun openLocationSettings() {
        // This standard settings action opens the system's location settings screen.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        requireContext().startActivity(intent)
    }

}
