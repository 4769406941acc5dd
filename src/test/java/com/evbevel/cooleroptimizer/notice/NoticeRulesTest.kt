/*
 * Pins the notices' timing rules without starting the service. CommonReceiver is called directly
 * with battery intents. NoticeChecker's predicates are queried after setting SettingsStore
 * timestamps and counters. NotificationBar.computeTemperature is sampled many times because its
 * result is random within bands. TaskScheduler is exercised on its real threads, so that test
 * waits with sleeps and deadlines instead of idling a looper. setUp resets shared state, and
 * tearDown stops the scheduler, unregisters the singletons and stops Koin.
 */
package com.evbevel.cooleroptimizer.notice

import android.app.NotificationManager
import android.content.Intent
import app.notification.NoticeChecker
import app.notification.NotificationBar
import app.notification.NotificationHelper
import app.settings.SettingsStore
import app.settings.TaskScheduler
import app.testing.FreshState
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import unnamed.AppConfig
import java.util.concurrent.atomic.AtomicInteger

/** The one-hour low-power window, NoticeChecker's timing, the temperature bands, TaskScheduler. */
@RunWith(RobolectricTestRunner::class)
class NoticeRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val settings get() = SettingsStore.getInstance(app)
    private val hour = 3600_000L

    @Before
    fun setUp() {
        FreshState.reset()
    }

    @After
    fun tearDown() {
        TaskScheduler.shutdown()
        listOfNotNull(NotificationBar.instance, NotificationHelper.instance).forEach { EventBus.getDefault().unregister(it) }
        stopKoin()
    }

    @Test
    fun lowPowerNoticeAtMostOnceAnHour() {
        AppConfig.powerSaveTrigger = true
        // Without overlay access, a shown low-power notice is notification 1002, which lowPower
        // checks.
        ShadowSettings.setCanDrawOverlays(false)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // onReceive is called directly on this thread, so its result can be read without idling a
        // looper.
        val receiver = CommonReceiver()
        fun lowPower(level: Int): Boolean {
            // Cancels first so the return value reflects only this one broadcast.
            EventBus.getDefault().post("cancel")
            receiver.onReceive(app, Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level))
            return nm.getNotification(1002) != null
        }

        // Levels 31 and 30 show the threshold: 30 counts as low and 31 does not.
        assertFalse(lowPower(31))
        assertTrue(lowPower(30))
        // Showing the notice stamps batteryDialogInterval with the current time.
        assertTrue(System.currentTimeMillis() - settings.batteryDialogInterval < 1000)
        assertFalse(lowPower(20))
        // Fifty-nine minutes ago is still inside the hour, so nothing shows. One hour and one
        // second ago, a few lines below, is past it.
        settings.batteryDialogInterval = System.currentTimeMillis() - hour + 60_000
        assertFalse(lowPower(20))
        settings.batteryDialogInterval = System.currentTimeMillis() - hour - 1000
        assertTrue(lowPower(20))
        // With electricityRemind off, nothing shows even though an interval of 0 is far outside
        // the hour.
        settings.electricityRemind = false
        settings.batteryDialogInterval = 0L
        assertFalse(lowPower(20))
    }

    @Test
    fun noticeCheckerTiming() {
        // Self-starting: due at the third counted screen-off, then the count starts over.
        settings.screenOffTimesDialog = 2
        // Checking is not read-only: the due call resets the counter, so asking again right away
        // answers false.
        assertFalse(NoticeChecker.shouldNotifySelfStarting(app))
        settings.screenOffTimesDialog = 3
        assertTrue(NoticeChecker.shouldNotifySelfStarting(app))
        assertEquals(0, settings.screenOffTimesDialog)
        assertFalse(NoticeChecker.shouldNotifySelfStarting(app))

        // Garbage: a clean over an hour old and a garbage pop-up over a day old.
        val now = System.currentTimeMillis()
        // A clean fifty-nine minutes ago is too recent. Sixty-one minutes ago passes, as long as
        // the garbage pop-up time is also over a day old.
        settings.garbageFinishedTime = now - hour + 60_000
        assertFalse(NoticeChecker.shouldNotifyGarbage(app))
        settings.garbageFinishedTime = now - hour - 60_000
        assertTrue(NoticeChecker.shouldNotifyGarbage(app))
        settings.moreGarbageDialogTime = now - 23 * hour
        assertFalse(NoticeChecker.shouldNotifyGarbage(app))
        settings.moreGarbageDialogTime = now - 25 * hour
        assertTrue(NoticeChecker.shouldNotifyGarbage(app))

        // Net-unsafe: once.
        assertTrue(NoticeChecker.shouldNotifyNetUnsafe(app))
        settings.netUnsafeDialogShow = true
        assertFalse(NoticeChecker.shouldNotifyNetUnsafe(app))
    }

    @Test
    fun computeTemperatureBands() {
        val bar = NotificationBar.getInstance(app)
        // Repeated 200 times because the result is random within each band.
        repeat(200) {
            // 45 and up: reset to 38..43; under 40: the reading plus 0..2; 40 to 45: 35..45.
            assertTrue(bar.computeTemperature(45f, 10f) in 38f..43f)
            assertTrue(bar.computeTemperature(39.9f, 10f) in 10f..12f)
            assertTrue(bar.computeTemperature(40f, 10f) in 35f..45f)
            // The band follows the first argument: 44.9 lands in 35..45 even with 50 as the
            // second. Rounding t times 10 and dividing by 10 gives back t only when t has at most
            // one decimal place.
            val t = bar.computeTemperature(44.9f, 50f)
            assertTrue(t in 35f..45f && Math.round(t * 10) / 10f == t)
        }
    }

    @Test
    fun taskSchedulerReplacesByNameAndCancels() {
        val first = AtomicInteger()
        val second = AtomicInteger()
        // Both tasks share the name "t", which is what scheduling and cancelling match on.
        fun task(count: AtomicInteger) = object : TaskScheduler.NamedTask {
            override fun run() { count.incrementAndGet() }
            override fun getName() = "t"
        }
        // Polls every 5 ms. check throws IllegalStateException if the condition is still false
        // after 5 seconds.
        fun waitFor(cond: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (!cond()) { check(System.currentTimeMillis() < end); Thread.sleep(5) }
        }

        TaskScheduler.schedule(task(first), 0, 20)
        waitFor { first.get() > 0 }
        // Scheduling under the same name replaces the first task. The 30 ms sleep lets any run of
        // the first that was already under way finish before its count is read.
        TaskScheduler.schedule(task(second), 0, 20)
        Thread.sleep(30)
        val replaced = first.get()
        waitFor { second.get() > 3 }
        // The first counter stayed frozen while the second ran four more times, so the replaced
        // task no longer runs.
        assertEquals(replaced, first.get())
        assertEquals(1, TaskScheduler.tasks.size)

        // Cancels through a new object with the same name, so cancelling matches by name rather
        // than by identity.
        TaskScheduler.cancelTask(task(second))
        assertTrue(TaskScheduler.tasks.isEmpty())
        // Removing the last task also drops the executor.
        assertNull(TaskScheduler.executor)
        // Counts after one pause, then checks after a longer one that no run came late.
        Thread.sleep(30)
        val stopped = second.get()
        Thread.sleep(60)
        assertEquals(stopped, second.get())
        // Scheduling after the executor was dropped creates a new one.
        TaskScheduler.schedule(task(first), 0, 20)
        assertNotNull(TaskScheduler.executor)
    }
}
