/*
 * Checks Google Play for an app update and starts the immediate in-app update flow when an update
 * is available and that type is allowed. In every other outcome, including a failed check, it
 * tells the listener that the app is up to date. The result of the update flow comes back to the
 * activity under UPDATE_REQUEST_CODE.
 */
package com.dormerex.impact_sensor.utils

import android.app.Activity
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

object UpdateManager {

    interface AppUpdateListener {
        fun onAppUpToDate()
    }

    private const val TAG = "UpdateManager"
    val UPDATE_REQUEST_CODE = 2021


    fun checkForUpdate(activity: Activity, listener: AppUpdateListener) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    activity,
                    UPDATE_REQUEST_CODE
                )
            } else {
                listener.onAppUpToDate()
            }
        }.addOnFailureListener { e ->
            Log.e(TAG, "On app update failure: ${e.localizedMessage}")
            // A failed check is treated like having no update, so the caller carries on instead of
            // waiting on the check.
            listener.onAppUpToDate()
        }
    }


}
