/*
 * Pairs a mobile time string with an idrTime string, both kept unparsed.
 */
package com.dormerex.impact_sensor.data.model

data class TimeDataModel(
    val mobileTime: String,
    val idrTime: String,

    )
