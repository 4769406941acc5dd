package app.notification

import android.content.Context
import app.settings.SettingsStore

/**
 * When the screen-on and periodic notices are due.
 */
object NoticeChecker {
    /** Screen-offs (MyPhoneService counts them) after which the next screen-on brings the notice. */
    const val SELF_STARTING_SCREEN_OFFS = 3

    /** The garbage notice needs a last clean older than this... */
    const val GARBAGE_CLEAN_AGE = 60 * 60 * 1000L

    /** ...and this long since the last garbage pop-up. */
    const val GARBAGE_NOTICE_INTERVAL = 24 * 60 * 60 * 1000L

    /**
     * Due once the screen has gone off SELF_STARTING_SCREEN_OFFS times; the count then starts over.
     */
    @JvmStatic
    fun shouldNotifySelfStarting(context: Context): Boolean {
        val settings = SettingsStore.getInstance(context)
        if (settings.screenOffTimesDialog < SELF_STARTING_SCREEN_OFFS) return false
        settings.screenOffTimesDialog = 0
        return true
    }

    /** A never-recorded clean or pop-up (time 0) counts as long ago. */
    @JvmStatic
    fun shouldNotifyGarbage(context: Context): Boolean {
        val settings = SettingsStore.getInstance(context)
        val now = System.currentTimeMillis()
        return now - settings.garbageFinishedTime > GARBAGE_CLEAN_AGE &&
                now - settings.moreGarbageDialogTime > GARBAGE_NOTICE_INTERVAL
    }

    /** Due until the net-unsafe notice has been shown once. */
    @JvmStatic
    fun shouldNotifyNetUnsafe(context: Context): Boolean = !SettingsStore.getInstance(context).netUnsafeDialogShow
}
