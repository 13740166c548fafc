/*
 * Drives a report screen by screen, from downloading a sensor's impacts through the competitor,
 * photos, notes, submit and upload screens, and checks the shared App.report, its JSON, SPrefs and
 * the test backend on the way. The helpers chain: downloaded returns the screen after the
 * Bluetooth download, fillCompetitor moves a CompetitorActivity on to AccidentPhotosActivity,
 * toSubmit carries on to SubmitReportActivity and upload to UploadReportActivity, so each test
 * starts where it needs. Upload tests start the backend and log in first, then stop or restart it
 * to force failures and retries.
 */
package com.dormerex.impact_sensor.ui.activity.reportInformation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.location.Location
import android.location.LocationManager
import android.os.Build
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
import com.dormerex.impact_sensor.data.ReportData
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.firestore.FirestoreLogger
import com.dormerex.impact_sensor.ui.activity.splash.SplashActivity
import com.dormerex.impact_sensor.ui.activity.submitReport.UploadReportActivity
import com.dormerex.impact_sensor.ui.dialog.DialogSelectAsn
import com.google.firebase.firestore.FirebaseFirestore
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Sensor
import java.io.File
import java.time.LocalDateTime

class ReportTest : AppTest() {

    /** Downloads the sensor's impacts from the app's add-sensor screen; returns the next screen. */
    private fun downloaded(vararg impacts: Sensor.Impact): Activity {
        val name = "IDR-FR-0042"
        Sensor(app, name, impacts.toList()).advertise()
        // The "impacts" scan type sends the scanned sensor on to ConnectBluetoothActivity, while
        // the activation tests pass "activation" and reach ActivationActivity.
        val addSensor = launch(AddSensorActivity::class.java, Intent(app, AddSensorActivity::class.java).putExtra("scanType", "impacts"))
        scanQrCode(addSensor, name)
        val connect = follow(addSensor, ConnectBluetoothActivity::class.java)
        // peekNextStartedActivity leaves the intent queued so the next line can take it, and the
        // wait allows 30000 for the download to finish.
        waitFor(30000) { shadowOf(connect).peekNextStartedActivity() != null }
        // The connect screen chooses what follows: GraphListActivity when the sensor has impacts,
        // CompetitorActivity when it has none, as the casts in the tests show; so the class is
        // taken from the intent.
        val next = shadowOf(connect).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(next.component!!.className) as Class<Activity>, next)
    }

    /**
     * A RecyclerView binds rows only after measure and layout, so without these calls
     * findViewHolderForAdapterPosition gives null and the !! throws; the fixed 1080 by 1920 frame
     * decides which rows get bound.
     */
    private fun RecyclerView.clickRow(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Searches depth first and returns the first RecyclerView found, or null when the tree holds
     * none; addPhoto uses it to reach the category list inside an AlertDialog's window.
     */
    private fun recyclerIn(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { recyclerIn(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The race number must be filled, since next does nothing without it; class 2 is the default
     * because class 7 opens DialogOtherVehicle. The idle lets the spinner's choice be handled
     * before next is clicked.
     */
    private fun fillCompetitor(competitor: CompetitorActivity, raceClass: Int = 2): AccidentPhotosActivity {
        competitor.find<EditText>(R.id.name_et).setText("Ada")
        competitor.find<EditText>(R.id.surname_et).setText("Lovelace")
        competitor.find<EditText>(R.id.race_number_et).setText("44")
        competitor.find<Spinner>(R.id.class_spinner).setSelection(raceClass)
        idle(100)
        competitor.find<View>(R.id.next_btn).performClick()
        return follow(competitor, AccidentPhotosActivity::class.java)
    }

    /**
     * The steps run in this order: the chosen source starts an activity for result, the screen
     * gets RESULT_OK with the given intent, and only then the category chooser opens, where row
     * category is picked and confirmed. Camera results carry a bitmap in "data", library results a
     * file Uri.
     */
    private fun addPhoto(photos: AccidentPhotosActivity, source: Int, result: Intent, category: Int) {
        photos.find<View>(R.id.add_photo_btn).performClick()
        idle(100)
        ShadowDialog.getLatestDialog().findViewById<View>(source)!!.performClick()
        // receiveResult matches the result to its request by this intent, so the request's own
        // intent is handed back.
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
        // Two impacts are downloaded, 20 samples on 5 March and 12 on 2 April. Newest first puts
        // April's at row 0, so it opens with 12 points per series and its row reads "1. 04/02/2026
        // - 11:30:05", month before day; each sample's three numbers feed the X, Y and Z series.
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
        // After the list is recreated the graph dialog must come back with the same impact: still
        // 12 points, not March's 20.
        val again = dialog<DialogImpactGraph>(recreate(list), "DialogImpactGraph")!!.requireView().find<GraphView>(R.id.graph_impact_view)
        assertEquals(12, again.series[0].getValues(0.0, 100.0).asSequence().count())
        assertEquals("1. 04/02/2026 - 11:30:05", rows.findViewHolderForAdapterPosition(0)!!.itemView.find<TextView>(R.id.date).text)
    }

    @Test
    fun theCompetitorNeedsNameSurnameAndRaceNumberAndKeepsItsClass() {
        val competitor = downloaded() as CompetitorActivity
        assertEquals(Constants.COMPETITOR_SCREEN, App.report.screenNumber)
        val next = competitor.find<View>(R.id.next_btn)
        competitor.find<EditText>(R.id.name_et).setText("Ada")
        competitor.find<EditText>(R.id.surname_et).setText("Lovelace")
        // Alpha 0.5 marks next as disabled: with the race number empty the click starts nothing,
        // and filling it raises alpha to 1.
        assertEquals(0.5f, next.alpha)
        next.performClick()
        assertEquals(null, shadowOf(competitor).nextStartedActivity)
        competitor.find<EditText>(R.id.race_number_et).setText("44")
        assertEquals(1f, next.alpha)
        // Class index 7 opens DialogOtherVehicle; the report then keeps classType "Other" while
        // the JSON sends index 7, the race number as the integer 44 and name and surname joined by
        // a space.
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
        // Categories keep the order the photos were added: the camera's row 0, then the library's
        // row 3.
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
        // A fresh AdditionalInfoActivity must show the notes entered earlier, so they outlive the
        // screen that took them.
        val again = launch(AdditionalInfoActivity::class.java)
        assertEquals("Hit the barrier at turn 3", again.find<EditText>(R.id.notes_et).text.toString())
    }

    /**
     * The default downloads a new sensor only when no competitor screen is passed; the location
     * test passes its own so the download follows its login.
     */
    private fun toSubmit(competitor: Activity = downloaded()): SubmitReportActivity {
        val photos = fillCompetitor(competitor as CompetitorActivity)
        photos.find<View>(R.id.next_btn).performClick()
        val info = follow(photos, AdditionalInfoActivity::class.java)
        info.find<View>(R.id.next_btn).performClick()
        return follow(info, SubmitReportActivity::class.java)
    }

    @Test
    fun submitPicksTheAsnAndNeedsConsentAndAValidOrNoEmail() {
        // The ASN dialog asks about the ASN stored at login, here "FIA".
        SPrefs.setAsnLoginValue("FIA")
        val submit = toSubmit()
        assertEquals(Constants.SUBMIT_REPORT_SCREEN, App.report.screenNumber)
        val asn = dialog<DialogSelectAsn>(submit, "DialogSelectAsn")!!.requireView()
        assertEquals("Is FIA your ASN?", asn.find<TextView>(R.id.asn_check_title).text)
        // Answering no shows the country and ASN spinners; country 5 and then ASN 1 select
        // "ACCUS", and the idle lets the country choice be handled before the ASN is picked.
        asn.find<View>(R.id.no_btn).performClick()
        asn.find<Spinner>(R.id.asn_country_spinner).setSelection(5)
        idle(100)
        asn.find<Spinner>(R.id.asn_spinner).setSelection(1)
        asn.find<View>(R.id.done_btn).performClick()
        assertEquals("ACCUS", App.report.asnSelectedValue)

        val send = submit.find<View>(R.id.submit_btn)
        // Submit stays at alpha 0.5 until consent is ticked; then a malformed email is refused
        // with a toast and starts nothing, while an empty one goes through.
        assertEquals(0.5f, send.alpha)
        submit.find<View>(R.id.checkbox).performClick()
        assertEquals(1f, send.alpha)
        submit.find<EditText>(R.id.email_et).setText("marshal@")
        send.performClick()
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(submit).nextStartedActivity)
        submit.find<EditText>(R.id.email_et).setText("")
        send.performClick()
        assertEquals(UploadReportActivity::class.java.name, shadowOf(submit).nextStartedActivity.component!!.className)
        assertFalse(App.report.isNotCompleteReport())
    }

    /**
     * Accepts the stored ASN, ticks consent, leaves the email empty and submits; networkComesBack
     * runs once the upload screen is open. Tests that need the first attempt to fail stop the
     * backend before calling this.
     */
    private fun upload(submit: SubmitReportActivity = toSubmit()): UploadReportActivity {
        dialog<DialogSelectAsn>(submit, "DialogSelectAsn")!!.requireView().find<View>(R.id.yes_btn).performClick()
        submit.find<View>(R.id.checkbox).performClick()
        submit.find<View>(R.id.submit_btn).performClick()
        val upload = follow(submit, UploadReportActivity::class.java)
        networkComesBack()
        return upload
    }

    @Test
    fun aLoggedInUserUploadsTheReportWithItsLocationFromTheAppsStart() {
        val backend = startBackend()
        val locations = app.getSystemService(LocationManager::class.java)!!
        val splash = launch(SplashActivity::class.java)
        waitFor { splash.find<View>(R.id.buttons_layout).visibility == View.VISIBLE }
        splash.find<View>(R.id.login_btn).performClick()
        splash.find<EditText>(R.id.password_et).setText(PASSCODE)
        splash.find<View>(R.id.confirm_btn).performClick()
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        follow(splash, AddSensorActivity::class.java)
        val competitor = downloaded()
        // The fix is given after the download and before submitting, and its latitude comes back
        // as the string "43.7347" in the sent report.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.7347; longitude = 7.4206 })

        val upload = upload(toSubmit(competitor))
        waitFor { upload.find<View>(R.id.submitted_layout).visibility == View.VISIBLE }
        assertEquals("Report submitted to $ASN", upload.find<TextView>(R.id.report_submitted_title).text)
        val sent = JSONObject(backend.reports().single())
        // uniqueImpactRef joins the sensor name and the report's scanTime with one space, which
        // the automatic upload test splits on.
        assertEquals("IDR-FR-0042 " + App.report.scanTime, sent.getString("uniqueImpactRef"))
        assertEquals("43.7347", sent.getString("latitude"))
        assertEquals(ASN, sent.getString("selectedAsn"))
        assertFalse(SPrefs.getUnsentReports().containsKey(App.report.reportId))
        // The upload log sits under Android, then the current date, then a collection named from
        // manufacturer, model and the device's unique id, in the document Network.
        val log = FirebaseFirestore.getInstance().collection("Android").document(FirestoreLogger.getCurrentDate())
            .collection(Build.MANUFACTURER + "_" + Build.MODEL + "_" + FirestoreLogger.getUniqueId(app)).document("Network")
        assertTrue(log.data.values.any { it.toString().contains("Report uploaded successfully") })
    }

    @Test
    fun aFailedUploadIsRetriedOnceTheServerIsBack() {
        val backend = startBackend()
        logIn()
        // Stopping the backend after login makes the first upload fail and show the error layout;
        // after the restart the retry must send the report exactly once.
        backend.stop()
        val upload = upload()
        waitFor { upload.find<View>(R.id.upload_error_layout).visibility == View.VISIBLE }
        backend.start()
        upload.find<View>(R.id.retry_btn).performClick()
        waitFor { upload.find<View>(R.id.submitted_layout).visibility == View.VISIBLE }
        assertEquals(1, backend.reports().size)
    }

    @Test
    fun aNetworkThatComesBackBeforeTheUploadEndsSendsTheReportOnce() {
        val backend = startBackend()
        logIn()
        val upload = upload()
        // A second networkComesBack arrives while the upload may still be running; the extra idle
        // and the real one-second sleep give any duplicate send time to reach the backend before
        // the count of one is checked.
        idle(1100)
        networkComesBack()
        waitFor { upload.find<View>(R.id.submitted_layout).visibility == View.VISIBLE }
        idle(1500)
        Thread.sleep(1000)
        assertEquals(1, backend.reports().size)
        assertEquals(View.VISIBLE, upload.find<View>(R.id.submitted_layout).visibility)
    }

    @Test
    fun anAutomaticUploadSendsEveryUnsentReportWhenWorkManagerRunsIt() {
        val backend = startBackend()
        logIn()
        backend.stop()
        // Report 77 is stored as unsent and complete, and the current report fails with the
        // backend down, so the automatic upload must send both; substringBefore drops each
        // scanTime to leave the sensor names.
        SPrefs.saveUnsentReport(77L, ReportData(77L).apply { sensorName = "IDR-DE-0077"; isNotCompleted = false })
        val upload = upload()
        waitFor { upload.find<View>(R.id.upload_error_layout).visibility == View.VISIBLE }
        backend.start()
        upload.find<View>(R.id.upload_auto_btn).performClick()
        waitFor { shadowOf(upload).peekNextStartedActivity() != null }
        // Automatic upload leaves for the add-sensor screen and sends afterwards, so the test
        // waits for the unsent reports in SPrefs to empty.
        assertEquals(AddSensorActivity::class.java.name, shadowOf(upload).nextStartedActivity.component!!.className)
        waitFor { SPrefs.getUnsentReports().isEmpty() }
        assertEquals(setOf("IDR-DE-0077", "IDR-FR-0042"), backend.reports().map { JSONObject(it).getString("uniqueImpactRef").substringBefore(" ") }.toSet())
        assertEquals(Constants.TYPE_COMPLETED_REPORT, SPrefs.getReportAutoUploadStatus())
    }
}
