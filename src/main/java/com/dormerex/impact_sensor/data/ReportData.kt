/*
 * Gathers the data for one impact report in mutable fields that callers fill in: photos, sensor
 * packet data, user, competitor, location, times, ASN values and battery voltage. getJsonReport
 * then flattens them into a single JSON string. Private getters turn absent parts into defaults
 * ("n/a", empty string, -1 or 0), so those keys hold defaults instead of nulls. reportId is kept
 * on the object but is not written into the JSON.
 */
package com.dormerex.impact_sensor.data

import com.dormerex.impact_sensor.data.model.AccidentPhotosModel
import com.dormerex.impact_sensor.data.model.AdditionalInfoModel
import com.dormerex.impact_sensor.data.model.CompetitorModel
import com.dormerex.impact_sensor.data.model.SubmitUserInfo
import com.dormerex.impact_sensor.data.model.TimeDataModel
import com.dormerex.impact_sensor.data.model.XyzReportsModel
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.TimeUtils
import org.json.JSONObject

class ReportData (val reportId: Long) {
    private val TAG = "ReportData"
    var accidentPhotosModel = AccidentPhotosModel()
    var xyzReportModel = XyzReportsModel()
    var userInfo: SubmitUserInfo? = null
    var additionalInfo: AdditionalInfoModel? = null
    /**
     * Coordinates are kept and sent as strings, defaulting to "1.0" until a caller sets them.
     */
    var reportLatitude: String = "1.0"
    var reportLongitude: String = "1.0"
    var competitor: CompetitorModel? = null
    var sensorName: String = "n/a"
    var advertisingData: String = "n/a"
    var scanTime: String = "n/a"
    var timeDataModel: TimeDataModel? = null
    var asnSelectedValue: String = ""
    var asnLoginValue: String = ""
    var hasIhex = -1 // 1 true 0 false and -1 unknown
    /**
     * Sent unchanged, so -1 appears in the JSON when no screen was recorded.
     */
    var screenNumber = -1
    var batteryVoltage = 0
    /**
     * Starts true and changes only when a caller assigns it; isNotCompleteReport simply returns
     * it.
     */
    var isNotCompleted : Boolean = true

    private fun getUniqueImpactRef(): String {
        // Sensor name and scan time joined by a space; with neither set this yields "n/a n/a".
        return "$sensorName $scanTime"
    }

    private fun getUserName(): String {
        return userInfo?.name ?: "n/a"
    }

    private fun getUserEmail(): String {
        return userInfo?.email ?: "n/a"
    }

    private fun getCompetitorName(): String {
        // Name and surname joined by a space, e.g. "A" and "B" give "A B"; with no competitor the
        // result is "n/a".
        return if (competitor != null) {
            competitor!!.name + " " + competitor!!.surname
        } else {
            "n/a"
        }
    }

    private fun getClassType(): Int {
        // -1 marks a missing competitor, as raceNumber falls back to 0L below.
        return competitor?.classIndex ?: -1
    }

    private fun getRaceNumber(): Long {
        return competitor?.raceNumber ?: 0L
    }

    private fun getPhotoCount() : Int{
        return accidentPhotosModel.photoCount
    }

    private fun getNotes(): String {
        return additionalInfo?.notes ?: ""
    }

    private fun getMedicalNotes(): String {
        return additionalInfo?.medicalNotes ?: ""
    }

    private fun getPacketCount(): Int {
        return xyzReportModel.getPacketCount()
    }

    private fun getImpactCount(): Int {
        return xyzReportModel.getImpactCount()
    }

    private fun getRawHexData(): String {
        return xyzReportModel.sensorRawDataHex
    }

    private fun getRawHexDataLength(): String {
        return xyzReportModel.sensorRawDataLength.toString()
    }

    private fun getIdrTime(): String {
        return timeDataModel?.idrTime ?: "n/a"
    }

    private fun getMobileTime(): String {
        return timeDataModel?.mobileTime ?: "n/a"
    }

    private fun getSelectedAsn(): String {
        // The selected ASN wins when it is non-empty; otherwise the login ASN is used, e.g.
        // selected "" and login "X1" give "X1".
        return if (asnSelectedValue.isEmpty()) asnLoginValue else asnSelectedValue
    }

    private fun getAdvertisingInfo(): String {
        return advertisingData
    }

    private fun getVoltage(): Int{
        return batteryVoltage
    }

    fun isNotCompleteReport(): Boolean{
        return isNotCompleted
    }

    fun getJsonReport(): String {
        val report = JSONObject()

        // The incident time is taken when the JSON is built, not stored, so two calls can give
        // different values.
        report.put("incidentTime", TimeUtils().getPresentTime())
        report.put("latitude", reportLatitude)
        report.put("longitude", reportLongitude)
        report.put("userName", getUserName())
        report.put("userEmail", getUserEmail())
        report.put("competitorName", getCompetitorName())
        report.put("idrTime", getIdrTime())
        report.put("mobileTime", getMobileTime())
        report.put("class", getClassType())
        report.put("raceNumber", getRaceNumber())
        report.put("screenNumber", screenNumber)
        report.put("uniqueImpactRef", getUniqueImpactRef())
        report.put("totalPacketCount", getPacketCount())
        report.put("totalImpactCount", getImpactCount())
        report.put("additionalNotes", getNotes())
        report.put("medicalNotes", getMedicalNotes())
        // The raw login ASN is sent as well, next to the resolved value under selectedAsn.
        report.put("loginAsn", asnLoginValue)
        report.put("selectedAsn", getSelectedAsn())
        report.put("appVersion", AppUtils().getAppVersionName())
        report.put("advertisingInfo", getAdvertisingInfo())
        report.put("batteryVoltage", getVoltage())
        report.put("hasIhex", hasIhex)
        // The length goes in as a string, while the packet and impact counts go in as numbers.
        report.put("rawSensorDataLength", getRawHexDataLength())
        report.put("photoTotalCount", getPhotoCount())
        report.put("photos", accidentPhotosModel.getJsonArray())
        report.put("rawSensorData", getRawHexData())

        return report.toString()
    }




}
