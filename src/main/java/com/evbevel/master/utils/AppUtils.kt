package com.evbevel.master.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.free.phone.cleaner.cooler.optimizer.R
import java.util.Locale

object AppUtils {

    /**
     * True when the app's process is no longer in the foreground, i.e. the user left the app
     * rather than moving to another of its screens.
     */
    fun shouldRedirectHome(activity: Activity): Boolean {
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val process = manager.runningAppProcesses?.firstOrNull { it.processName == activity.packageName }
            ?: return false
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    /** The flag drawable named flag_<country code>, or the server icon when there is none. */
    fun getCountryIcon(country: String?): Int {
        if (country.isNullOrEmpty()) return R.drawable.amber_ic_fast_server_black
        return try {
            R.drawable::class.java.getField("flag_" + country.lowercase(Locale.ROOT)).getInt(null)
        } catch (e: NoSuchFieldException) {
            R.drawable.amber_ic_fast_server_black
        }
    }
}
