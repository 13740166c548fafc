package com.dormerex.impact_sensor.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.databinding.DialogLogoutBinding

/**
 * Asks the user to confirm logout. The logout itself is left to the listener.
 */
class DialogLogout : DialogFragment() {

    private lateinit var binding: DialogLogoutBinding
    /**
     * This is set by newInstance. A dialog the system recreated has none and closes at once.
     */
    lateinit var listener: LogoutListener

    interface LogoutListener {
        fun onLogout()
    }

    companion object {
        fun newInstance(listener: LogoutListener): DialogLogout {
            val dialogLogout = DialogLogout()
            dialogLogout.listener = listener
            return dialogLogout
        }

        const val TAG = "DialogLogout"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DialogLogoutBinding.inflate(inflater, container, false)
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, the dialog has no listener: it closes, and its screen offers it
        // again.
        if (!::listener.isInitialized) return dismiss()
        // Yes calls the listener first, then closes the dialog. No only closes it and never calls
        // the listener.
        binding.yesBtn.setOnClickListener {
            listener.onLogout()
            dismiss()
        }
        binding.noBtn.setOnClickListener {
            dismiss()
        }
    }
}
