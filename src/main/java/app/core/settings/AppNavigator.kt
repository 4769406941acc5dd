package app.core.settings

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.free.phone.cleaner.cooler.optimizer.R

object AppNavigator {

    /** This app's store page; the web page when no store app is installed. */
    fun openMarket(activity: Activity) {
        try {
            openUrl(activity, "market://details?id=" + activity.packageName)
        } catch (e: ActivityNotFoundException) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        }
    }

    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** A mail to the feedback address, with the app name as subject. */
    fun openFeedback(activity: Activity) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        activity.startActivity(intent)
    }
}
