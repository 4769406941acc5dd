/*
 * Sends app usage and ad events to Firebase Analytics. Each named method pairs a fixed event name
 * with one to three string parameters and hands them to logEvent, which builds the Bundle and
 * makes the single call into FirebaseAnalytics. Screen-related methods take a FunctionType and
 * send its label rather than the enum name. Callers without a reference can reach the shared
 * logger through the companion, which asks Koin for it.
 */
package app.analytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import org.koin.core.component.KoinComponent

/**
 * Holds no state of its own, so one instance can be shared across all callers.
 */
class AnalyticsLogger(private val analytics: FirebaseAnalytics) {

    fun logHomeClick(function: FunctionType) {
        // The label is sent, so CLEAN is logged as "cleaning" while CPU stays "CPU".
        logEvent("Home_click") { putString("function", function.label) }
    }

    fun logFunctionExit(function: FunctionType) {
        logEvent("Home_functioningexit") { putString("function", function.label) }
    }

    fun logHomeMenu(menu: String) {
        logEvent("Home_click_Menu") { putString("menu", menu) }
    }

    fun logPopShow(popName: String) {
        logEvent("Popshow_showpop") { putString("alertname", popName) }
    }

    fun logNoticeAlert(notifyName: String) {
        logEvent("open_noticealert") { putString("alertname", notifyName) }
    }

    fun logPopOpen(popName: String) {
        logEvent("Popshow_openpop") { putString("popname", popName) }
    }

    fun logAdClickStart(nation: String) {
        logEvent("Ad_click_start") { putString("nation", nation) }
    }

    fun logAdImpressionStart(
        requestTime: String,
        showTime: String,
        interval: String
    ) {
        // The three ad impression methods use the same parameter keys and differ only in event
        // name; times arrive already formatted as strings.
        logEvent("Ad_impression_start") {
            putString("request occurtime", requestTime)
            putString("show time", showTime)
            putString("success time", interval)
        }
    }

    fun logAdClickRecommend(nation: String) {
        logEvent("Ad_click_recommend") { putString("nation", nation) }
    }

    fun logAdImpressionRecommend(
        requestTime: String,
        showTime: String,
        interval: String
    ) {
        logEvent("Ad_impression_recommend") {
            putString("request occurtime", requestTime)
            putString("show time", showTime)
            putString("success time", interval)
        }
    }

    fun logAdClickFinish(nation: String) {
        logEvent("Ad_click_finish") { putString("nation", nation) }
    }

    fun logAdImpressionFinish(
        requestTime: String,
        showTime: String,
        interval: String
    ) {
        logEvent("Ad_impression_finish") {
            putString("request occurtime", requestTime)
            putString("show time", showTime)
            putString("success time", interval)
        }
    }

    fun logSuccessPageShow(page: FunctionType) {
        logEvent("Successpage_show") { putString("pagename", page.label) }
    }

    fun logSuccessPageClick(from: FunctionType, to: FunctionType) {
        // Both the page shown and the page the user moved to are logged as labels under separate
        // keys.
        logEvent("Successpage_click") {
            putString("pagename", from.label)
            putString("whichpage", to.label)
        }
    }

    fun logPowerPageClick(name: String) {
        logEvent("PowerPage_Click") { putString("authorityname", name) }
    }

    // Without a builder the event is logged with no parameters.
    fun logEvent(
        eventName: String,
        bundleBuilder: (Bundle.() -> Unit)?
    ) {
        // The builder runs with the new Bundle as receiver, so callers' putString calls fill that
        // Bundle directly.
        val bundle = bundleBuilder?.let { Bundle().apply(it) }
        analytics.logEvent(eventName, bundle)
    }

    /**
     * Resolves the logger from Koin on every access, so a definition for AnalyticsLogger must be
     * registered before the first read or resolution fails.
     */
    companion object : KoinComponent {
        /**
         * Lets Java callers use a static getter for the instance.
         */
        @JvmStatic
        val instance: AnalyticsLogger
            get() = getKoin().get()
    }
}
