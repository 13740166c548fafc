/*
 * Runs ConnectBluetoothActivity against the test package's Sensor, reached the way a user gets
 * there. The sensor advertises, AddSensorActivity scans its name in impacts mode, and the test
 * follows the started intent. The tests cover a full download that erases the sensor and opens the
 * graphs, an empty sensor, and a sensor that is never seen. They also cover transfers that fail
 * their checksum, a weak signal and a refused write.
 */
package com.dormerex.impact_sensor.ui.activity.connectBluetooth

import android.content.Intent
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.bluetooth.BleConstants
import com.dormerex.impact_sensor.ui.activity.reportInformation.CompetitorActivity
import com.dormerex.impact_sensor.ui.dialog.DialogCrcError
import com.dormerex.impact_sensor.ui.dialog.DialogDeviceNotInRange
import com.dormerex.impact_sensor.utils.StatusConstants
import com.dormerex.impact_sensor.AppTest
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.activity.impactGraph.GraphListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.Sensor
import java.time.LocalDateTime

class ConnectBluetoothActivityTest : AppTest() {

    /**
     * Builds an impact of count samples, where sample i is (peak - i, -peak + i, i % 7). With peak
     * 850 the first x is 850, expected back as 85.0; with peak -300 the second y is 301, expected
     * back as 30.1.
     */
    private fun impact(time: LocalDateTime, count: Int, peak: Int) = Sensor.Impact(time,
        Array(count) { i -> intArrayOf(peak - i, -peak + i, i % 7) })

    private fun connect(sensor: Sensor, name: String): ConnectBluetoothActivity {
        // The sensor advertises first, so the activity can find it as soon as it opens.
        sensor.advertise()
        val addSensor = launch(AddSensorActivity::class.java, Intent(app, AddSensorActivity::class.java).putExtra("scanType", "impacts"))
        scanQrCode(addSensor, name)
        return follow(addSensor, ConnectBluetoothActivity::class.java)
    }

    @Test
    fun downloadsTheImpactsChecksThemErasesTheSensorAndOpensTheGraphs() {
        val name = "IDR-FR-0042"
        val sensor = Sensor(app, name, listOf(
            impact(LocalDateTime.of(2026, 3, 5, 10, 0, 0), 60, 850),
            impact(LocalDateTime.of(2026, 4, 2, 11, 30, 5), 8, -300)))
        val connect = connect(sensor, name)
        waitFor(30000) { shadowOf(connect).peekNextStartedActivity() != null }
        assertEquals(GraphListActivity::class.java.name, shadowOf(connect).nextStartedActivity.component!!.className)
        val model = App.report.xyzReportModel
        // Both impacts arrive, keyed from 1. Afterwards the sensor holds none and is recording
        // again.
        assertEquals(2, model.getImpactCount())
        assertEquals(60, model.xyzGraphPackets[1]!!.xValuesArrayList.size)
        assertEquals(85.0, model.xyzGraphPackets[1]!!.xValuesArrayList[0], 0.0)
        assertEquals(30.1, model.xyzGraphPackets[2]!!.yValuesArrayList[1], 1e-9)
        assertEquals(0, sensor.impactCount())
        assertEquals(true, sensor.isRecording())
    }

    @Test
    fun aSensorHoldingNoImpactsLeadsToTheCompetitor() {
        val connect = connect(Sensor(app, "IDR-DE-0001", emptyList()), "IDR-DE-0001")
        waitFor { shadowOf(connect).peekNextStartedActivity() != null }
        assertEquals(CompetitorActivity::class.java.name, shadowOf(connect).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSensorOutOfRangeShowsItsDialogWhoseOkGoesBack() {
        // No scanType extra and no advertising, so the name is not found; the dialog is polled for
        // up to 25 seconds.
        val addSensor = launch(AddSensorActivity::class.java)
        scanQrCode(addSensor, "IDR-IT-0404")
        val connect = follow(addSensor, ConnectBluetoothActivity::class.java)
        waitFor(25000) { dialog<DialogDeviceNotInRange>(connect, "DialogDeviceNotInRange") != null }
        assertEquals(StatusConstants.DEVICE_NOT_IN_RANGE, connect.find<TextView>(R.id.log_data_text).text)
        dialog<DialogDeviceNotInRange>(connect, "DialogDeviceNotInRange")!!.requireView().find<View>(R.id.ok_btn).performClick()
        // The dialog's OK returns to AddSensorActivity and finishes this activity.
        assertEquals(AddSensorActivity::class.java.name, shadowOf(connect).nextStartedActivity.component!!.className)
        assertTrue(connect.isFinishing)
    }

    @Test
    fun aCorruptedTransferIsRescannedOnceThenOffersAnEmailToSupport() {
        val name = "IDR-ES-0007"
        val sensor = Sensor(app, name, listOf(impact(LocalDateTime.of(2026, 5, 1, 9, 0, 0), 10, 400)))
        // With two corrupted transfers, the start command is written twice, the first try plus one
        // rescan, and the impact is still on the sensor afterwards.
        sensor.corruptTransfers(2)
        val connect = connect(sensor, name)
        waitFor(40000) { dialog<DialogCrcError>(connect, "DialogHelp") != null }
        assertEquals(2, sensor.writes().count { it[0].toInt() == BleConstants.READ_COMMAND_ALL_IMPACTS_START })
        assertEquals(1, sensor.impactCount())
        dialog<DialogCrcError>(connect, "DialogHelp")!!.requireView().find<View>(R.id.ok_btn).performClick()
        // OK offers an email through a chooser; the address comes from a string resource and the
        // subject holds the sensor name.
        val chooser = shadowOf(connect).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(connect.getString(R.string.idrsupport_impactdetect_com), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains(name))
    }

    @Test
    fun aWeakSignalTurnsTheWarningRedAndVibratesUntilItRecovers() {
        val name = "IDR-GB-0100"
        val sensor = Sensor(app, name, listOf(impact(LocalDateTime.of(2026, 5, 1, 9, 0, 0), 400, 500)))
        // The signal is weak from the start. The warning colour and the vibration are polled, and
        // both must reverse once the signal is strong.
        sensor.setSignal(-95)
        val connect = connect(sensor, name)
        val warning = connect.find<TextView>(R.id.rssi_warning_tv)
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        waitFor { warning.currentTextColor == connect.getColor(R.color.colorRed) }
        assertEquals(connect.getString(R.string.stay_closer_message), warning.text)
        assertTrue(vibrator.isVibrating)
        sensor.setSignal(-45)
        waitFor { warning.currentTextColor == connect.getColor(R.color.color_blue_light) }
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun aCommandThePhoneRefusesToWriteEndsTheSequence() {
        val name = "IDR-CH-0003"
        val sensor = Sensor(app, name, listOf(impact(LocalDateTime.of(2026, 5, 1, 9, 0, 0), 10, 400)))
        connect(sensor, name)
        // The first command goes through; every later write is refused until the log shows the
        // disable-recording command.
        waitFor { sensor.writes().size == 1 }
        sensor.phoneRefusesWrites(true)
        waitFor { ShadowLog.getLogsForTag("BluetoothCommunicator").any { it.msg.contains("DISABLE_IMPACT_RECORDING") } }
        sensor.phoneRefusesWrites(false)
        // A fixed real-time pause, because the check is that no write follows even after writes
        // are allowed again.
        Thread.sleep(4000)
        assertEquals(1, sensor.writes().size)
    }
}
