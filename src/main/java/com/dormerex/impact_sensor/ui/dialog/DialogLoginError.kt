/*
 * Shows one of two login errors, chosen by the ErrorType passed to newInstance, and closes when OK
 * is tapped. The type is kept in the fragment arguments, and the getter reads it from them on
 * every access.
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
import com.dormerex.impact_sensor.databinding.DialogLoginErrorBinding

class DialogLoginError : DialogFragment() {

    /**
     * This is set through newInstance and kept in the arguments, so a dialog the system recreates
     * still has it.
     */
    private val errorType: ErrorType
        get() = requireArguments().getSerializable("errorType") as ErrorType
    /**
     * As an enum, the type is Serializable, which lets putSerializable store it in the arguments
     * bundle.
     */
    enum class ErrorType {
        INTERNET_ERROR,
        CREDENTIALS_ERROR
    }

    companion object {
        /**
         * Only this path sets the arguments; a dialog built with the plain constructor has none,
         * and reading errorType then throws.
         */
        fun newInstance(errorType: ErrorType): DialogLoginError {
            val dialogLoginError = DialogLoginError()
            dialogLoginError.arguments = Bundle().apply { putSerializable("errorType", errorType) }
            return dialogLoginError
        }

        const val TAG = "DialogLoginError"
    }

    private lateinit var binding: DialogLoginErrorBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DialogLoginErrorBinding.inflate(layoutInflater)
        // Null when the fragment is not shown as a dialog; otherwise the frame is made
        // transparent.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each branch sets both the title and the body. For example, INTERNET_ERROR shows the
        // no-connection title with the check-your-connection text. An ErrorType value outside both
        // branches would leave the layout's own text in place.
        if (errorType == ErrorType.INTERNET_ERROR){
            binding.dialogTitle.text = getString(R.string.no_internet_connection)
            binding.dialogText.text = getString(R.string.make_sure_you_have_internet_connection)
        }else if (errorType == ErrorType.CREDENTIALS_ERROR){
            binding.dialogTitle.text = getString(R.string.invalid_passcode)
            binding.dialogText.text = getString(R.string.please_try_again)
        }
        // OK only closes the dialog; the caller gets no callback.
        binding.okBtn.setOnClickListener {
            dismiss()
        }
    }
}
