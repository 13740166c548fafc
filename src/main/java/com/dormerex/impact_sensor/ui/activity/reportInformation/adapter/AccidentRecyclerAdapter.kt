/*
 * Feeds accident photos from the shared report into a RecyclerView, each row showing a photo's
 * type label and bitmap. checkPlaceHolder and initWithElements pull the list from
 * App.report.accidentPhotosModel. When the report has no photos, checkPlaceHolder instead inserts
 * one placeholder entry with category 999. isNotEmpty and getValidPhotoSize treat that category as
 * not a real photo, so a list holding only the placeholder counts as zero.
 */
package com.dormerex.impact_sensor.ui.activity.reportInformation.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.model.PhotoModel

class AccidentRecyclerAdapter(val context: Context) :
    RecyclerView.Adapter<AccidentRecyclerAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var type: TextView? = itemView.findViewById(R.id.photo_type)
        var image: ImageView? = itemView.findViewById(R.id.photo)
    }

    private var elements: ArrayList<PhotoModel> = ArrayList()

    override fun getItemCount(): Int {
        return elements.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.accident_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.type?.text = elements[position].type
        holder.image?.setImageBitmap(elements[position].getImage())

    }

    fun initWithElements() {
        // When only the placeholder or nothing is held, the list is cleared before the reference
        // is swapped for the report's list.
        if (!isNotEmpty())
            elements.clear()
        elements = App.report.accidentPhotosModel.getPhotoModels()
        notifyDataSetChanged()
    }

    fun checkPlaceHolder() {
        // A positive photo count replaces the list outright, while the placeholder is added only
        // to an empty list, so repeated calls never stack placeholders.
        if (App.report.accidentPhotosModel.photoCount > 0) {
            elements = App.report.accidentPhotosModel.getPhotoModels()
        } else if (elements.isEmpty()) {
            // Placeholder entry; category 999 marks it as not a real photo
            elements.add(
                PhotoModel(
                    BitmapFactory.decodeResource(context.resources, R.drawable.photo_camera_background),
                    "Add photo",
                    0,
                    999
                )
            )
        }
    }

    fun isNotEmpty(): Boolean {
        return elements.any { it.category != 999 }
    }


    fun getValidPhotoSize(): Int {
        // For example, a list holding only the placeholder gives 0, and three real photos give 3.
        return if (isNotEmpty()) elements.size else 0
    }
}
