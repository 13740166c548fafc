/*
 * Exercises the splash screen: passcode login against the test backend, a stored login that skips
 * it, the activation path with its email check, refused permissions, and the clearing of the login
 * after an app upgrade. Login state lives in SPrefs, which the tests seed or read directly.
 * openSplash returns once the screen has either shown its buttons or moved on.
 */
package com.dormerex.impact_sensor.ui.activity.splash

import android.app.Activity
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.AppStart
import com.dormerex.impact_sensor.AppTest
import com.dormerex.impact_sensor.R
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.ui.activity.addSensor.AddSensorActivity
import com.dormerex.impact_sensor.ui.dialog.DialogLoginError
import com.dormerex.impact_sensor.utils.TextUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SplashActivityTest : AppTest() {

    private fun openSplash(): SplashActivity {
        val splash = launch(SplashActivity::class.java)
        // Either end counts, because with a stored login the splash moves straight on to
        // AddSensorActivity.
        waitFor {
            splash.find<View>(R.id.buttons_layout).visibility == View.VISIBLE ||
                    shadowOf(splash).peekNextStartedActivity() != null
        }
        return splash
    }

    private fun logIn(splash: SplashActivity, passcode: String) {
        splash.find<View>(R.id.login_btn).performClick()
        splash.find<EditText>(R.id.password_et).setText(passcode)
        splash.find<View>(R.id.confirm_btn).performClick()
    }

    private fun loginError(splash: SplashActivity): String {
        // The dialog is awaited rather than read at once, since the login's answer comes back
        // later.
        waitFor { splash.supportFragmentManager.findFragmentByTag("DialogLoginError") != null }
        val dialog = dialog<DialogLoginError>(splash, "DialogLoginError")!!
        return dialog.requireView().find<TextView>(R.id.dialog_title).text.toString()
    }

    @Test
    fun startShowsLoginAndActivation() {
        val splash = openSplash()
        assertEquals(View.VISIBLE, splash.find<View>(R.id.buttons_layout).visibility)
        assertEquals(View.GONE, splash.find<View>(R.id.splash_layout).visibility)
    }

    @Test
    fun rightPasscodeStoresLoginAndOpensImpactsMode() {
        startBackend()
        val splash = openSplash()
        logIn(splash, PASSCODE)
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        // The stored hash is "Bearer " followed by the SHA-256 of the passcode, and ASN is stored
        // beside it.
        assertEquals("Bearer " + TextUtils().convertToSha256(PASSCODE), SPrefs.getAuthHash())
        assertEquals(ASN, SPrefs.getAsnLoginValue())
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(AddSensorActivity::class.java.name, next.component!!.className)
        assertEquals("impacts", next.getStringExtra("scanType"))
    }

    @Test
    fun wrongPasscodeShowsPasscodeErrorAndEmptiesField() {
        startBackend()
        val splash = openSplash()
        logIn(splash, "wrong")
        assertEquals(splash.getString(R.string.invalid_passcode), loginError(splash))
        // A wrong passcode empties the field and stores no hash, and the error dialog survives
        // recreation with the same text.
        assertEquals("", splash.find<EditText>(R.id.password_et).text.toString())
        assertEquals("", SPrefs.getAuthHash())
        assertEquals(splash.getString(R.string.invalid_passcode), loginError(recreate(splash)))
    }

    @Test
    fun unreachableServerShowsInternetError() {
        startBackend().stop()
        val splash = openSplash()
        logIn(splash, PASSCODE)
        assertEquals(splash.getString(R.string.no_internet_connection), loginError(splash))
    }

    @Test
    fun storedLoginGoesStraightOn() {
        // A stored hash and ASN are enough to move on; this hash is not derived from any passcode.
        SPrefs.setAuthHash("Bearer 00")
        SPrefs.setAsnLoginValue(ASN)
        val splash = openSplash()
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(AddSensorActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun activationTakesNoEmailOrAValidOneAndRefusesAnInvalidOne() {
        // Each call opens a fresh splash, switches to activation, types the email and, when tick
        // is set, ticks the checkbox before pressing next.
        fun activate(email: String, tick: Boolean): SplashActivity {
            val splash = openSplash()
            splash.find<View>(R.id.activation_btn).performClick()
            splash.find<EditText>(R.id.email_competitor).setText(email)
            if (tick) splash.find<View>(R.id.checkbox).performClick()
            splash.find<View>(R.id.next_btn).performClick()
            return splash
        }

        val invalid = activate("not-an-email", false)
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(invalid).nextStartedActivity)

        // An empty email passes without the checkbox and is stored as "n/a"; a valid one is kept
        // as typed, and the splash finishes.
        val none = activate("", false)
        assertEquals("activation", shadowOf(none).nextStartedActivity.getStringExtra("scanType"))
        assertEquals("n/a", App.activationReport.emailAddress)

        val valid = activate("driver@team.example", true)
        assertEquals("activation", shadowOf(valid).nextStartedActivity.getStringExtra("scanType"))
        assertEquals("driver@team.example", App.activationReport.emailAddress)
        assertTrue(valid.isFinishing)
    }

    /** Opens the splash with the permissions not yet granted and refuses them in Dexter's request. */
    private fun refusePermissions(forGood: Boolean): SplashActivity {
        // Android gives false for shouldShowRequestPermissionRationale once a refusal is
        // permanent, so forGood sets it false and a temporary refusal sets it true.
        shadowOf(app).denyPermissions(*AppStart.PERMISSIONS)
        AppStart.PERMISSIONS.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, !forGood) }
        val splash = launch(SplashActivity::class.java)
        idle(100)
        // The permission request screen may be started from the application or from the splash, so
        // both are checked.
        val request = shadowOf(app).nextStartedActivity ?: shadowOf(splash).nextStartedActivity
        val dexter = Robolectric.buildActivity(Class.forName(request.component!!.className) as Class<Activity>, request).setup().get()
        idle(100)
        val asked = shadowOf(dexter).lastRequestedPermission
        // Every requested permission is answered with PERMISSION_DENIED.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle(100)
        return splash
    }

    @Test
    fun refusedPermissionsCloseTheAppAndPermanentlyRefusedOnesOpenTheSettings() {
        // A temporary refusal shows a toast and finishes the splash; a permanent one opens the
        // app's details settings for result, and coming back with the permissions granted brings
        // up the buttons.
        val refused = refusePermissions(false)
        assertEquals("You need to grant all permissions", ShadowToast.getTextOfLatestToast())
        assertTrue(refused.isFinishing)

        val forGood = refusePermissions(true)
        val settings = shadowOf(forGood).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        shadowOf(app).grantPermissions(*AppStart.PERMISSIONS)
        shadowOf(forGood).receiveResult(settings, Activity.RESULT_CANCELED, null)
        waitFor { forGood.find<View>(R.id.buttons_layout).visibility == View.VISIBLE }
    }

    @Test
    fun aHigherAppVersionClearsTheStoredLoginOnce() {
        // Stored version 7 is below the app's, so onCreate clears the login and stores 8; the
        // second onCreate finds 8 already stored and keeps the new hash.
        SPrefs.setAppVersion(7)
        SPrefs.setAuthHash("Bearer 00")
        SPrefs.setAsnLoginValue(ASN)
        app.onCreate()
        assertEquals("", SPrefs.getAuthHash())
        assertEquals(8L, SPrefs.getAppVersion())
        SPrefs.setAuthHash("Bearer 00")
        app.onCreate()
        assertEquals("Bearer 00", SPrefs.getAuthHash())
    }
}
