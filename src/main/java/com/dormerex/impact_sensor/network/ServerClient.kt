/*
 * Has two upload paths. setupUploadWorker saves the report into the unsent map in SPrefs and waits
 * two seconds on the main thread. It then enqueues a unique UploadWorker job that needs a network
 * connection. uploadReport posts App.report directly with the stored auth hash and reports the
 * result through ClientListener. Both paths send progress and error messages to FirestoreLogger.
 */
package com.dormerex.impact_sensor.network

import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.data.ReportData
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.firestore.FirestoreLogger
import com.dormerex.impact_sensor.utils.Constants
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

class ServerClient {
    private val TAG                                     = ServerClient::class.java.simpleName
    /**
     * Set before the request starts and cleared in both the success and the error callback. It
     * belongs to one instance, so separate ServerClient objects do not block each other.
     */
    internal var uploadInProgress                       = false
    fun setupUploadWorker(reportData: ReportData, listener: UploadWorkerListener?) {
        val workManager = WorkManager.getInstance(App.context)

        // A report whose JSON is empty is neither saved nor scheduled, and the listener is not
        // called.
        if (reportData.getJsonReport().isNotEmpty()) {
            SPrefs.saveUnsentReport(reportData.reportId, reportData)
            FirestoreLogger.sendLogInfo("Save unsent report. ID: ${reportData.reportId}", Constants.REPORT_NETWORK)
            // The subscription is not kept, so the two-second timer cannot be cancelled once
            // started.
            Completable.complete()
                .delay(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    val uploadTaskRequest = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .addTag(TAG)
                        .build()

                    // The unique work name is the class's simple name. With REPLACE, a new request
                    // cancels any pending or running job under that name, so at most one upload
                    // job stays queued.
                    workManager.enqueueUniqueWork(
                        TAG,
                        ExistingWorkPolicy.REPLACE,
                        uploadTaskRequest
                    )
                    // This fires on the main thread right after enqueueing, not after the upload
                    // has run.
                    listener?.onSetup()
                }.subscribe()
        }
    }

    interface UploadWorkerListener {
        fun onSetup()
    }

    interface ClientListener {
        fun onUploadedSuccess(reportId: Long)
        fun onUploadError()
    }
    
    fun uploadReport(listener: ClientListener) {
        // A second call while a request is pending returns at once without calling the listener.
        if (uploadInProgress) return
        uploadInProgress = true
        
        // App.report is read once here. The callbacks use this same object even if App.report is
        // replaced while the request runs.
        val report = App.report
        val requestBody = report.getJsonReport().toRequestBody("application/json".toMediaType())

        // A new Retrofit client is built for every upload.
        val retrofitInterface = ClientInstance.getRetrofitInstance()
            .create(NetworkInterface::class.java)

        // The request runs on the io scheduler, and both callbacks run on the main thread.
        retrofitInterface.uploadReport(requestBody, SPrefs.getAuthHash())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onCompleted ->
                    listener.onUploadedSuccess(report.reportId)
                    // The listener runs before the flag is cleared, so an upload started from
                    // inside onUploadedSuccess returns immediately.
                    uploadInProgress = false
                    FirestoreLogger.sendLogInfo("Report uploaded successfully. ID: " +
                            "${report.reportId}, sensor name: ${report.sensorName}, " +
                            "hasIhex: ${report.hasIhex}, " +
                            "XYZ packets size: ${report.xyzReportModel.xyzImpactPackets.size}",
                        Constants.REPORT_NETWORK)
                }, { onError ->
                    if (onError is HttpException) {
                        Log.d(TAG, "HTTP error: ${onError.code()} | ${onError.message()} | " +
                                "${onError.response()} | ${onError.localizedMessage}")
                        FirestoreLogger.sendLogInfo("Uploading report error. ID: " +
                                "${report.reportId}, sensor name: ${report.sensorName}" +
                                "HTTP error: ${onError.code()} | ${onError.message()} | " +
                                "${onError.response()} | ${onError.localizedMessage}", Constants.REPORT_NETWORK)

                    } else {
                        Log.d(TAG, "Upload error: ${onError.localizedMessage}")
                        FirestoreLogger.sendLogInfo("Uploading report error. ID: " +
                                "${report.reportId}, sensor name: ${report.sensorName}" +
                                "Error: ${onError.localizedMessage}", Constants.REPORT_NETWORK)
                    }
                    // As on success, the listener runs while uploadInProgress is still true.
                    listener.onUploadError()
                    uploadInProgress = false
                }
            )
    }
}
