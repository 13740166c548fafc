/*
 * Holds one packet's header fields and its measurements string, and mirrors them into a JSONObject
 * built once at construction.
 */
package com.dormerex.impact_sensor.data.model

import org.json.JSONObject

data class XyzImpactModel(
    val packetFormat: Int,
    var packetCounter: Int,
    var packetSize: Int,
    var date: String,
    var checksum: String,
    var measurementCount: Int,
    var measurements: String,
)
{
    val jsonObject = JSONObject()

    /**
     * Runs only once, so later changes to the var fields do not reach jsonObject.
     */
    init {
        jsonObject.put("packetFormat", packetFormat)
        jsonObject.put("packetCounter", packetCounter)
        jsonObject.put("packetSize", packetSize)
        jsonObject.put("date", date)
        jsonObject.put("checksum", checksum)
        jsonObject.put("measurementCount", measurementCount)
        jsonObject.put("measurements", measurements)
    }
}
