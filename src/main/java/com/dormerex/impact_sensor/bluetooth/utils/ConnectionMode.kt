/*
 * Fixed set of two connection modes: ACTIVATOR and IMPACTS.
 */
package com.dormerex.impact_sensor.bluetooth.utils

enum class ConnectionMode {
    ACTIVATOR,
    IMPACTS
}
