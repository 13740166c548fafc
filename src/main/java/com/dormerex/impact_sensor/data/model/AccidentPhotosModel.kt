/*
 * Keeps photo models and their JSON objects in two parallel lists, in insertion order, so they can
 * be exported as one JSON array.
 */
package com.dormerex.impact_sensor.data.model

import org.json.JSONArray
import org.json.JSONObject

class AccidentPhotosModel {
    private val photosArray = ArrayList<JSONObject>()
    private val photoModelsList = ArrayList<PhotoModel>()


    val photoCount: Int
        get() = photoModelsList.size

    fun addPhotoModel(model: PhotoModel) {
        photoModelsList.add(model)
        // Adding to both lists here keeps them the same length and order.
        photosArray.add(model.photoObject)
    }

    fun getPhotoModels(): ArrayList<PhotoModel> {
        return photoModelsList
    }

    fun getJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        photosArray.forEach {
            jsonArray.put(it)
        }
        return jsonArray
    }
}
