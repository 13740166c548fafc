/*
 * Lets the user confirm the ASN value stored at login or pick another one by country, and writes
 * the answer to App.report.asnSelectedValue. The check layout shows first. Pressing no swaps it
 * for the selection layout and fills a country spinner from the keys of AsnUtils().countryMap.
 * Choosing a country fills the ASN spinner from that country's list and reveals the done button.
 * In this code, dismiss is called only from the yes and done handlers, each right after the value
 * is stored.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.databinding.DialogSelectAsnBinding
import com.dormerex.impact_sensor.utils.AsnUtils

class DialogSelectAsn : DialogFragment() {
    private lateinit var binding: DialogSelectAsnBinding

    companion object {
        const val  TAG = "DialogSelectAsn"
        fun newInstance() : DialogSelectAsn{
            return DialogSelectAsn()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogSelectAsnBinding.inflate(layoutInflater)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With cancelling off, back presses and taps outside do not close the dialog, so the user
        // must answer through yes or done.
        isCancelable = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val asnLoginValue = App.report.asnLoginValue
        // The login value is formatted into the title string, so the user sees which ASN they are
        // confirming.
        binding.asnCheckTitle.text = getString(R.string.asn_check_title_text, asnLoginValue)
        binding.yesBtn.setOnClickListener {
            App.report.asnSelectedValue = asnLoginValue
            dismiss()
        }
        binding.noBtn.setOnClickListener {
            binding.checkLayout.visibility = View.GONE
            binding.selectionLayout.visibility = View.VISIBLE
            var asnUtils = AsnUtils()
            val countryList = asnUtils.countryMap.keys()
            val countries = countryList.toTypedArray()
            val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, countries)
            binding.asnCountrySpinner.adapter = adapter
            // A Spinner reports its initial selection once laid out, so the ASN list for the first
            // country appears without a tap.
            binding.asnCountrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                    initAsnSpinner(countries[pos])
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }
        }
    }

    /**
     * The country must be a key of countryMap, because a missing key gives a null list and the !!
     * below throws.
     */
    internal fun initAsnSpinner(country: String?){
        binding.asnTitle.visibility = View.VISIBLE
        binding.asnSpinner.visibility = View.VISIBLE
        binding.doneBtn.visibility = View.VISIBLE
        val asnList = AsnUtils().countryMap[country]
        val asnArray = asnList?.toTypedArray()
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, asnArray!!)
        binding.asnSpinner.adapter = adapter
        // Each country choice replaces this listener, and the ASN is read from the spinner only
        // when done is pressed.
        binding.doneBtn.setOnClickListener {
            val asn = binding.asnSpinner.selectedItem.toString()
            App.report.asnSelectedValue = asn
            dismiss()
        }
    }
}
