package com.dormerex.impact_sensor.data.model

import com.jjoe64.graphview.series.DataPoint

data class XyzGraphModel(
    val dateTime: String,
    var xValuesArrayList: ArrayList<Double>,
    var yValuesArrayList: ArrayList<Double>,
    var zValuesArrayList: ArrayList<Double>,
) : java.io.Serializable
{
    private val TAG = "XyzGraphModel"

    // Time step between two consecutive samples on the x axis
    private val RECORD_TIME : Double = 0.625

    var xDataPointArray: ArrayList<DataPoint> = arrayListOf()

    /**
     * Rebuilds the cached points from scratch, so repeated calls don't duplicate them. Sample i
     * sits at time 0.625 * i, e.g. index 4 at 2.5. Indices only rise, so the sort keeps the order.
     */
    fun getXDataPoints(): Array<DataPoint> {
        xDataPointArray.clear()
        xValuesArrayList.forEachIndexed { index, element ->
            xDataPointArray.add(DataPoint(RECORD_TIME * index, element))
        }

        if (xDataPointArray.size > 1) {
            xDataPointArray.sortBy { it.x }
        }

        return xDataPointArray.toTypedArray()
    }

    var yDataPointArray: ArrayList<DataPoint> = arrayListOf()

    /**
     * Same rules as getXDataPoints, for the y samples.
     */
    fun getYDataPoints(): Array<DataPoint> {
        yDataPointArray.clear()
        yValuesArrayList.forEachIndexed { index, element ->
            yDataPointArray.add(DataPoint(RECORD_TIME * index, element))
        }

        if (yDataPointArray.size > 1) {
            yDataPointArray.sortBy { it.x }
        }

        return yDataPointArray.toTypedArray()
    }

    var zDataPointArray: ArrayList<DataPoint> = arrayListOf()

    /**
     * Same rules as getXDataPoints, for the z samples.
     */
    fun getZDataPoints(): Array<DataPoint> {
        zDataPointArray.clear()
        zValuesArrayList.forEachIndexed { index, element ->
            zDataPointArray.add(DataPoint(RECORD_TIME * index, element))
        }

        if (zDataPointArray.size > 1) {
            zDataPointArray.sortBy { it.x }
        }

        return zDataPointArray.toTypedArray()
    }

    /**
     * Appends the other model's samples after this one's, and dateTime stays this model's. Cached
     * point arrays change only on the next get*DataPoints call.
     */
    fun mergeModel(newModel: XyzGraphModel) {
        xValuesArrayList.addAll(newModel.xValuesArrayList)
        yValuesArrayList.addAll(newModel.yValuesArrayList)
        zValuesArrayList.addAll(newModel.zValuesArrayList)
    }

    /**
     * Reads the cached point arrays, not the value lists, so the get*DataPoints methods must
     * run first. Throws when all three are empty.
     */
    fun getMinImpactValue() : Double = getAllImpactValues().minOrNull()!!
    fun getMaxImpactValue() : Double = getAllImpactValues().maxOrNull()!!

    /**
     * Same precondition as getMinImpactValue. The result is 0.625 * (longest list size - 1).
     */
    fun getMaxTimeValue() : Double {
        val timeList = ArrayList<Double>()
        xDataPointArray.forEach { timeList.add(it.x) }
        yDataPointArray.forEach { timeList.add(it.x) }
        zDataPointArray.forEach { timeList.add(it.x) }
        return timeList.maxOrNull()!!
    }

    private fun getAllImpactValues() : ArrayList<Double> {
        val impactList = ArrayList<Double>()
        xDataPointArray.forEach { impactList.add(it.y) }
        yDataPointArray.forEach { impactList.add(it.y) }
        zDataPointArray.forEach { impactList.add(it.y) }
        return impactList
    }
}
