package com.dormerex.impact_sensor.data.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dormerex.impact_sensor.utils.ByteUtils
import java.io.ByteArrayOutputStream
import org.json.JSONObject

@Suppress("BooleanLiteralArgument")
data class PhotoModel(
    @Transient val photo: Bitmap,
    val type: String,
    val index: Int,
    val category: Int,
) {

    /*  Photo Object Structure:
        photo = {
            photoCounter: int,
            photoData: string,
            photoCategory: int
    }   */
    val photoObject: JSONObject = JSONObject().apply {
        // Built once per instance, so every new PhotoModel, copies included, pays for the JPEG
        // encoding.
        put("photoCounter", index)
        put("photoCategory", category)
        // Hex doubles the size, since each byte becomes two characters.
        put("photoData", getPhotoHexString())
    }

    /**
     * @return The image from the photoObject as a Bitmap
     */
    fun getImage(): Bitmap {
        val photoHexData = photoObject.getString("photoData")
        val photoByteArray = ByteUtils.hexArrayToByte(photoHexData)
        // Returns the lossy quality-70 JPEG copy, not the original photo, so any alpha is lost.
        return BitmapFactory.decodeByteArray(photoByteArray, 0, photoByteArray.size)
    }

    /**
     * @return The hex string of the photo
     */
    private fun getPhotoHexString(): String {

        val byteArrayOutputStream = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream)

        return ByteUtils.byteArrayToHex(byteArrayOutputStream.toByteArray())
    }

}
