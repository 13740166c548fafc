/*
 * Shows an impact recording's X, Y and Z curves in a full-screen dialog with an OK button that
 * closes it. The model travels in the fragment arguments and is read lazily, the first time
 * drawGraph uses it. onCreateDialog builds a titleless window with a transparent background that
 * fills the screen. onCreateView inflates the layout, and onViewCreated draws the graph and then
 * wires the button, so the binding exists before drawGraph runs.
 */
package com.dormerex.impact_sensor.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.model.XyzGraphModel
import com.dormerex.impact_sensor.databinding.DialogImpactGraphBinding
import com.jjoe64.graphview.LegendRenderer
import com.jjoe64.graphview.series.LineGraphSeries

/**
 * Shows the X, Y and Z impact curves of the given model on one graph. The model is taken as a
 * constructor argument and kept in the arguments, so the system can recreate the dialog; create it
 * through the constructor or newInstance.
 */
class DialogImpactGraph() : DialogFragment() {

    /**
     * Read once, on first access. It fails if the fragment has no arguments, or if the key is
     * missing, because the cast is to a non-null type.
     */
    private val impactModel by lazy { requireArguments().getSerializable("impactModel") as XyzGraphModel }

    constructor(impactModel: XyzGraphModel) : this() {
        // The key here must match the one read by impactModel.
        arguments = Bundle().apply { putSerializable("impactModel", impactModel) }
    }

    private lateinit var binding: DialogImpactGraphBinding

    companion object {
        fun newInstance(impactModel: XyzGraphModel): DialogImpactGraph {
            return DialogImpactGraph(impactModel)
        }

        const val TAG = "DialogImpactGraph"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // This root only holds a place: DialogFragment later sets the view returned by
        // onCreateView as the dialog's content.
        val root = RelativeLayout(activity)
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val dialog = Dialog(requireActivity())
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        // The transparent background and the match-parent size remove the default dialog frame, so
        // the inflated layout fills the whole screen.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return dialog

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DialogImpactGraphBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is already set when drawGraph uses it.
        drawGraph()
        binding.okBtn.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Builds three series that share a white background and a thickness of 3, and differ only in
     * colour and title. It then sets the viewport and legend before adding the series.
     */
    private fun drawGraph() {

        val xDataSet = LineGraphSeries(impactModel.getXDataPoints())
        // Throws if the fragment is detached; here it is only reached from onViewCreated.
        xDataSet.backgroundColor = ContextCompat.getColor(activity?.applicationContext!!, R.color.color_white)
        xDataSet.thickness = 3
        xDataSet.color = ContextCompat.getColor(activity?.applicationContext!!, R.color.color_x)
        xDataSet.title = "X"

        val yDataSet = LineGraphSeries(impactModel.getYDataPoints())
        yDataSet.backgroundColor = ContextCompat.getColor(activity?.applicationContext!!, R.color.color_white)
        yDataSet.thickness = 3
        yDataSet.color = ContextCompat.getColor(activity?.applicationContext!!, R.color.color_y)
        yDataSet.title = "Y"

        val zDataSet = LineGraphSeries(impactModel.getZDataPoints())
        zDataSet.backgroundColor = ContextCompat.getColor(activity?.applicationContext!!, R.color.color_white)
        zDataSet.thickness = 3
        zDataSet.color = ContextCompat.getColor(activity?.applicationContext!!, R.color.color_z)
        zDataSet.title = "Z"


        // X runs from 0 to the model's largest time, and Y is bounded by its smallest and largest
        // impact. For a largest time of 120, the X bounds are 0 to 120.
        binding.graphImpactView.viewport.setMinX(0.0)
        binding.graphImpactView.viewport.setMaxX(impactModel.getMaxTimeValue())
        binding.graphImpactView.viewport.setMaxY(impactModel.getMaxImpactValue())
        binding.graphImpactView.viewport.setMinY(impactModel.getMinImpactValue())
        // Lets the user zoom and drag the graph to look at part of a long recording.
        binding.graphImpactView.viewport.isScalable = true
        binding.graphImpactView.viewport.setScrollable(true)
        binding.graphImpactView.legendRenderer.isVisible = true
        binding.graphImpactView.legendRenderer.backgroundColor =
            ContextCompat.getColor(activity?.applicationContext!!, R.color.color_blue_alpha)
        binding.graphImpactView.legendRenderer.setAlign(LegendRenderer.LegendAlign.BOTTOM)
        // The axis titles read the model's values as G against milliseconds.
        binding.graphImpactView.gridLabelRenderer.verticalAxisTitle = "G"
        binding.graphImpactView.gridLabelRenderer.horizontalAxisTitle = "ms"

        binding.graphImpactView.addSeries(xDataSet)
        binding.graphImpactView.addSeries(yDataSet)
        binding.graphImpactView.addSeries(zDataSet)

    }

}
