/*
 * Drives the boost, CPU cooler and battery saver screens under Robolectric and checks which apps
 * they list and where they go next. The io scheduler runs inline, and the computation scheduler is
 * the test's own TestScheduler. Delays in a screen therefore pass only when step advances that
 * virtual clock together with the main looper. Each test installs the same fake packages, builds a
 * screen and steps it until a result page, a dialog or a given view state appears. The tests also
 * cover the back-press dialog, leaving the screen while it finishes, the usage-access dialog and
 * the cap on the running-app list.
 */
package com.evbevel

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.clean.dialog.PermissionDialog
import app.notification.NotificationBar
import app.running.RunningApp
import app.settings.SettingsStore
import app.testing.FreshState
import com.evbevel.cooleroptimizer.ui.HomeActivity
import com.evbevel.cooleroptimizer.ui.RecommendActivity
import com.evbevel.dialog.CommonDialog
import com.free.phone.cleaner.cooler.optimizer.R
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Boost, CPU cooler and battery saver list the running non-system apps, then open the result page. */
@RunWith(RobolectricTestRunner::class)
class ScanScreensJobTest {
    /**
     * A getter, so every access asks Robolectric for the current application instead of holding
     * one instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Tests write flags such as usageDialogShow here before building a screen, so the values are
     * in place when the screen is set up.
     */
    private val store get() = SettingsStore.getInstance(app)
    /**
     * Installed as the computation scheduler in setUp. Timed Rx work on that scheduler moves only
     * when step advances this clock.
     */
    private val ticks = TestScheduler()

    @Before
    fun setUp() {
        // Resets shared state first, so flags left by an earlier test can't change which dialogs
        // or results appear.
        FreshState.reset()
        // Robolectric leaves windows invisible, and Lottie holds play until its view's window shows.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        // Io work runs on the calling thread, so work scheduled on io completes inside the step
        // that triggers it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The handler returns the same TestScheduler for every request, so all computation timers
        // share one virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { ticks }
    }

    @After
    fun tearDown() {
        // System properties outlive the test, so this one is cleared to keep it from reaching
        // other test classes.
        System.clearProperty("robolectric.areWindowsMarkedVisible")
        // Removes both scheduler overrides so the next test starts with the default handlers.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        // Stops the running Koin context so the next test's application can start a new one.
        stopKoin()
    }

