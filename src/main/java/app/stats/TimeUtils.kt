/*
 * Collects small helpers: dp-to-pixel conversion, timestamp formatting and day comparison, text
 * for the junk estimated to have built up over an interval, and ad click and impression events
 * sent through AnalyticsLogger. Click events are keyed on the country from ConfigManager.
 * Impression events carry a formatted start time, a formatted end time and a duration in seconds.
 */
package app.stats

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsLogger
import app.clean.garbage.PackageHelper
import app.clean.garbage.formatSize
import app.config.ConfigManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    fun dpToPx(context: Context, dp: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (dp * scale + 0.5f).toInt()
    }
    @SuppressLint("SimpleDateFormat")
    fun formatTime(time: Long): String {
        // Uses the device's default time zone and locale, and a new formatter is made on each
        // call.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(time)
        return formatter.format(date)
    }
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val date1 = Date(time1)
        val date2 = Date(time2)
        val diff = Math.abs(date1.time - date2.time)
        // A gap of exactly 24 hours is not rejected here and goes on to the calendar check.
        if (diff > 24 * 60 * 60 * 1000) {
            // 时间差超过一天，肯定不是同一天
            return false
        }
        val calendar1 = Calendar.getInstance()
        calendar1.time = date1
        val calendar2 = Calendar.getInstance()
        calendar2.time = date2
        // Only the day-of-month fields are compared, in the default time zone.
        return calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH]
    }
    /** Whole days between the two times, in either order. */
    fun daysBetween(time1: Long, time2: Long): Long = Math.abs(time1 - time2) / (24 * 60 * 60 * 1000)

    /** The junk estimated to have built up between lastTime and now, as a size text. */
    @JvmStatic
    fun getJunkSizeText(now: Long, lastTime: Long): String = PackageHelper.estimateGarbageSize(now - lastTime).formatSize()

    /**
     * A place other than the three known strings, or a null country, logs nothing.
     */
    fun trackPlace(activity: Activity,place: String) {
        when (place) {
            "start" -> {
                ConfigManager.getCountry(activity)?.let {
                    AnalyticsLogger.instance
                        .logAdClickStart(it)
                }
            }
            "finish" -> {
                ConfigManager.getCountry(activity)?.let {
                    AnalyticsLogger.instance
                        .logAdClickFinish(it)
                }
            }
            "recommend" -> {
                ConfigManager.getCountry(activity)?.let {
                    AnalyticsLogger.instance
                        .logAdClickRecommend(it)
                }
            }
        }
    }
    fun reportFinishImpression(startTime: Long){
        // The duration is whole seconds after a leading space, for example 4500 ms becomes " 4秒",
        // and the current time is read separately for the end time and the duration.
        AnalyticsLogger.instance.logAdImpressionFinish(formatTime(startTime), formatTime(System.currentTimeMillis()), " "+(System.currentTimeMillis() - startTime) / 1000 + "秒")
    }
    fun reportRecommendImpression(startTime: Long){
        AnalyticsLogger.instance.logAdImpressionRecommend(formatTime(startTime), formatTime(System.currentTimeMillis()), " "+(System.currentTimeMillis() - startTime) / 1000 + "秒")
    }
    fun reportStartImpression(startTime: Long){
        AnalyticsLogger.instance.logAdImpressionStart(formatTime(startTime), formatTime(System.currentTimeMillis()), " "+(System.currentTimeMillis() - startTime) / 1000 + "秒")
    }
}
