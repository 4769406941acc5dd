package app.core.util

import android.app.Activity
import app.core.settings.AppNavigator

/**
 * The rating dialog's outcomes: a high rating goes to the store page, a low one to feedback.
 */
object RateHelper {

    fun handleRated(activity: Activity) {
        AppNavigator.openMarket(activity)
    }

    fun handleDismissed(activity: Activity) {
        AppNavigator.openFeedback(activity)
    }
}