    /**
     * Registers a fake package with the given label and ApplicationInfo flags. It also sets a
     * plain icon, so code that loads the app's icon finds one.
     */
    private fun install(pkg: String, label: String, flags: Int = 0) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; this.flags = flags }
        })
        shadowOf(app.packageManager).setApplicationIcon(pkg, ColorDrawable())
    }

    private fun installSome() {
        install("com.a.system", "System", ApplicationInfo.FLAG_SYSTEM)
        install("com.b.notes", "Notes")
        install("com.c.updated", "Updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
        install("com.d.game", "Game")
    }

    /**
     * Advances virtual Rx time and the main looper by the same number of milliseconds, so Rx
     * timers and posted handler work stay in step.
     */
    private fun step(ms: Long = 100) {
        ticks.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(2)
    }

    /** Runs the screen until the result page opens; returns the app names shown one by one and that page's intent. */
    private fun scan(activity: Activity): Pair<List<String>, Intent> {
        val shown = mutableListOf<String>()
        val name = activity.findViewById<TextView>(R.id.app_name)
        // The deadline uses real wall time, not virtual time: after 30 s of real running the loop
        // fails with "no result page".
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            check(System.currentTimeMillis() < end) { "no result page" }
            step()
            // Records a name only when the label is visible, non-empty and different from the last
            // recorded name. An app stays on screen for many steps, and this check records it
            // once.
            if (name.visibility == View.VISIBLE && name.text.isNotEmpty() && shown.lastOrNull() != name.text.toString()) {
                shown += name.text.toString()
            }
            // Loops until the screen starts another activity, and takes the first one started as
            // the result page.
            val next = shadowOf(app).nextStartedActivity ?: continue
            return shown to next
        }
    }

    /**
     * Shared body of the three entry tests. Of the four installed packages, System carries
     * FLAG_SYSTEM and Updated carries FLAG_UPDATED_SYSTEM_APP, so only Notes and Game may be
     * listed, in install order. The screen must then open RecommendActivity with its title and
     * data extras and finish.
     */
    private fun runScreen(cls: Class<out BatteryActivity>, intent: Intent, title: Int, data: String) {
        installSome()
        // Marks the usage-access dialog as already shown so it doesn't interrupt the scan.
        store.usageDialogShow = true
        // setClass points the intent at the screen under test and keeps the extras the caller put
        // on it.
        val activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()
        val (shown, result) = scan(activity)
        assertEquals(listOf("Notes", "Game"), shown)
        assertEquals(RecommendActivity::class.java.name, result.component!!.className)
        assertEquals(activity.getString(title), result.getStringExtra("function_type"))
        assertEquals(data, result.getStringExtra("function_data"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun boostFromNotification() = runScreen(BoostActivity::class.java, Intent().putExtra("NotificationData", "boost_bar"), R.string.phone_boost, "2")

    @Test
    fun cpuFromHomeCard() {
        // A temperature of 47.5 is expected back as "47", so the fraction is dropped, not rounded
        // up.
        NotificationBar.getInstance(app).temperature = 47.5f
        runScreen(CpuActivity::class.java, Intent(), R.string.cpu_cooler, "47")
    }

    @Test
    fun batteryFromHomeCard() = runScreen(BatteryActivity::class.java, Intent(), R.string.battery_saver, "2")

    @Test
    fun appUsedOnTwoDaysIsListedOnce() {
        installSome()
        store.usageDialogShow = true
        val now = System.currentTimeMillis()
        // One hour in milliseconds: 3,600,000.
        val hour = 60 * 60_000L
        // Notes was used yesterday evening and again today: one daily bucket each.
        listOf("com.b.notes" to now - 26 * hour, "com.b.notes" to now - 4 * hour, "com.d.game" to now - 4 * hour).forEach { (pkg, from) ->
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(from).setLastTimeStamp(from + 4 * hour).build())
        }
        val (shown, result) = scan(Robolectric.buildActivity(BatteryActivity::class.java).setup().get())
        // Sorted, so the check covers which names appear and that each appears once, not their
        // order.
        assertEquals(listOf("Game", "Notes"), shown.sorted())
        // Two listed apps give the same "2" as the runs without usage records.
        assertEquals("2", result.getStringExtra("function_data"))
    }

    @Test
    fun backDuringScanOffersContinueOrStop() {
        installSome()
        store.usageDialogShow = true
        val activity = Robolectric.buildActivity(BoostActivity::class.java, Intent(app, BoostActivity::class.java)).setup().get()
        // 35 steps of 100 ms put the scan 3.5 s of virtual time in before back is pressed.
        repeat(35) { step() }
        activity.onBackPressed()
        // Idling lets the dialog fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast reaches the support fragment manager, where the back dialog is registered under
        // the tag "showBackDialog".
        val dialog = (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("showBackDialog") as CommonDialog
        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.dialog_continue), view.findViewById<Button>(R.id.positive).text.toString())
        // The positive button reads "continue"; the negative one stops the scan.
        view.findViewById<Button>(R.id.negative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Stopping opens HomeActivity and finishes the scan screen.
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun stopBeforeTheListBeginsStartsNothingLater() {
        installSome()
        store.usageDialogShow = true
        // Frames run only as the clock advances, so the scan's animations don't carry it past 3 s.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(BatteryActivity::class.java).setup().get()
        // A single 1 s step, before the per-app list has begun.
        step(1000)
        activity.onBackPressed()
        // Commits the dialog transaction directly because the looper is not idled here.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.findFragmentByTag("showBackDialog") as CommonDialog
        dialog.requireView().findViewById<Button>(R.id.negative).performClick()
        // 50 more steps add 5 s of virtual time, enough to reach the list phase if the screen were
        // still running.
        repeat(50) { step() }
        assertTrue(activity.isFinishing)
        // The per-app phase, with its endless timer, never began after the screen was left.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.kill_app).visibility)
    }

    @Test
    fun leavingAndReturningAtTheFinishOpensTheResultOnce() {
        installSome()
        store.usageDialogShow = true
        // The controller is kept so the screen's lifecycle can be cycled while it finishes.
        val screen = Robolectric.buildActivity(BatteryActivity::class.java).setup()
        val complete = screen.get().findViewById<View>(R.id.anim_complete)
        val end = System.currentTimeMillis() + 30_000
        // Steps until the completion view shows, which marks the finish stage. The same 30 s
        // real-time cap applies.
        while (complete.visibility != View.VISIBLE) {
            check(System.currentTimeMillis() < end) { "no finish" }
            step()
        }
        // Leaves and returns while the finish is under way. Exactly one result page must open
        // overall.
        screen.pause().stop().restart().start().resume()
        val (_, result) = scan(screen.get())
        assertEquals(RecommendActivity::class.java.name, result.component!!.className)
        // Two more seconds of virtual time must start nothing else.
        repeat(20) { step() }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun usageDialogIsShownOnce() {
        installSome()
        (app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        // Usage access was set to ignored through AppOpsManager above, so this first screen is
        // expected to show a PermissionDialog and set usageDialogShow.
        val first = Robolectric.buildActivity(BatteryActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PermissionDialog && dialog.isShowing)
        assertTrue(store.usageDialogShow)
        // Cancelling closes the dialog and leaves usageDialogShow set.
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        first.finish()

        // A second screen, with access still ignored, must not show another PermissionDialog, so
        // only one has ever been shown.
        Robolectric.buildActivity(BatteryActivity::class.java).setup()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is PermissionDialog })
    }

    @Test
    fun runningAppsSkipSystemAppsAndStopAtThirty() {
        installSome()
        (10..44).forEach { install("com.x.app$it", "App $it") }
        // 37 non-system packages exist: Notes, Game, and App 10 to App 44. The list keeps install
        // order and stops at 30, which is Notes, Game and the 28 apps App 10 to App 37. App 38 to
        // App 44 are dropped.
        val names = RunningApp.getRunningApps(app).map { it.name }
        assertEquals(30, names.size)
        assertEquals(listOf("Notes", "Game") + (10..37).map { "App $it" }, names)
    }
}
