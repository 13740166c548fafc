package com.dormerex.impact_sensor

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.dormerex.impact_sensor.data.prefs.SPrefs
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.Backend
import java.time.Duration

/**
 * Base of the tests: the app under Robolectric with its permissions granted, the backend
 * stand-in on demand, and helpers that wait for the app's timers and threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application = RuntimeEnvironment.getApplication()
    private var backend: Backend? = null
    private val controllers = ArrayList<ActivityController<*>>()

    init {
        shadowOf(app).grantPermissions(*AppStart.PERMISSIONS)
        // SPrefs outlives a test and keeps the preferences of the first one; they are emptied.
        val preferences = SPrefs::class.java.getDeclaredField("sp").apply { isAccessible = true }
        (preferences.get(null) as SharedPreferences).edit().clear().commit()
    }

    /** Starts the backend stand-in with one account and points the app's base URL at it. */
    fun startBackend(): Backend {
        val started = Backend().account(PASSCODE, ASN)
        System.setProperty("impact_sensor.base_url", started.start())
        backend = started
        return started
    }

    @After
    fun tearDown() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        backend?.stop()
        System.clearProperty("impact_sensor.base_url")
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller.get()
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

    companion object {
        const val PASSCODE = "race-control-7"
        const val ASN = "FIA"
    }
}
