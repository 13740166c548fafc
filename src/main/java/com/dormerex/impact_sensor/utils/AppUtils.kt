package com.dormerex.impact_sensor.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat
import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.data.model.XyzGraphModel
import com.dormerex.impact_sensor.data.prefs.SPrefs
import java.text.SimpleDateFormat
import java.util.Locale

class AppUtils {

    fun getAppVersionName(): String {
        val context = App.context
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return pInfo.versionName ?: ""
    }

    /**
     * Sort reports by date descending
     */
    fun getSortedReportsArray(xyzImpactHashMap: HashMap<Int, XyzGraphModel>): ArrayList<XyzGraphModel> {
        // Parses each dateTime with the month-first pattern ByteUtils.getTimeFromDevice writes,
        // so the newest report comes first; a string in any other format makes parse throw
        // ParseException.
        return ArrayList(
            xyzImpactHashMap.values.sortedByDescending {
                SimpleDateFormat(
                    "MM/dd/yyyy - HH:mm:ss",
                    Locale.getDefault()
                ).parse(it.dateTime)
            }
        )
    }

    private fun getAuthHeader(asnPrefix: String): String {
        return "Bearer ${TextUtils().convertToSha256(asnPrefix)}"
    }

    /**
     * The header is "Bearer " plus the SHA-256 of the longest listed prefix that name starts with,
     * compared ignoring case.
     */
    fun getSensorHeader(name: String): String {
        return getAuthHeader(getNamePrefix(name))
    }

    private fun getNamePrefix(name: String): String {
        // Filter the list to find all matching prefixes
        val matchingPrefixes = AsnUtils().getPrefixList().filter { name.startsWith(it, ignoreCase = true) }

        // If there are multiple matching prefixes, choose the longest one
        val maxPrefix = if (matchingPrefixes.size > 1) {
            getMaxValue(matchingPrefixes.toTypedArray())
        } else {
            matchingPrefixes.first()
        }
        return maxPrefix
    }

    /**
     * The longest string wins; on equal length the earlier one is kept, and an empty array returns
     * an empty string.
     */
    private fun getMaxValue(array: Array<String>): String {
        var maxString = ""
        for (str in array) {
            if (str.length > maxString.length) {
                maxString = str
            }
        }
        return maxString
    }

    fun vibrateDevice(context: Context, start: Boolean) {
        val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)
        // Timings alternate off/on starting with off: 100 ms off, 100 ms on. Repeat index 0 loops
        // it until this is called with start false.
        val pattern = longArrayOf(100, 100)

        if (vibrator != null) {
            if (start) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0))
                } else {
                    vibrator.vibrate(pattern, 0)
                }
            } else
                vibrator.cancel()
        }
    }

    private val FIA_URL_API = "https://api.sensor-service.example"
    private val FIA_DEV_URL_API = "https://dev.sensor-service.example"
    private val NASCAR_URL_API = "https://10.198.4.78"

    // True when the base URL points at the dev server
    fun isDevVersion() = getBaseUrl() == FIA_DEV_URL_API

    /**
     * Read from the stored login value on every call; any value other than the matched one selects
     * the default API. The system property impact_sensor.base_url, where set, points every call
     * at another server instead.
     */
    fun getBaseUrl() =
        System.getProperty("impact_sensor.base_url")
            ?: if (isNascarLogin()) NASCAR_URL_API else FIA_URL_API

    fun isNascarLogin() = SPrefs.getAsnLoginValue() == "NASCAR"
}
