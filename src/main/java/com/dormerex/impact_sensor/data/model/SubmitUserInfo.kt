/*
 * Pairs a name with an email as an immutable value holder.
 */
package com.dormerex.impact_sensor.data.model

data class SubmitUserInfo(
    val name:String,
    val email:String,
)
