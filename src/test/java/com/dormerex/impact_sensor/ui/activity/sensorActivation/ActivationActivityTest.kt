/*
 * Checks sensor activation: a sensor advertises, the activation screen verifies it with the test
 * backend, and each outcome is read from the title shown once the result layout appears. The
 * screen is reached through the add-sensor scan or launched directly with the sensor's ble_name.
 */
package com.dormerex.impact_sensor.ui.activity.sensorActivation

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dormerex.impact_sensor.AppTest
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.activity.splash.SplashActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.Sensor
import java.time.LocalDateTime

class ActivationActivityTest : AppTest() {

    /**
     * Waits up to 30000 for the result layout, then returns its title so tests can compare it with
     * string resources.
     */
    private fun result(activation: ActivationActivity): String {
        waitFor(30000) { activation.find<View>(R.id.result_layout).visibility == View.VISIBLE }
        return activation.find<TextView>(R.id.result_title).text.toString()
    }

    /**
     * Skips the QR scan by handing the sensor name straight to the screen.
     */
    private fun activation(name: String) = launch(ActivationActivity::class.java,
        Intent(app, ActivationActivity::class.java).putExtra("ble_name", name).putExtra("scanType", "activation"))

    @Test
    fun activatesANewSensor() {
        val backend = startBackend()
        val name = "IDR-US-0031"
        val sensor = Sensor(app, name, listOf(Sensor.Impact(LocalDateTime.of(2026, 1, 2, 3, 4, 5), arrayOf(intArrayOf(1, 2, 3)))))
        sensor.advertise()
        val addSensor = launch(AddSensorActivity::class.java, Intent(app, AddSensorActivity::class.java).putExtra("scanType", "activation"))
        scanQrCode(addSensor, name)
        val activation = follow(addSensor, ActivationActivity::class.java)
        assertEquals(activation.getString(R.string.success), result(activation))
        // The sensor held one impact before activation and none after, and the backend recorded
        // exactly one activation with the sensor's name as deviceId.
        assertEquals(0, sensor.impactCount())
        assertEquals(name, JSONObject(backend.activations().single()).getString("deviceId"))
        activation.find<View>(R.id.complete_btn).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(activation).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedVerificationsShowTheirMessages() {
        val backend = startBackend()
        val sensor = Sensor(app, "IDR-FR-0001", emptyList())
        sensor.advertise()
        assertEquals(app.getString(R.string.success), result(activation("IDR-FR-0001")))
        // A second activation of the same sensor gives already_activated; a refused name prefix
        // gives server_error, and a stopped backend gives internet_error.
        assertEquals(app.getString(R.string.already_activated), result(activation("IDR-FR-0001")))
        backend.refuseSensors("IDR-FR")
        assertEquals(app.getString(R.string.server_error), result(activation("IDR-FR-0002")))
        backend.stop()
        assertEquals(app.getString(R.string.internet_error), result(activation("IDR-FR-0003")))
    }

    @Test
    fun aVerificationCancelledByLeavingTheScreenIsAskedAgainOnTheReturn() {
        val backend = startBackend()
        Sensor(app, "IDR-FR-0005", emptyList()).advertise()
        val controller = Robolectric.buildActivity(ActivationActivity::class.java,
            Intent(app, ActivationActivity::class.java).putExtra("ble_name", "IDR-FR-0005"))
        // The backend holds the request while the user leaves.
        synchronized(backend) { controller.setup().pause().stop() }
        // Setup, pause and stop ran while the backend was held, so the verification could not
        // finish before the screen stopped; after start and resume it must be asked again and end
        // in success.
        controller.start().resume()
        assertEquals(app.getString(R.string.success), result(controller.get()))
        controller.pause().stop().destroy()
    }
}
