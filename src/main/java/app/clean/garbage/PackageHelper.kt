/*
 * Holds package queries and a size estimate that comes from elapsed time, not from files on disk.
 */
package app.clean.garbage

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import kotlin.random.Random

object PackageHelper {
    // Converts elapsed milliseconds to hours and maps them onto a byte-size range.
    fun estimateGarbageSize(elapsedMillis: Long): Long {
        val hours = elapsedMillis/1000/60/60
        // Bands are checked in order, and past 47 hours a random value from 2 GiB up to, but not
        // including, 3 GiB is returned, so repeated calls differ.
        return when {
            // For example, 3 hours gives 204800 + (921600 - 204800) / 5 * 3 = 634880 bytes.
            hours < 6 -> interpolate(0..5, kbToBytes(200)..kbToBytes(900), hours)
            hours in 6..23  -> interpolate(6..23, mbToBytes(100)..mbToBytes(500), hours)
            hours in 24..47 -> interpolate(24..47, gbFloatToBytes(0.5f)..gbToBytes(2), hours)
            else -> Random.nextLong(gbToBytes(2), gbToBytes(3))
        }
    }

    fun getLaunchableApps(context: Context): List<ApplicationInfo> {
        val packageManager = context.packageManager
        // If this yields nothing, launcher activities are queried instead, with one entry per
        // activity, so a package with several of them can appear more than once.
        val packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)
        if (packageInfoList.isNullOrEmpty()) {
            val launchIntent = Intent(Intent.ACTION_MAIN, null).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            val resolveInfoList = packageManager.queryIntentActivities(launchIntent, 0)
            return resolveInfoList.map {
                packageManager.getApplicationInfo(
                    it.activityInfo.packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES
                )
            }
        }
        return packageInfoList.map { packageManager.getApplicationInfo(it.packageName, PackageManager.GET_UNINSTALLED_PACKAGES) }
    }

    fun interpolate(hours: IntRange, totalSpaces: LongRange, value: Long): Long {
        // This is a linear map: the share of the hour span that value covers scales the byte span,
        // and a value outside hours extrapolates.
        return (totalSpaces.first + (totalSpaces.last - totalSpaces.first) / (hours.last - hours.first).toDouble() * (value - hours.first)).toLong()
    }
}
