/*
 * Collects sensor data: graph samples keyed by counter, impact packets in arrival order, and raw
 * bytes kept both as bytes and as hex text. clearReport resets all of it so the object can be
 * reused.
 */
package com.dormerex.impact_sensor.data.model

import com.dormerex.impact_sensor.utils.ByteUtils

class XyzReportsModel {

    var sensorRawDataLength : Int = 0
    var xyzGraphPackets = HashMap<Int, XyzGraphModel>()
    var xyzImpactPackets = arrayListOf<XyzImpactModel>()
    var sensorRawDataHex = ""
    var sensorRawDataBytes = byteArrayOf()

    fun addGraphReport(counter: Int, impact: XyzGraphModel) {
        // A repeated counter appends to the stored model's samples instead of replacing it, so
        // getImpactCount counts distinct counters.
        if (this.xyzGraphPackets.containsKey(counter)) {
            //Add new data in existing XyzGraphModel
            xyzGraphPackets[counter]?.mergeModel(impact)
        }
        else {
            xyzGraphPackets[counter] = impact
        }
    }

    fun addImpactReport(report: XyzImpactModel) {
        this.xyzImpactPackets.add(report)
    }

    fun addSensorRawData(packetPart: ByteArray) {
        this.sensorRawDataHex += ByteUtils.byteArrayToHex(packetPart)
        this.sensorRawDataBytes += packetPart
        // Holds the hex string's length, not the byte count.
        this.sensorRawDataLength = this.sensorRawDataHex.length
    }

    fun getImpactCount() : Int {
        return this.xyzGraphPackets.size
    }

    fun getPacketCount() : Int {
        return this.xyzImpactPackets.size
    }

    fun clearReport() {
        xyzGraphPackets.clear()
        xyzImpactPackets.clear()
        sensorRawDataHex = ""
        sensorRawDataBytes = byteArrayOf()
        sensorRawDataLength = 0
    }
}
