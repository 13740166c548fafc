/*
 * Renders each graph packet as one row reading "N. dateTime", numbered from 1 by position, and
 * passes taps to the activity's listener. Each holder looks up its date view once, when it is
 * created.
 */
package com.dormerex.impact_sensor.ui.activity.impactGraph.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.model.XyzGraphModel
import com.dormerex.impact_sensor.ui.activity.impactGraph.GraphListActivity

import java.util.Locale

class ImpactsRecyclerAdapter(val context: Context, private val xyzImpactPackets: ArrayList<out XyzGraphModel?>, var listener: GraphListActivity.ImpactListener) :
    RecyclerView.Adapter<ImpactsRecyclerAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return xyzImpactPackets.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.impact_item, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // For example, position 0 gives the prefix "1. ". A null packet still gets a row, because
        // %s formats a null argument as "null".
        holder.date?.text =
            String.format(
                Locale.getDefault(),
                "%d. %s",
                position + 1,
                xyzImpactPackets.get(position)?.dateTime
            )
        // The closure keeps the position it was bound with. Tapping a row whose packet is null
        // does nothing.
        holder.itemView.setOnClickListener {
            xyzImpactPackets.get(position)?.let { it1 ->
                listener.onImpactSelected(
                    it1
                )
            }
        }
    }

    /**
     * Every position has its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The id is the position, so ids follow list order rather than packet identity.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var date: TextView? = null

        init {
            date = itemView.findViewById(R.id.date)
        }
    }

}
