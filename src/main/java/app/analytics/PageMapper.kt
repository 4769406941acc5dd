/*
 * Turns a visible screen title back into its FunctionType by comparing it against string resources
 * read in the given context's locale.
 */
package app.analytics

import android.content.Context

import com.free.phone.cleaner.cooler.optimizer.R

fun pageFromTitle(context: Context, title: String): FunctionType {
    return when (title) {
        context.getString(R.string.clean) -> FunctionType.CLEAN
        context.getString(R.string.phone_boost) -> FunctionType.SPEEDUP
        context.getString(R.string.cpu_cooler) -> FunctionType.CPU
        context.getString(R.string.battery_saver) -> FunctionType.BATTERY
        context.getString(R.string.vpn) -> FunctionType.VPN
        else -> {
            // Unmatched titles, including empty ones, fall back to SPEEDUP rather than failing.
            FunctionType.SPEEDUP
        }
    }
}
