/*
 * Gets one location fix through the fused location provider and stores its latitude and longitude
 * as strings on App.report. requestLocationUpdates checks permissions first. If neither location
 * permission is granted it stores the code 2.0 in both fields and stops. If neither the GPS nor
 * the network provider is enabled it stores 3.0 but still requests updates. The first callback
 * with a location writes the coordinates and unregisters the callback, so each request records one
 * real fix.
 */
package com.dormerex.impact_sensor.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import com.dormerex.impact_sensor.App
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class UserLocationManager(val context: Context) {
    private val TAG                                 = UserLocationManager::class.java.simpleName
    private var mFusedLocationClient                = LocationServices.getFusedLocationProviderClient(context)
    private lateinit var mLocationRequest           : LocationRequest
    private lateinit var mLocationCallback          : LocationCallback

    init {
        // Asks for high-accuracy fixes about every 500 ms, accepts them as often as every 100 ms,
        // and lets them be batched for at most 1000 ms.
        mLocationRequest = LocationRequest.create().apply {
            interval = 500
            fastestInterval = 100
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            maxWaitTime = 1000
        }

        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                // lastLocation is the newest fix in the batch. When it is null nothing is written
                // and updates keep running.
                val mLocation = locationResult.lastLocation
                if (mLocation != null) {
                    onNewLocation(mLocation)
                }
            }
        }
    }

    private fun onNewLocation(location: Location) {
        Log.d(TAG, "Receive location: " + location.latitude + "/" + location.longitude)

        App.report.apply {
            reportLatitude = location.latitude.toString()
            reportLongitude = location.longitude.toString()
        }
        // Unregistering here makes the first fix the only one written for this request.
        removeLocationUpdates()
    }


    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            setErrorLocation(2.0)
            return
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        ) {
            // There is no return here, so updates are still requested. A fix that arrives later
            // overwrites the 3.0 code.
            setErrorLocation(3.0)
        }
        // Callbacks run on the main looper, so App.report is written on the main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper())
    }

    private fun removeLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
    }

    /*  Code 2:  Location permission not granted
        Code 3:  Location service not enabled    */
    private fun setErrorLocation(errorNumber: Double) {
        // The empty provider name is used only to carry the code. For code 2, both latitude and
        // longitude become 2.0, and the report then holds "2.0".
        val loc = Location("")
        loc.longitude = errorNumber
        loc.latitude = errorNumber
        onNewLocation(loc)
    }
}
