package app.settings

import android.content.Context
import app.stats.TimeUtils

object DeviceUtils {

    /** Whether the user lets this app post notifications. */
    fun canNotify(context: Context): Boolean = PermissionHelper.hasNoticePermission(context)

    fun dp2px(context: Context, dp: Float): Int = TimeUtils.dpToPx(context, dp)
}
