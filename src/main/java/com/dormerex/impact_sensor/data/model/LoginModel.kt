/*
 * Holds status and asn strings that Gson maps by their SerializedName keys.
 */
package com.dormerex.impact_sensor.data.model

import com.google.gson.annotations.SerializedName

data class LoginModel(
    @SerializedName("status")
    var status: String = "",

    @SerializedName("asn")
    var asn: String = "",
)
