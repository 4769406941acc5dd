/*
 * Exercises the home screen: its four function cards and their badges, the garbage estimate, the
 * drawer and toolbar actions, and the upgrade and VPN promo dialogs. Tests seed SettingsStore
 * times, the notification bar's temperature and a battery broadcast before building HomeActivity,
 * so these values are in place at setup. home builds the screen and idles it. opened pops the next
 * started activity, so each action's target is checked in the order the actions fire. Badge
 * thresholds are checked directly on ResultHelper's function list, with no screen.
 */
package com.evbevel.cooleroptimizer

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.clean.dialog.PromoDialog
import app.clean.dialog.RatingDialog
import app.clean.event.CleanFinishEvent
import app.clean.garbage.PackageHelper
import app.clean.garbage.formatSize
import app.notification.NotificationBar
import app.running.result.ResultHelper
import app.settings.SettingsStore
import app.testing.FreshState
import app.testing.idleUntil
import com.evbevel.BatteryActivity
import com.evbevel.BoostActivity
import com.evbevel.CpuActivity
import com.evbevel.component_clean.ui.CleanActivity
import com.evbevel.cooleroptimizer.notice.CommonReceiver
import com.evbevel.cooleroptimizer.ui.HomeActivity
import com.evbevel.cooleroptimizer.ui.PermissionsActivity
import com.evbevel.cooleroptimizer.ui.SettingActivity
import com.evbevel.dialog.CommonDialog
import com.evbevel.ui.VpnActivity
import com.evbevel.view.KRatingBar
import com.free.phone.cleaner.cooler.optimizer.R
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfig
import java.security.Permission
import java.time.Duration

