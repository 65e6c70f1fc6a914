/*
 * Gets the device location once and returns latitude and longitude rounded to six decimals through
 * a success or a failure callback. requestOneShot first requires fine or coarse permission, then
 * uses the newest last-known fix from GPS or network. Otherwise it registers one listener on each
 * enabled provider and posts a 10-second timeout that falls back to a last-known fix or fails. The
 * local functions share a finished flag so at most one callback fires, and the listener is removed
 * before it does.
 */
package com.quasatro.youbo.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/** 伴游定位（坐标小数保留 6 位） */
object CompanionLocationHelper {

    fun hasPermission(context: Context): Boolean {
        val fine = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Either permission is enough to proceed.
        return fine || coarse
    }

    /**
     * Rounds half to even at six decimals: 31.2304167 × 1e6 = 31230416.7, rint gives 31230417,
     * result 31.230417.
     */
    fun roundCoordinate(value: Double): Double =
        Math.rint(value * 1_000_000.0) / 1_000_000.0

    /**
     * 获取一次位置（优先最近定位，否则请求一次更新，10 秒超时）
     */
    fun requestOneShot(
        context: Context,
        onSuccess: (latitude: Double, longitude: Double) -> Unit,
        onFailure: () -> Unit
    ) {
        if (!hasPermission(context)) {
            onFailure()
            return
        }
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val handler = Handler(Looper.getMainLooper())
        // Only the first of success, failure or timeout reports; later ones see finished and
        // return.
        var finished = false
        var listener: LocationListener? = null

        // Unregisters the listener from every provider it was added to and drops the reference;
        // removal errors are ignored.
        fun finish() {
            listener?.let {
                try {
                    lm.removeUpdates(it)
                } catch (_: Exception) {
                }
            }
            listener = null
        }

        fun succeed(lat: Double, lng: Double) {
            if (finished) return
            finished = true
            finish()
            onSuccess(roundCoordinate(lat), roundCoordinate(lng))
        }

        fun fail() {
            if (finished) return
            finished = true
            finish()
            onFailure()
        }

        // A cached fix ends the call synchronously, before any listener or timeout exists.
        getLastKnown(lm)?.let {
            succeed(it.latitude, it.longitude)
            return
        }

        val l = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                succeed(location.latitude, location.longitude)
            }

            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        }
        // Stored before registration so finish() can unregister it once any fix arrives.
        listener = l

        try {
            // With 0 ms and 0 m minimums, the first fix from either provider wins; if neither
            // provider is enabled, only the timeout can end the call.
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0L,
                    0f,
                    l,
                    Looper.getMainLooper()
                )
            }
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lm.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0L,
                    0f,
                    l,
                    Looper.getMainLooper()
                )
            }
        } catch (e: Exception) {
            // A registration error, such as a SecurityException, fails at once; fail() also
            // removes any provider already registered.
            fail()
            return
        }

        // The timeout is not cancelled on success; the finished flag makes it a no-op then.
        val timeoutRunnable = Runnable {
            getLastKnown(lm)?.let {
                succeed(it.latitude, it.longitude)
            } ?: fail()
        }
        try {
            handler.postDelayed(timeoutRunnable, 10_000L)
        } catch (_: Exception) {
            fail()
        }
    }

    @SuppressLint("MissingPermission")
    private fun getLastKnown(lm: LocationManager): Location? {
        var best: Location? = null
        // Keeps the fix with the later Location.time; providers that throw or have no fix are
        // skipped.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            try {
                val loc = lm.getLastKnownLocation(provider) ?: continue
                if (best == null || loc.time > best.time) best = loc
            } catch (_: Exception) {
            }
        }
        return best
    }
}
