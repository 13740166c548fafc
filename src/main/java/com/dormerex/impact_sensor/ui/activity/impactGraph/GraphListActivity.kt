/*
 * Shows the impacts stored in the current report as a numbered list, opens a graph dialog for a
 * tapped impact, and moves to the competitor screen when the next button is pressed. The view
 * binding is created in getLayoutResource and then read by getToolbar, init and initRecyclerView,
 * so that method must run before them. The list is built in loadSavedData rather than init, from
 * whatever App.report holds at that moment.
 */
package com.dormerex.impact_sensor.ui.activity.impactGraph

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.data.model.XyzGraphModel
import com.dormerex.impact_sensor.databinding.ActivityImpactsListBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.impactGraph.adapter.ImpactsRecyclerAdapter
import com.dormerex.impact_sensor.ui.activity.reportInformation.CompetitorActivity
import com.dormerex.impact_sensor.ui.dialog.DialogImpactGraph
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.Constants

class GraphListActivity : BaseActivity() {

    /**
     * Assigned only in getLayoutResource; as a lateinit, reading it before that call throws.
     */
    private lateinit var binding: ActivityImpactsListBinding
    private lateinit var impactsAdapter: ImpactsRecyclerAdapter

    override fun getLayoutResource(): View {
        binding= ActivityImpactsListBinding.inflate(layoutInflater)
        return  binding.root
    }

    override fun getBackArrowActive(): Boolean {
        return false
    }

    override fun getLogoutActive(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun getToolbar(): ToolbarBinding {
        return binding.toolbar
    }


    override fun init() {
        setScreenNumber(Constants.GRAPH_LIST_SCREEN)

        // The logout button is hidden directly on the toolbar binding, as well as through
        // getLogoutActive returning false.
        binding.toolbar.logoutBtn.visibility = View.GONE

        binding.nextBtn.setOnClickListener {
            moveToActivityAndSetupUpload(CompetitorActivity())}
    }

    override fun loadSavedData() {
        initRecyclerView()
    }

    private fun initRecyclerView(){
        // Packets are passed through AppUtils getSortedReportsArray before display, so list
        // positions follow that order. The dialog is shown only when newInstance returns non-null.
        impactsAdapter = ImpactsRecyclerAdapter(applicationContext, AppUtils().getSortedReportsArray(App.report.xyzReportModel.xyzGraphPackets),object :ImpactListener{
                override fun onImpactSelected(graphModel: XyzGraphModel) {
                    DialogImpactGraph.newInstance(graphModel)?.show(
                        supportFragmentManager,
                        "DialogImpactGraph"
                    )
                }
            })
        binding.recyclerView.layoutManager= LinearLayoutManager(this)
        binding.recyclerView.adapter=impactsAdapter
    }

    /**
     * The adapter calls this only with the non-null model of a tapped row.
     */
    interface ImpactListener {
        fun onImpactSelected(graphModel: XyzGraphModel)
    }

}