/** The home screen, and the badge, upgrade and VPN promo rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class HomeJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = SettingsStore.getInstance(app)
    /**
     * One minute in milliseconds. Times are set as offsets from now in minutes.
     */
    private val minute = 60_000L

    @Before
    fun setUp() {
        FreshState.reset()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Idles the main looper after setup, so posted work such as dialogs and list binding has run
     * before any assertion. The promo test passes open_vpn false.
     */
    private fun home(openVpn: Boolean = true): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("open_vpn", openVpn)).setup()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Feeds a battery level straight into the app's receiver as a battery-changed intent, without
     * the system sending a broadcast.
     */
    private fun battery(level: Int) =
        CommonReceiver().onReceive(app, Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level))

    /**
     * Pops the next started activity, so each call returns the next one, and a second check of the
     * same action sees null.
     */
    private fun opened() = shadowOf(app).nextStartedActivity

    @Test
    fun cardsEstimateDrawerMenuAndCleanFinish() {
        val now = System.currentTimeMillis()
        // 31 minutes is just past the 30-minute wait, so all three function badges can show.
        store.boostFinishedTime = now - 31 * minute
        store.cpuFinishedTime = now - 31 * minute
        store.batteryFinishedTime = now - 31 * minute
        // The last clean was 3 hours ago, and the same 3 hours feeds the expected estimate below.
        store.setLastCleanTime(now - 3 * 60 * minute)
        NotificationBar.getInstance(app).temperature = 45f
        battery(45)

        val controller = home()
        val activity = controller.get()
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val cards = (0 until rv.childCount).map { rv.getChildAt(it) }
        // The w360dp-h1000dp config gives room for all four cards to be laid out as recycler
        // children, which map one-to-one to cards.
        assertEquals(4, cards.size)
        val titles = cards.map { it.findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf(R.string.phone_boost, R.string.cpu_cooler, R.string.battery_saver, R.string.vpn).map { activity.getString(it) }, titles)
        val badges = cards.map { it.findViewById<TextView>(R.id.tv_news) }
        // The boost badge is a percentage from 70 to 89, so it is matched by pattern, not by a
        // fixed value.
        assertTrue(badges[0].text.toString(), Regex("[78][0-9]%").matches(badges[0].text))
        assertEquals("45℃", badges[1].text.toString())
        assertEquals("45%", badges[2].text.toString())
        assertEquals(View.INVISIBLE, badges[3].visibility)
        // The icon isn't set in the same pass, so the test waits until the first card's drawable
        // appears.
        idleUntil("card icon") { cards[0].findViewById<ImageView>(R.id.iv_icon).drawable != null }

        val tvFind = activity.findViewById<TextView>(R.id.tv_find)
        val estimate = PackageHelper.estimateGarbageSize(3 * 60 * minute)
        assertEquals(activity.getString(R.string.garbage_found, estimate.formatSize()), tvFind.text.toString())

        listOf(BoostActivity::class.java, CpuActivity::class.java, BatteryActivity::class.java, VpnActivity::class.java)
            .forEachIndexed { i, target ->
                cards[i].performClick()
                assertEquals(target.name, opened().component!!.className)
            }
        activity.findViewById<View>(R.id.lottieView).performClick()
        val clean = opened()
        assertEquals(CleanActivity::class.java.name, clean.component!!.className)
        // The clean screen receives the same estimate shown in the home text, as the "size" extra.
        assertEquals(estimate, clean.getLongExtra("size", 0))

        val drawer = activity.findViewById<NavigationView>(R.id.navigationView).menu
        drawer.performIdentifierAction(R.id.menu_id_setting, 0)
        assertEquals(SettingActivity::class.java.name, opened().component!!.className)
        drawer.performIdentifierAction(R.id.menu_id_update, 0)
        assertEquals(activity.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast())
        drawer.performIdentifierAction(R.id.menu_id_rate, 0)
        // A high rating opens the store page.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = (ShadowDialog.getLatestDialog() as RatingDialog).findViewById<KRatingBar>(R.id.ratingBar)
        // An ACTION_UP one pixel from the bar's right edge selects the highest rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.width - 1f, 1f, 0))
        // 500 ms lets the delayed opening of the store page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("market://details?id=${activity.packageName}", opened().dataString)
        drawer.performIdentifierAction(R.id.menu_id_feedback, 0)
        assertEquals(Intent.ACTION_SENDTO, opened().action)
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_id_permission, 0)
        assertEquals(PermissionsActivity::class.java.name, opened().component!!.className)

        // A finish event carrying 2048 replaces the estimate text with that size, formatted the
        // same way.
        EventBus.getDefault().post(CleanFinishEvent(2048))
        assertEquals(activity.getString(R.string.garbage_found, 2048L.formatSize()), tvFind.text.toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun badgesNeedThirtyMinutesHeatAndLowBattery() {
        val now = System.currentTimeMillis()
        NotificationBar.getInstance(app).temperature = 40f
        battery(50)
        store.boostFinishedTime = now - 29 * minute
        store.cpuFinishedTime = now - 31 * minute
        store.batteryFinishedTime = now - 31 * minute
        // At the limits nothing shows. Boost finished 29 minutes ago, 40 degrees and 50% battery
        // all give 0, and the VPN card is always 0.
        assertEquals(listOf(0, 0, 0, 0), ResultHelper.getFunctionList(app).map { it.news })

        NotificationBar.getInstance(app).temperature = 41f
        battery(49)
        store.boostFinishedTime = now - 31 * minute
        // One step past each limit: boost after 31 minutes gives 70 to 89, CPU shows 41, battery
        // shows 49, and VPN stays 0.
        val news = ResultHelper.getFunctionList(app).map { it.news }
        assertTrue(news[0] in 70..89)
        assertEquals(listOf(41, 49, 0), news.drop(1))
        // Never finished counts like just finished.
        store.cpuFinishedTime = 0L
        assertEquals(0, ResultHelper.getFunctionList(app)[1].news)
    }

    /**
     * Upgrade dialog looked up by its fragment tag. It is null when the dialog isn't shown.
     */
    private fun upgradeDialog(a: HomeActivity) = a.supportFragmentManager.findFragmentByTag("Auto Upgrade") as CommonDialog?

    @Test
    fun optionalUpgradeWaitsTwoDaysForcedOneCannotBeCancelled() {
        val day = 24 * 60 * minute
        AppConfig.appVerLimit = 10
        // Last shown one day ago, inside the two-day wait, so no dialog appears.
        store.forceUpdateDialogShowTime = System.currentTimeMillis() - day
        home().let { assertNull(upgradeDialog(it.get())); it.pause().stop().destroy() }

        // Three days ago is past the wait, so the dialog shows and its stored show time is reset
        // to now, checked to within a minute.
        store.forceUpdateDialogShowTime = System.currentTimeMillis() - 3 * day
        home().let {
            assertNotNull(upgradeDialog(it.get()))
            assertTrue(System.currentTimeMillis() - store.forceUpdateDialogShowTime < minute)
            it.pause().stop().destroy()
        }

        // A forced upgrade shows within the wait, can't be dismissed, and its cancel ends the process.
        AppConfig.mandatoryUpdate = 1
        val controller = home()
        val dialog = upgradeDialog(controller.get())!!
        assertFalse(dialog.isCancelable)
        val exits = mutableListOf<Int>()
        // Intercepts System.exit. checkExit records the status and throws, so the test JVM keeps
        // running. checkPermission is empty so installing the manager and any other checks pass.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exits.add(status)
                throw SecurityException("exit")
            }
        })
        try {
            dialog.dialog!!.findViewById<Button>(R.id.negative).performClick()
        } catch (expected: SecurityException) {
        } finally {
            // Removed in finally, so the rest of the run has no security manager whether or not
            // the click threw.
            System.setSecurityManager(null)
        }
        // Exactly one exit, with status 0.
        assertEquals(listOf(0), exits)
        controller.pause().stop().destroy()
    }

    @Test
    fun vpnPromoShownOnce() {
        AppConfig.vpGuidance = 1
        home(openVpn = false).let {
            assertTrue(ShadowDialog.getLatestDialog() is PromoDialog)
            // Showing the promo sets vpnDialogShow in the store.
            assertTrue(store.vpnDialogShow)
            ShadowDialog.getLatestDialog().dismiss()
            it.pause().stop().destroy()
        }
        // Counts every dialog shown so far. A second home screen must not add to it.
        val shown = ShadowDialog.getShownDialogs().size
        home(openVpn = false).let {
            assertEquals(shown, ShadowDialog.getShownDialogs().size)
            it.pause().stop().destroy()
        }
    }
}
