/*
 * Drives the background service end to end. The start request the application queued is taken from
 * the shadow's started-service queue and used to build CommonService. Battery, screen and package
 * broadcasts and EventBus strings are then pushed at the service. Results are read back from
 * notification 1001, the bar, and notification 1002, the notice, by inflating their RemoteViews.
 * SettingsStore, AppConfig and the NotificationBar and NotificationHelper singletons hold state
 * between steps, so setUp resets it and tearDown unregisters the singletons, stops TaskScheduler
 * and stops Koin. Overlay permission decides whether a notice is posted as a notification or
 * started as a NoticeDialogActivity pop-up.
 */
package com.evbevel.cooleroptimizer.notice

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.notification.NotificationBar
import app.notification.NotificationHelper
import app.settings.SettingsStore
import app.settings.TaskScheduler
import app.stats.TimeUtils
import app.testing.FreshState
import app.testing.idleUntil
import com.evbevel.BoostActivity
import com.evbevel.CpuActivity
import com.evbevel.component_clean.ui.CleanActivity
import com.evbevel.ui.VpnActivity
import com.free.phone.cleaner.cooler.optimizer.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import unnamed.AppConfig

/** CommonService as CoolerApplication starts it, its notification bar, broadcasts, notices and pop-ups. */
@RunWith(RobolectricTestRunner::class)
class BackgroundServiceTest {
    /**
     * A getter rather than a stored value, so every access asks RuntimeEnvironment for the current
     * application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow's getNotification returns null for an id with nothing posted, which the null
     * checks below rely on.
     */
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        FreshState.reset()
        // Without overlay access, notices are posted as notification 1002 until the pop-up section
        // turns access on.
        ShadowSettings.setCanDrawOverlays(false)
        // MODE_ERRORED denies usage access, which together with the memory figures below makes the
        // boost warning appear on low battery.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // 30 free out of 100 total means 70% of memory is used.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 100; availMem = 30 })
    }

    @After
    fun tearDown() {
        TaskScheduler.shutdown()
        // listOfNotNull skips whichever singleton was never created, so unregister is called only
        // on existing instances.
        listOfNotNull(NotificationBar.instance, NotificationHelper.instance).forEach { EventBus.getDefault().unregister(it) }
        stopKoin()
    }

    /**
     * Broadcast receivers and posted work run on the main looper, so each step that sends a
     * broadcast idles it before reading notifications.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * EXTRA_TEMPERATURE is in tenths of a degree, so 330 is a 33.0 reading, which the bar then
     * turns into its displayed figure.
     */
    private fun battery(level: Int) =
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra(BatteryManager.EXTRA_TEMPERATURE, 330)
    /**
     * Each call applies the notification's content RemoteViews into a fresh FrameLayout, so a View
     * kept across a state change is stale and must be fetched again.
     */
    private fun view(id: Int): View = nm.getNotification(id).contentView.apply(app, FrameLayout(app))
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Compares the drawable by the resource id it was created from, so the icon swap is checked
     * without comparing bitmaps.
     */
    private fun torch(bar: View) = shadowOf(bar.findViewById<ImageView>(R.id.iv_flash).drawable).createdFromResId
    /**
     * Drains the started-activity queue until an intent with the wanted type turns up. Every
     * intent it passes is consumed, and it returns null once nextStartedActivity runs dry.
     */
    private fun noticeStarted(type: String): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.getStringExtra("NoticeDialogActivity") == type }
    /**
     * With several windows attached, the last root holding tv_continue is the newest pop-up.
     */
    private fun popupRoot(): View = WindowManagerGlobal.getInstance().let { wm ->
        wm.viewRootNames.map { wm.getRootView(it) }.last { it.findViewById<View>(R.id.tv_continue) != null }
    }

    @Test
    fun serviceBarBroadcastsNoticesAndPopups() {
        // All four triggers are on, so every notice path can fire.
        AppConfig.garbageTrigger1 = true
        AppConfig.garbageTrigger2 = true
        AppConfig.speedUpTrigger = true
        AppConfig.powerSaveTrigger = true
        val settings = SettingsStore.getInstance(app)
        // Two hours and one minute ago is past the one-hour clean age, so the garbage task is due
        // as soon as the service schedules it.
        val lastClean = System.currentTimeMillis() - 2 * 3600_000L - 60_000L
        settings.garbageFinishedTime = lastClean
        // Marks the net-unsafe notice as already shown, keeping it out of the first round until it
        // is cleared later.
        settings.netUnsafeDialogShow = true
        // Sticky, so the service's battery receiver gets this reading as soon as it registers. A
        // level of 80 is not low.
        app.sendStickyBroadcast(battery(80))

        // first throws if the application never queued a start for CommonService.
        val start = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == CommonService::class.java.name }
        // Running create and then startCommand with the queued intent gives the service the same
        // lifecycle calls the platform would make.
        val service = Robolectric.buildService(CommonService::class.java, start).create().startCommand(0, 1).get()

        // The first reading 33 shows as 41.5, in red; the due garbage task warns on the bar and, with
        // no overlay access, posts notification 1002.
        idleUntil("temperature and garbage notice") {
            nm.getNotification(1002) != null && text(view(1001), R.id.tv_temp) == "41.5℃"
        }
        var bar = view(1001)
        assertEquals(Color.parseColor("#FF493C"), bar.findViewById<TextView>(R.id.tv_temp).currentTextColor)
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.iv_clean_warning).visibility)
        assertEquals(app.getString(R.string.garbage_notice_dialog, TimeUtils.getJunkSizeText(System.currentTimeMillis(), lastClean)),
            text(view(1002), R.id.tv_content))

        // The bar's areas open their screens with NotificationData.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        // The queue was emptied just before, so after each click nextStartedActivity is the screen
        // that click opened.
        mapOf(R.id.rl_notice_boost to (BoostActivity::class.java to "boost_bar"), R.id.ll_notice_cpu to (CpuActivity::class.java to "cpu_bar"),
            R.id.rl_notice_clean to (CleanActivity::class.java to "clean_bar"), R.id.ll_notice_vpn to (VpnActivity::class.java to "vpn_bar"))
            .forEach { (area, target) ->
                bar.findViewById<View>(area).performClick()
                val opened = shadowOf(app).nextStartedActivity
                assertEquals(target.first.name, opened.component!!.className)
                assertEquals(target.second, opened.getStringExtra("NotificationData"))
            }

        // The torch area sends "flash", which swaps the icon.
        assertEquals(R.drawable.excited_ic_notice_torch0, torch(bar))
        bar.findViewById<View>(R.id.ll_notice_flash).performClick()
        idle()
        // Fetched again after the click, because the bar view from before still holds the old
        // drawable.
        assertEquals(R.drawable.welcome_ic_notice_torch1, torch(view(1001)))

        // "cancel" removes 1002; low battery brings the low-power notice and, with memory 70% used
        // and no usage access, the boost warning.
        EventBus.getDefault().post("cancel")
        // No idle is needed: the "cancel" post removes 1002 on the posting thread.
        assertNull(nm.getNotification(1002))
        // Level 20 is at or below the 30 threshold, and no low-power notice has been shown yet, so
        // the hour window is open.
        app.sendBroadcast(battery(20))
        idle()
        assertEquals(app.getString(R.string.battery_notice_dialog), text(view(1002), R.id.tv_content))
        // The warning comes from 70% memory use combined with no usage access.
        assertEquals(View.VISIBLE, view(1001).findViewById<View>(R.id.iv_boost_warning).visibility)

        // The result strings clear the warnings.
        EventBus.getDefault().post(app.getString(R.string.result_clean_success))
        EventBus.getDefault().post(app.getString(R.string.result_boost_success))
        // Fetched again, because both result posts changed the bar after the last fetch.
        bar = view(1001)
        assertEquals(View.INVISIBLE, bar.findViewById<View>(R.id.iv_clean_warning).visibility)
        assertEquals(View.INVISIBLE, bar.findViewById<View>(R.id.iv_boost_warning).visibility)

        // Screen-on after three screen-offs: the self-starting notice.
        EventBus.getDefault().post("cancel")
        // A count of 3 makes the self-starting check due. The check resets the count to 0.
        settings.screenOffTimesDialog = 3
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        assertEquals(app.getString(R.string.result_boost_title), text(view(1002), R.id.tv_continue))
        assertEquals(0, settings.screenOffTimesDialog)

        // With overlay access the notices are pop-ups: a removed package, then the net-unsafe task.
        ShadowSettings.setCanDrawOverlays(true)
        // With overlays allowed, the removal notice is an activity start with the "uninstall" type
        // rather than notification 1002.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:gone.app")))
        idle()
        assertTrue(noticeStarted("uninstall") != null)
        // Clearing the flag makes the one-time net-unsafe notice due again. Stamping the clean
        // time now keeps the garbage notice from also firing, and scheduleTasks runs the checks
        // without waiting for the next scheduled run.
        settings.netUnsafeDialogShow = false
        settings.garbageFinishedTime = System.currentTimeMillis()
        service.scheduleTasks()
        var notice: Intent? = null
        // The elvis operator keeps the intent once found, since noticeStarted consumes the queue
        // and a later poll would not see it again.
        idleUntil("net-unsafe pop-up") { notice = notice ?: noticeStarted("net_unsafe"); notice != null }

        // The pop-up's action opens its screen and closes the task.
        val popup = Robolectric.buildActivity(NoticeDialogActivity::class.java, notice).setup()
        idle()
        // Showing the pop-up sets the one-time flag again.
        assertTrue(settings.netUnsafeDialogShow)
        popupRoot().findViewById<View>(R.id.tv_continue).performClick()
        assertEquals(VpnActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Tapping the action starts VpnActivity and also finishes the pop-up activity.
        assertTrue(popup.get().isFinishing)

        // Any dismissal (here a touch outside) closes the task too.
        settings.screenOffTimesDialog = 3
        // Screen-on with a count of 3 makes the self-starting notice due again, this time as a
        // pop-up.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        val selfStarting = Robolectric.buildActivity(NoticeDialogActivity::class.java, noticeStarted("self_starting")).setup()
        idle()
        // An ACTION_OUTSIDE event on the pop-up's root stands for a touch outside the dialog.
        popupRoot().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        assertTrue(selfStarting.get().isFinishing)
    }
}
