/*
 * Collects a race competitor's name, surname, race number and class on one step of the report
 * flow, stores them on the shared App.report, and then moves on to the accident photos screen.
 * init adds text watchers to the three text fields and fills the class spinner from the race_class
 * array. Every text change reruns checkInput, which enables the next button only while all three
 * fields are non-empty. loadSavedData refills the fields and the spinner from any competitor
 * already on the report, then runs checkInput so the button matches the restored text.
 */
package com.dormerex.impact_sensor.ui.activity.reportInformation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.model.CompetitorModel
import com.dormerex.impact_sensor.databinding.ActivityCompetitorBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.dialog.DialogOtherVehicle
import com.dormerex.impact_sensor.utils.Constants

class CompetitorActivity : BaseActivity() {
    private lateinit var binding: ActivityCompetitorBinding
    private val TAG = "CompetitorActivity"
    // Class spinner position that opens the other-vehicle dialog
    private val OTHER = 7
    override fun getLayoutResource(): View {
        binding = ActivityCompetitorBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getBackArrowActive(): Boolean {
        // The back arrow is active only once the report holds at least one graph packet.
        return App.report.xyzReportModel.xyzGraphPackets.isNotEmpty()
    }

    override fun getToolbar(): ToolbarBinding {
        return binding.toolbar
    }

    override fun init() {
        setScreenNumber(Constants.COMPETITOR_SCREEN)
        setStepBar(Constants.STEP_BAR_COMPETITOR, binding.stepbar)
        listenChanges(binding.nameEt)
        listenChanges(binding.surnameEt)
        listenChanges(binding.raceNumberEt)
        initSpinner()

    }

    private fun listenChanges(it: EditText) {
        it.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkInput()

            }

        })
    }

    private fun initSpinner() {
        val items= resources.getStringArray(R.array.race_class)
        val adapter = ArrayAdapter(this, R.layout.spinner_item, items)
        binding.classSpinner.adapter = adapter
        binding.classSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position == OTHER) {
                    DialogOtherVehicle.newInstance()
                        .show(supportFragmentManager, "DialogOtherVehicle")
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * This is called after every edit, so the click listener is set again or cleared each time the
     * fields change.
     */
    private fun checkInput() {
        if (binding.nameEt.text.isNotEmpty()
            && binding.surnameEt.text.isNotEmpty()
            && binding.raceNumberEt.text.isNotEmpty()
        ) {
            binding.nextBtn.alpha = 1f
            // The listener reads the fields and spinner when clicked, not when it is set, so edits
            // made after enabling are still saved.
            binding.nextBtn.setOnClickListener {
                App.report.competitor = CompetitorModel(
                    binding.nameEt.text.toString(),
                    binding.surnameEt.text.toString(),
                    binding.classSpinner.selectedItem.toString(),
                    binding.raceNumberEt.text.toString().toLong(),
                    resources.getStringArray(R.array.race_class).toList()
                )
                moveToActivityAndSetupUpload(AccidentPhotosActivity())
            }
        } else {
            binding.nextBtn.alpha = 0.5f
            // Lowering alpha only dims the button, so the listener is removed to make clicks do
            // nothing.
            binding.nextBtn.setOnClickListener(null)
        }
    }

    override fun loadSavedData() {
        val competitor = App.report.competitor
        if (competitor?.name != null)
            binding.nameEt.setText(competitor.name)
        if (competitor?.surname != null)
            binding.surnameEt.setText(competitor.surname)
        val items= resources.getStringArray(R.array.race_class)
        // indexOf gives -1 when classType is null or not in race_class, so the spinner then keeps
        // its current selection.
        if (items.indexOf(competitor?.classType)!=-1)
            binding.classSpinner.setSelection(resources.getStringArray(R.array.race_class).indexOf(competitor?.classType))
        // The race number is restored whenever a competitor exists, e.g. 42 becomes the text "42".
        if (competitor != null) {
            binding.raceNumberEt.setText(competitor.raceNumber.toString())
        }
        // This sets the button state even when no field was refilled, such as when there is no
        // saved competitor yet.
        checkInput()
    }

    override fun getLogoutActive(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return true
    }
}
