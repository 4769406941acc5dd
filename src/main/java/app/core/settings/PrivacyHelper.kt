package app.core.settings

import android.app.Activity
import com.free.phone.cleaner.cooler.optimizer.R

object PrivacyHelper {

    fun openPrivacy(activity: Activity) {
        AppNavigator.openUrl(activity, activity.getString(R.string.privacy_url))
    }
}
