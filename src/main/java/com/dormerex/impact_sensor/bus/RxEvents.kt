package com.dormerex.impact_sensor.bus

//data classes of rxBus publish-subscribe module
class RxEvents {
    /**
     * Listeners pick events by class through RxBus.listen, so each event needs its own type.
     */
    data class DeviceConnectionState(var state: String)

    data class DeviceRssiLowLevel(var lowLevel: Boolean)
}
