package app.settings

import android.content.Context

object DeviceUtils {

    /** Whether the user lets this app post notifications. */
    fun canNotify(context: Context): Boolean = PermissionHelper.hasNoticePermission(context)
}
