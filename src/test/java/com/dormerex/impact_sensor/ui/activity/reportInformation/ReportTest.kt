package com.dormerex.impact_sensor.ui.activity.reportInformation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.AppTest
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.ui.BaseActivity
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.activity.connectBluetooth.ConnectBluetoothActivity
import com.dormerex.impact_sensor.ui.activity.impactGraph.GraphListActivity
import com.dormerex.impact_sensor.ui.activity.submitReport.SubmitReportActivity
import com.dormerex.impact_sensor.ui.dialog.DialogImpactGraph
import com.dormerex.impact_sensor.ui.dialog.DialogOtherVehicle
import com.dormerex.impact_sensor.utils.Constants
import com.jjoe64.graphview.GraphView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Sensor
import java.io.File
import java.time.LocalDateTime

class ReportTest : AppTest() {

    /** Downloads the sensor's impacts from the app's add-sensor screen; returns the next screen. */
    private fun downloaded(vararg impacts: Sensor.Impact): Activity {
        val name = "IDR-FR-0042"
        Sensor(app, name, impacts.toList()).advertise()
        val addSensor = launch(AddSensorActivity::class.java, Intent(app, AddSensorActivity::class.java).putExtra("scanType", "impacts"))
        scanQrCode(addSensor, name)
        val connect = follow(addSensor, ConnectBluetoothActivity::class.java)
        waitFor(30000) { shadowOf(connect).peekNextStartedActivity() != null }
        val next = shadowOf(connect).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(next.component!!.className) as Class<Activity>, next)
    }

    private fun RecyclerView.clickRow(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun recyclerIn(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { recyclerIn(view.getChildAt(it)) }
        else -> null
    }

    private fun fillCompetitor(competitor: CompetitorActivity, raceClass: Int = 2): AccidentPhotosActivity {
        competitor.find<EditText>(R.id.name_et).setText("Ada")
        competitor.find<EditText>(R.id.surname_et).setText("Lovelace")
        competitor.find<EditText>(R.id.race_number_et).setText("44")
        competitor.find<Spinner>(R.id.class_spinner).setSelection(raceClass)
        idle(100)
        competitor.find<View>(R.id.next_btn).performClick()
        return follow(competitor, AccidentPhotosActivity::class.java)
    }

    private fun addPhoto(photos: AccidentPhotosActivity, source: Int, result: Intent, category: Int) {
        photos.find<View>(R.id.add_photo_btn).performClick()
        idle(100)
        ShadowDialog.getLatestDialog().findViewById<View>(source)!!.performClick()
        val request = shadowOf(photos).nextStartedActivityForResult
        shadowOf(photos).receiveResult(request.intent, Activity.RESULT_OK, result)
        idle(100)
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        recyclerIn(chooser.window!!.decorView)!!.clickRow(category)
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)
    }

    @Test
    fun theImpactsAreListedNewestFirstAndOpenAsGraphs() {
        val list = downloaded(
            Sensor.Impact(LocalDateTime.of(2026, 3, 5, 10, 0, 0), Array(20) { intArrayOf(it, -it, 3) }),
            Sensor.Impact(LocalDateTime.of(2026, 4, 2, 11, 30, 5), Array(12) { intArrayOf(2 * it, 5, -it) })
        ) as GraphListActivity
        assertEquals(Constants.GRAPH_LIST_SCREEN, App.report.screenNumber)
        val rows = list.find<RecyclerView>(R.id.recyclerView)
        rows.clickRow(0)
        idle(100)
        val graph = dialog<DialogImpactGraph>(list, "DialogImpactGraph")!!.requireView().find<GraphView>(R.id.graph_impact_view)
        assertEquals(listOf("X", "Y", "Z"), graph.series.map { it.title })
        assertEquals(12, graph.series[0].getValues(0.0, 100.0).asSequence().count())
        assertEquals("1. 04/02/2026 - 11:30:05", rows.findViewHolderForAdapterPosition(0)!!.itemView.find<TextView>(R.id.date).text)
    }

    @Test
    fun theCompetitorNeedsNameSurnameAndRaceNumberAndKeepsItsClass() {
        val competitor = downloaded() as CompetitorActivity
        assertEquals(Constants.COMPETITOR_SCREEN, App.report.screenNumber)
        val next = competitor.find<View>(R.id.next_btn)
        competitor.find<EditText>(R.id.name_et).setText("Ada")
        competitor.find<EditText>(R.id.surname_et).setText("Lovelace")
        assertEquals(0.5f, next.alpha)
        next.performClick()
        assertEquals(null, shadowOf(competitor).nextStartedActivity)
        competitor.find<EditText>(R.id.race_number_et).setText("44")
        assertEquals(1f, next.alpha)
        competitor.find<Spinner>(R.id.class_spinner).setSelection(7)
        idle(100)
        dialog<DialogOtherVehicle>(competitor, "DialogOtherVehicle")!!
        next.performClick()
        assertEquals(AccidentPhotosActivity::class.java.name, shadowOf(competitor).nextStartedActivity.component!!.className)
        assertEquals("Other", App.report.competitor!!.classType)
        val json = JSONObject(App.report.getJsonReport())
        assertEquals(7, json.getInt("class"))
        assertEquals(44, json.getInt("raceNumber"))
        assertEquals("Ada Lovelace", json.getString("competitorName"))
    }

    @Test
    fun photosFromTheCameraAndTheLibraryJoinTheReportWithTheirCategories() {
        val photos = fillCompetitor(downloaded() as CompetitorActivity)
        assertEquals(Constants.ACCIDENT_PHOTOS_SCREEN, App.report.screenNumber)
        val camera = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        addPhoto(photos, R.id.camera_btn, Intent().putExtra("data", camera), 0)
        val file = File.createTempFile("library", ".png")
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        addPhoto(photos, R.id.library_btn, Intent().setData(Uri.fromFile(file)), 3)
        assertEquals(2, photos.find<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val json = JSONObject(App.report.getJsonReport())
        assertEquals(2, json.getInt("photoTotalCount"))
        val sent = json.getJSONArray("photos")
        assertEquals(listOf(0, 3), (0 until 2).map { sent.getJSONObject(it).getInt("photoCategory") })
        photos.find<View>(R.id.next_btn).performClick()
        assertEquals(AdditionalInfoActivity::class.java.name, shadowOf(photos).nextStartedActivity.component!!.className)
    }

    @Test
    fun notesAndMedicalNotesJoinTheReportAndComeBack() {
        val photos = fillCompetitor(downloaded() as CompetitorActivity)
        photos.find<View>(R.id.next_btn).performClick()
        val info = follow(photos, AdditionalInfoActivity::class.java)
        assertEquals(Constants.ADDITIONAL_INFO_SCREEN, App.report.screenNumber)
        info.find<EditText>(R.id.notes_et).setText("Hit the barrier at turn 3")
        info.find<EditText>(R.id.medical_notes_et).setText("Driver checked, no injury")
        info.find<View>(R.id.next_btn).performClick()
        assertEquals(SubmitReportActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
        val json = JSONObject(App.report.getJsonReport())
        assertEquals("Hit the barrier at turn 3", json.getString("additionalNotes"))
        assertEquals("Driver checked, no injury", json.getString("medicalNotes"))
        val again = launch(AdditionalInfoActivity::class.java)
        assertEquals("Hit the barrier at turn 3", again.find<EditText>(R.id.notes_et).text.toString())
    }
}
