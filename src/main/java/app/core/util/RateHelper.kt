package app.core.util

import android.app.Activity
import app.core.settings.AppNavigator

/**
 * The rating dialog's outcomes: a high rating goes to the store page, a low one to feedback.
 */
object RateHelper {

    @JvmStatic
    fun handleRated(activity: Activity) {
        AppNavigator.openMarket(activity)
    }

    @JvmStatic
    fun handleDismissed(activity: Activity) {
        AppNavigator.openFeedback(activity)
    }
}
