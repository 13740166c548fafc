package com.dormerex.impact_sensor

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.view.View
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.dialog.DialogScanQrcode
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import androidx.fragment.app.DialogFragment
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.network.ClientInstance
import com.dormerex.impact_sensor.network.NetworkInterface
import com.dormerex.impact_sensor.utils.TextUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.Backend
import standin.Sensor
import java.time.Duration

/**
 * Base of the tests: the app under Robolectric with its permissions granted, the backend
 * stand-in on demand, and helpers that wait for the app's timers and threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application = RuntimeEnvironment.getApplication()
    private val wifi = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
    private var backend: Backend? = null
    private val controllers = ArrayList<ActivityController<*>>()

    init {
        shadowOf(app).grantPermissions(*AppStart.PERMISSIONS)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The phone is on a working Wi-Fi network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        // A phone has an ANDROID_ID, Robolectric none.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0f3c9b2d4e71")
        // WorkManager starts through a provider that Robolectric does not run, and its instance
        // outlives a test: each test starts its own.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
        // SPrefs outlives a test and keeps the preferences of the first one; they are emptied.
        val preferences = SPrefs::class.java.getDeclaredField("sp").apply { isAccessible = true }
        (preferences.get(null) as SharedPreferences).edit().clear().commit()
    }

    /** Tells the app's network callbacks that the Wi-Fi network is (again) available. */
    fun networkComesBack() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach {
            it.onAvailable(connectivity.activeNetwork!!)
            it.onCapabilitiesChanged(connectivity.activeNetwork!!, wifi)
        }
    }

    /** Starts the backend stand-in with one account and points the app's base URL at it. */
    fun startBackend(): Backend {
        val started = Backend().account(PASSCODE, ASN)
        System.setProperty("impact_sensor.base_url", started.start())
        backend = started
        return started
    }

    /** Logs in at the backend through the app's own client and keeps the login as the splash does. */
    fun logIn() {
        val hash = TextUtils().convertToSha256(PASSCODE)
        val body = JSONObject().put("password", hash).toString().toRequestBody("application/json".toMediaType())
        val login = ClientInstance.getRetrofitInstance().create(NetworkInterface::class.java).loginUser(body).blockingFirst()
        SPrefs.setAuthHash("Bearer $hash")
        SPrefs.setAsnLoginValue(login.asn)
    }

    @After
    fun tearDown() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        Sensor.switchOffAll()
        backend?.stop()
        System.clearProperty("impact_sensor.base_url")
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Recreates the activity as the system does on a configuration change; returns the new one. */
    fun <T : Activity> recreate(activity: T): T {
        @Suppress("UNCHECKED_CAST")
        return (controllers.first { it.get() === activity } as ActivityController<T>).recreate().get()
    }

    /** Launches the activity that [from] started last, checking that it is of the given type. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        assertTrue("expected $type, got $next", next?.component?.className == type.name)
        return launch(type, next)
    }

    /** Runs the main looper and lets other threads work until the condition holds. */
    fun waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : DialogFragment> dialog(activity: FragmentActivity, tag: String): T? {
        @Suppress("UNCHECKED_CAST")
        return activity.supportFragmentManager.findFragmentByTag(tag) as T?
    }

    /** Opens the QR scan of the add-sensor screen and shows its camera a QR code of [text]. */
    fun scanQrCode(addSensor: AddSensorActivity, text: String) {
        addSensor.find<View>(R.id.scan_qr_code).performClick()
        // The frame reaches the dialog as soon as it shows: Robolectric has no camera, and the
        // dialog closes once CameraX says so.
        var scan: DialogScanQrcode? = null
        while (scan?.view == null) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            scan = dialog(addSensor, DialogScanQrcode.TAG)
        }
        scan.analyze(QrFrame(text))
        idle(100)
    }

    /** A camera frame whose luminance plane shows a QR code. */
    class QrFrame(text: String) : ImageProxy {
        private val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 320)
        private val luminance = ByteArray(320 * 320) { if (matrix[it % 320, it / 320]) 0 else -1 }
        override fun close() {}
        override fun getCropRect() = Rect(0, 0, 320, 320)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = 320
        override fun getWidth() = 320
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage(): Image? = null
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 320
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        })
    }

    companion object {
        const val PASSCODE = "race-control-7"
        const val ASN = "FIA"
    }
}
