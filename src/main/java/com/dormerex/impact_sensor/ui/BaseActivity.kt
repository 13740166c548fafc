/*
 * Gives every screen activity a fixed start-up order and shared helpers for dialogs, toasts, the
 * toolbar, the step bar and navigation. onCreate installs the subclass's view, sets up the toolbar
 * only when the subclass asks for one, and then calls init, while loadSavedData runs on every
 * resume. The upload helper stores the shared App.report as unsent and schedules UploadWorker,
 * which later sends it from that store.
 */
package com.dormerex.impact_sensor.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.databinding.StepbarLayoutBinding
import com.dormerex.impact_sensor.databinding.ToolbarBinding
import com.dormerex.impact_sensor.network.UploadWorker
import com.dormerex.impact_sensor.ui.activity.splash.SplashActivity
import com.dormerex.impact_sensor.ui.dialog.DialogLoading
import com.dormerex.impact_sensor.ui.dialog.DialogLogout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

abstract class BaseActivity : AppCompatActivity(){
    private val TAG = "BaseActivity"

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val loadingDialog: DialogLoading = DialogLoading()

    fun getDisposable(): CompositeDisposable{
        return compositeDisposable
    }

    protected abstract fun init()
    protected abstract fun loadSavedData()
    protected abstract fun getLayoutResource(): View
    protected abstract fun hasToolbar(): Boolean
    protected abstract fun getToolbar(): ToolbarBinding?
    protected abstract fun getBackArrowActive(): Boolean
    protected abstract fun getLogoutActive(): Boolean

    open fun showLoadingDialog(show: Boolean) {
        try {
            if (show) {
                // Dismissing first stops the same dialog instance from being shown twice, and any
                // exception from either call is printed and otherwise ignored.
                if (loadingDialog.isVisible) loadingDialog.dismiss()
                loadingDialog.show(supportFragmentManager, loadingDialog.TAG)
            } else {
                loadingDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showToast(message: String) {
        // Running the callable on the main thread lets callers show a toast from any thread.
        Single.fromCallable { Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        if (hasToolbar())
            initToolbar(getBackArrowActive(), getLogoutActive(), getToolbar())
        init()
    }

    override fun onResume() {
        super.onResume()
        // Runs after init on the first start and again each time the screen comes back to the
        // foreground.
        loadSavedData()
    }

    // System back navigation is disabled
    override fun onBackPressed() {
    }

    //Initialize the toolbar
    private fun initToolbar(backArrowActive: Boolean, logoutActive: Boolean, toolbarBinding: ToolbarBinding?) {
        setSupportActionBar(toolbarBinding?.root)
        toolbarBinding?.backArrow?.visibility = if (backArrowActive) View.VISIBLE else View.GONE
        if (backArrowActive) toolbarBinding?.backArrow?.setOnClickListener {
            // A missing scanType extra does not match, so only an activation scan goes back to the
            // splash screen. The else branch calls the inherited back handling, which gets past
            // the empty onBackPressed override.
            if (intent.getStringExtra("scanType")
                    .equals("activation", false)) { moveToActivity(SplashActivity());finish() }
            else super.onBackPressed()
        }
        toolbarBinding?.logoutBtn?.visibility = if (logoutActive) View.VISIBLE else View.GONE
        if (logoutActive) toolbarBinding?.logoutBtn?.setOnClickListener {
            DialogLogout.newInstance(object : DialogLogout.LogoutListener {
                override fun onLogout() {
                  // Logging out clears all stored preferences before it opens the splash screen
                  // and closes this one.
                  SPrefs.clearPrefs()
                   startActivity(Intent(applicationContext, SplashActivity::class.java))
                   finish()
                }
            }).show(supportFragmentManager, "DialogLogout")
        }
    }

    fun setScreenNumber(number: Int) {
        // The screen number only grows: with 4 stored, a call with 2 leaves 4 and a call with 5
        // sets 5.
        if (number > App.report.screenNumber)
            App.report.screenNumber = number
    }

    //Mark the reached step on the step bar
    fun setStepBar(step: Int, view: StepbarLayoutBinding){
        try {
            view.stepBar.setReachedStep(step)
        }
        catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
    }

    /**
     * Only the class of the passed activity is used to build the intent, and the instance itself
     * is never started.
     */
    fun moveToActivity(activity: Activity) {
        startActivity(Intent(this, activity.javaClass))
    }

    fun moveToActivityAndSetupUpload(activity: Activity) {
        startActivity(Intent(this, activity.javaClass))
        saveAndSetupDelayedReportUpload()
    }

    private fun saveAndSetupDelayedReportUpload() {
        SPrefs.saveUnsentReport(App.report.reportId, App.report)
        val workManager = WorkManager.getInstance(App.context)
        val work = OneTimeWorkRequest.Builder(UploadWorker::class.java)
            .setInitialDelay(60L, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(TAG)
            .build()
        // The unique name is this class's TAG, which all subclasses share, and REPLACE cancels any
        // pending request. A call at minute 0 and another at minute 20 leave one upload due from
        // minute 80, once a network is connected.
        workManager.enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, work)
    }
}
