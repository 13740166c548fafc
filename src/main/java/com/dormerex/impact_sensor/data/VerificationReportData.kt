/*
 * Builds a two-key JSON verification message from the given sensor name and the present time,
 * which TimeUtils supplies at each call.
 */
package com.dormerex.impact_sensor.data

import com.dormerex.impact_sensor.utils.TimeUtils
import org.json.JSONObject

class VerificationReportData(private val sensorName : String) {

    fun getJsonReport(): String{

        val report = JSONObject()

        report.put("deviceId", sensorName)
        report.put("timestamp", TimeUtils().getPresentTime())
        return report.toString()

    }
}
