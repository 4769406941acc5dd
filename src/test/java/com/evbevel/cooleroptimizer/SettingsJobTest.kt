/*
 * Covers the settings screen's reminder switches, its about and privacy links, and the permissions
 * screen. Switch state comes from SettingsStore at setup, and each click writes back to the store,
 * so both the views and the store are checked. Each permissions row is a pair of on/off views
 * looked up by resource name. Grants are simulated by changing shadow state (notification
 * enablement, the usage app-op, granted permissions) and then delivering the result the screen is
 * waiting for.
 */
package com.evbevel.cooleroptimizer

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.settings.SettingsStore
import app.testing.FreshState
import com.evbevel.cooleroptimizer.ui.AboutActivity
import com.evbevel.cooleroptimizer.ui.PermissionsActivity
import com.evbevel.cooleroptimizer.ui.SettingActivity
import com.evbevel.view.SwitchButton
import com.free.phone.cleaner.cooler.optimizer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Settings switches, about and the privacy link; the permission rows and their grant flows. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = SettingsStore.getInstance(app)

    @Before
    fun setUp() {
        FreshState.reset()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun switchesShowAndStoreAboutShowsVersionPrivacyOpensPolicy() {
        // Only cpu is turned off beforehand, so speed showing checked confirms it starts on.
        store.setCpuRemind(false)
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val a = controller.get()
        val speed = a.findViewById<SwitchButton>(R.id.switchSpeed)
        val cpu = a.findViewById<SwitchButton>(R.id.switchCpu)
        assertTrue(speed.isChecked)
        assertFalse(cpu.isChecked)
        speed.performClick()
        cpu.performClick()
        a.findViewById<SwitchButton>(R.id.switchGarbage).performClick()
        a.findViewById<SwitchButton>(R.id.switchBattery).performClick()
        // Each click flipped its switch: speed from on to off, cpu from off to on, and garbage and
        // battery from on to off.
        assertEquals(listOf(false, true, false, false), listOf(store.speedRemind, store.cpuRemind, store.garbageRemind, store.electricityRemind))

        a.findViewById<View>(R.id.tv_about).performClick()
        val about = shadowOf(app).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, about.component!!.className)
        Robolectric.buildActivity(AboutActivity::class.java, about).setup().let {
            // The about screen shows the build's version name, expected to be "1.0.0".
            assertEquals("1.0.0", it.get().findViewById<TextView>(R.id.tv_version).text.toString())
            it.pause().stop().destroy()
        }

        a.findViewById<View>(R.id.tv_privacy).performClick()
        val policy = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, policy.action)
        // The privacy link views the address held in the privacy_url string.
        assertEquals(a.getString(R.string.privacy_url), policy.dataString)
        controller.pause().stop().destroy()
    }

    @Test
    fun rowsShowGrantStateAndFollowEachGrantFlow() {
        val notices = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Notifications disabled, usage access ignored and storage never granted, so all three
        // rows start off.
        shadowOf(notices).setNotificationsEnabled(false)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)

        val controller = Robolectric.buildActivity(PermissionsActivity::class.java).setup()
        val a = controller.get()
        // Finds "<row>_switch_on" and "<row>_switch_off" by resource name. The two must differ in
        // visibility, and the row counts as on when its on view is visible.
        fun isOn(row: String): Boolean {
            val on = a.findViewById<View>(a.resources.getIdentifier("${row}_switch_on", "id", a.packageName)).visibility
            val off = a.findViewById<View>(a.resources.getIdentifier("${row}_switch_off", "id", a.packageName)).visibility
            assertTrue(on != off)
            return on == View.VISIBLE
        }
        assertEquals(listOf(false, false, false), listOf("notice", "usage", "storage").map(::isOn))

        // Storage: the runtime request (code 100), then the grant.
        val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        a.findViewById<View>(R.id.storage_switch_off).performClick()
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertEquals(listOf(storage), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(storage)
        // After granting, the result is delivered by hand, as the system would after the user
        // accepts. The storage row then re-checks and shows on.
        a.onRequestPermissionsResult(100, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(isOn("storage"))

        // Usage access and notices: their settings screens, then the row re-checks on return.
        a.findViewById<View>(R.id.usage_switch_off).performClick()
        // Usage access opens its settings screen for a result with request code 101. Notices use
        // 102 and storage used 100, so each return can be told apart.
        val usage = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.action)
        assertEquals(101, usage.requestCode)
        a.findViewById<TextView>(R.id.notice_switch_off).performClick()
        val notice = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notice.intent.action)
        assertEquals(102, notice.requestCode)

        // Access is granted in shadow state before the results return, so the re-check on return
        // sees it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(notices).setNotificationsEnabled(true)
        shadowOf(a).receiveResult(usage.intent, Activity.RESULT_OK, null)
        shadowOf(a).receiveResult(notice.intent, Activity.RESULT_OK, null)
        // One second lets any delayed re-check posted on return run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(true, true, true), listOf("notice", "usage", "storage").map(::isOn))
        controller.pause().stop().destroy()
    }
}
