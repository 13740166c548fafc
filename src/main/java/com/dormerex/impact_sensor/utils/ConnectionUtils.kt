/*
 * Reports whether the device has a usable network by asking the system ConnectivityManager for its
 * active network and checking that network's transports; it reads App.context on every call.
 */
package com.dormerex.impact_sensor.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dormerex.impact_sensor.App

object ConnectionUtils {

    fun isNetworkConnected(): Boolean {
        val connectivityManager =
            App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val currentNetwork = connectivityManager.activeNetwork
        return if (currentNetwork != null) {
            val connection =
                connectivityManager.getNetworkCapabilities(currentNetwork)
            // Only cellular or Wi-Fi counts, so a network on any other transport, such as Ethernet
            // alone, gives false, as do null capabilities.
            connection != null && (connection.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || connection.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ))
        } else {
            false
        }
    }
}
