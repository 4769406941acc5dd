/*
 * Opens RecommendActivity with a function's title string as "function_type" and a value as
 * "function_data", then reads its toolbar, texts and recommendation list. It also drives the
 * rating dialog by touching its KRatingBar. Which cards appear depends on the finish times in
 * SettingsStore and on AppConfig.resultNavController. Whether the rating dialog appears depends on
 * functionUsageTimes, scoreDialogCanShow and scoreDialogShowingTime, all reset by FreshState
 * before each test.
 */
package com.evbevel.cooleroptimizer.ui

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.clean.dialog.RatingDialog
import app.running.result.ResultHelper
import app.settings.SettingsStore
import app.testing.FreshState
import com.evbevel.CpuActivity
import com.evbevel.view.KRatingBar
import com.free.phone.cleaner.cooler.optimizer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppConfig
import java.time.Duration

/** The result page's texts, recommendation cards, ad slot and rating dialog. */
@RunWith(RobolectricTestRunner::class)
class RecommendJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = SettingsStore.getInstance(app)
    private val hour = 60 * 60_000L

    @Before
    fun setUp() {
        FreshState.reset()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * setup runs the activity through create, start and resume, so the texts and list are filled
     * before the views are read.
     */
    private fun open(title: Int, data: String) = Robolectric.buildActivity(RecommendActivity::class.java,
        Intent().putExtra("function_type", app.getString(title)).putExtra("function_data", data)).setup().get()

    /**
     * ShadowDialog keeps every dialog shown so far, so this counts rating dialogs shown during the
     * test, not just those still open.
     */
    private fun ratingDialogs() = ShadowDialog.getShownDialogs().count { it is RatingDialog }

    @Test
    fun boostResultShowsItsTextsAndACardOpensAnotherFunction() {
        // Battery ran thirty minutes ago, which is within the hour, so its card is left out.
        store.batteryFinishedTime = System.currentTimeMillis() - hour / 2
        val activity = open(R.string.phone_boost, "2")
        assertEquals(app.getString(R.string.phone_boost), activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals(app.getString(R.string.result_boost_success), activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // The function data "2" fills the first placeholder of the boost result text.
        assertEquals(app.getString(R.string.result_boost_success_content, "2", "4"), activity.findViewById<TextView>(R.id.tv_data).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows without btn_jump, such as the ad slot, map to null.
        val buttons = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.btn_jump)?.text?.toString() }
        // The ad slot is second; boost has just run and battery ran within the hour.
        assertEquals(listOf(app.getString(R.string.clean), null, app.getString(R.string.cpu_cooler), app.getString(R.string.vpn)), buttons)
        // Index 2 is the CPU card. Its click starts CpuActivity and finishes the result page.
        list.getChildAt(2).findViewById<TextView>(R.id.btn_jump).performClick()
        assertEquals(CpuActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cardsSkipFunctionsRunWithinTheHourAndTheCurrentOne() {
        val now = System.currentTimeMillis()
        // Boost ran fifty-nine minutes ago and is left out. CPU ran sixty-one minutes ago and
        // stays. Battery saver is the current function, so it is skipped too.
        store.boostFinishedTime = now - hour + 60_000
        store.cpuFinishedTime = now - hour - 60_000
        AppConfig.resultNavController = 1
        // Built directly from ResultHelper, with no activity involved.
        val cards = ResultHelper.getResultList(app, app.getString(R.string.battery_saver))
        assertEquals(listOf(null, app.getString(R.string.clean), app.getString(R.string.cpu_cooler), app.getString(R.string.vpn)), cards.map { it.buttonText })
    }

    /** Rates the open dialog by lifting a finger at x; returns what the rating opened. */
    private fun rate(x: (Int) -> Float): Intent {
        val bar = (ShadowDialog.getLatestDialog() as RatingDialog).findViewById<KRatingBar>(R.id.ratingBar)
        // Cleared so the intent returned is the one the rating started.
        shadowOf(app).clearNextStartedActivities()
        // x receives the bar's width, so the caller chooses the touch point relative to the bar's
        // width, such as its right edge at width minus 1.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x(bar.width), 1f, 0))
        // The dismissal and the rating's activity start happen within 500 ms of looper time, so
        // idling that long lets both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun ratingDialogComesOnTheThirdVisitUnlessShownWithinTwoDays() {
        // Two visits are not enough for the dialog.
        repeat(2) { open(R.string.battery_saver, "1").finish() }
        assertEquals(0, ratingDialogs())
        open(R.string.battery_saver, "1")
        assertEquals(1, ratingDialogs())
        // Showing the dialog resets the usage count to 0.
        assertEquals(0, store.functionUsageTimes)
        // A touch at the right edge opens the app's store page.
        assertEquals("market://details?id=${app.packageName}", rate { it - 1f }.dataString)

        store.scoreDialogCanShow = true
        store.functionUsageTimes = 2
        open(R.string.battery_saver, "1")
        // The visit counts up to 3, but the count of dialogs stays at 1, because the last one was
        // shown less than two days ago.
        assertEquals(1, ratingDialogs())
        assertEquals(3, store.functionUsageTimes)

        // Exactly two days since the last showing is enough for it to appear again.
        store.scoreDialogShowingTime = System.currentTimeMillis() - 2 * 24 * hour
        open(R.string.battery_saver, "1")
        // A touch at the left edge opens a send-to intent instead of the store.
        assertEquals(Intent.ACTION_SENDTO, rate { 1f }.action)
    }
}
