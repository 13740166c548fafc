/*
 * Holds activation details that callers set through public fields, and serialises them into a
 * six-key JSON string in getJsonReport. Private getters feed that method. Time values fall back to
 * "n/a" when no TimeDataModel is set, while the sensor name, voltage and email are returned as
 * stored.
 */
package com.dormerex.impact_sensor.data

import com.dormerex.impact_sensor.data.model.TimeDataModel
import com.dormerex.impact_sensor.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject

class ActivationReportData {
    var timeDataModel: TimeDataModel? = null
    var batteryVoltage = 0
    var sensorName: String = ""
    /**
     * Written as "n/a" unless a caller assigns an address.
     */
    var emailAddress: String = "n/a"


    private fun getIdrTime(): String {
        return timeDataModel?.idrTime ?: "n/a"
    }

    private fun getMobileTime(): String {
        return timeDataModel?.mobileTime ?: "n/a"
    }

    private fun getVoltage(): Int {
        return batteryVoltage
    }

    private fun getSensorId(): String {
        return sensorName
    }

    private fun getEmail(): String {
        return emailAddress
    }

    @Throws(JSONException::class)
    fun getJsonReport() : String{

        val report = JSONObject()

        report.put("deviceId", getSensorId())
        report.put("idrTime", getIdrTime())
        report.put("mobileTime", getMobileTime())
        // A new AppUtils is created on each call, so the version is read each time a report is
        // built.
        report.put("appVersion", AppUtils().getAppVersionName())
        report.put("batteryVoltage", getVoltage())
        report.put("userEmail", getEmail())

        return report.toString()
    }


}
