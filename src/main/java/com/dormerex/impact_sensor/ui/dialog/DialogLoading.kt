/*
 * Shows a loading overlay that the user cannot close with back or an outside tap, so whoever shows
 * it must also dismiss it.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.databinding.DialogLoadingBinding

class DialogLoading : DialogFragment() {

    val TAG: String = DialogFragment::class.java.simpleName
    private lateinit var binding: DialogLoadingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DialogLoadingBinding.inflate(inflater, container, false)
        // The dialog is null when the fragment is not shown as a dialog; otherwise its frame is
        // made transparent so only the layout shows.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        this.isCancelable = false
        return binding.root
    }

}
