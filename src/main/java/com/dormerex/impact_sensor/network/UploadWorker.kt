/*
 * Uploads each report held in the unsent store, one at a time, as a background job run by
 * WorkManager. Each report's JSON is posted through the Retrofit upload endpoint with the stored
 * auth hash, and the call blocks until it emits or fails. A successful upload is logged to
 * Firestore, removed from the unsent store and recorded as a complete or incomplete auto-upload.
 * The first failure stops the loop and asks WorkManager to retry, and the retry reads the store
 * again, so only the reports still there are sent.
 */
package com.dormerex.impact_sensor.network

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dormerex.impact_sensor.data.ReportData
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.firestore.FirestoreLogger
import com.dormerex.impact_sensor.utils.Constants
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class UploadWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    private val TAG = "UploadWorker"
    private val ERROR = "error"


    override fun doWork(): Result {
        return uploadReport()
    }

    private fun uploadReport(): Result {
        val unsentReports = SPrefs.getUnsentReports()
        // An empty store counts as success, so no retry is scheduled.
        if (unsentReports.isNotEmpty()) {
            for (report: Map.Entry<Long, ReportData> in unsentReports.entries) {
                // Reports uploaded earlier in this pass are already removed, so a retry does not
                // send them again.
                if (upload(report.value.getJsonReport()) == ERROR) {
                    return Result.retry()
                }
                else {
                    FirestoreLogger.sendLogInfo("Report uploaded successfully (auto). " +
                            "ID: ${report.value.reportId}, " +
                            "sensor name: ${report.value.sensorName}, " +
                            "hasIhex: ${report.value.hasIhex}, " +
                            "XYZ packets size: ${report.value.xyzReportModel.xyzImpactPackets.size}",
                        Constants.REPORT_NETWORK)
                    SPrefs.removeUnsentReport(report.key)
                    if (report.value.isNotCompleteReport())
                        SPrefs.updateReportAutoUploadStatus(Constants.TYPE_NOT_COMPLETED_REPORT)
                    else
                        SPrefs.updateReportAutoUploadStatus(Constants.TYPE_COMPLETED_REPORT)
                }
            }
            return Result.success()
        }
        else
            return Result.success()
    }

    private fun upload(report: String): String {
        val body: RequestBody = report.toRequestBody("application/json".toMediaType())
        val response = ClientInstance.getRetrofitInstance().create(NetworkInterface::class.java)
            .uploadReport(body, SPrefs.getAuthHash())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map{response -> response.toString() }
            .onErrorReturn{ ERROR }
            .blockingFirst()
        return response
    }
}
