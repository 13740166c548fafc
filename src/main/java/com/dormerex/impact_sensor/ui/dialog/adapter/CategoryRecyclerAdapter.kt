/*
 * Shows the photo_category string array as a single-choice list, with a checkmark on the last
 * tapped row. getCategoryName returns that row's title. initList must run before the RecyclerView
 * asks for items, because categories is lateinit.
 */
package com.dormerex.impact_sensor.ui.dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormerex.impact_sensor.R

class CategoryRecyclerAdapter(private val context: Context): RecyclerView.Adapter<CategoryRecyclerAdapter.MyViewHolder>() {
    class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var categoryName: TextView? = itemView.findViewById(R.id.category_title)
        var selectedState: ImageView? = itemView.findViewById(R.id.checkmark)
    }

    lateinit var categories: Array<String>
    /**
     * Holds -1 while nothing is chosen, and otherwise the index of the chosen row in categories.
     */
    private var selectedPosition = -1

    override fun onBindViewHolder(holder: MyViewHolder, pos: Int) {
        val title = categories[pos]
        holder.categoryName?.text = title

        if(selectedPosition == pos){
            holder.selectedState?.visibility = View.VISIBLE
        } else {
            holder.selectedState?.visibility = View.GONE
        }

        // The click keeps the position this row was bound with. It then redraws every row, so only
        // the newly chosen row shows its checkmark.
        holder.itemView.setOnClickListener {
            selectedPosition = pos
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * The array is reloaded without resetting selectedPosition, so an earlier choice keeps its
     * index.
     */
    fun initList() {
        categories = context.resources.getStringArray(R.array.photo_category)
    }

    /**
     * Returns an empty string when no row has been tapped.
     */
    fun getCategoryName(): String{
        return if(selectedPosition != -1) {
            categories[selectedPosition]
        } else
            ""
    }
}
