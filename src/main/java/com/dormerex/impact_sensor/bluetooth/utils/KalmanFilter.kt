package com.dormerex.impact_sensor.bluetooth.utils

/**
 * One-dimensional Kalman filter for RSSI readings: the first reading is taken as it is, and each
 * later one moves the estimate by the Kalman gain.
 */
class KalmanFilter(
    private val processNoise: Double = 0.5,
    private val measurementNoise: Double = 2.0
) {
    private var estimate = 0.0
    private var errorCovariance = 1.0
    private var initialized = false

    fun applyFilter(rssi: Int): Double {
        if (!initialized) {
            initialized = true
            estimate = rssi.toDouble()
            return estimate
        }
        val predictedCovariance = errorCovariance + processNoise
        val gain = predictedCovariance / (predictedCovariance + measurementNoise)
        estimate += gain * (rssi - estimate)
        errorCovariance = (1 - gain) * predictedCovariance
        return estimate
    }
}
