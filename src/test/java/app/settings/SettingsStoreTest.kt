/*
 * Checks SettingsStore's defaults on a fresh install and that written values persist to storage.
 * Persistence is shown by dropping the singleton and reading back through a new instance. The
 * permission helper is checked against Robolectric's shadows for app ops, overlay and notification
 * grants, and for the usage-access request intent. FreshState.reset runs first so no earlier
 * test's singleton or config leaks in.
 */
package app.settings

import android.provider.Settings
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import app.testing.FreshState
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
import org.robolectric.shadows.ShadowSettings

/** The one settings store (its switches and the flags the other screens keep) and the permission checks. */
@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FreshState.reset()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun freshInstallDefaults() {
        val store = SettingsStore.getInstance(app)
        assertTrue(store.appFirstStart)
        assertTrue(store.speedRemind && store.garbageRemind && store.cpuRemind && store.electricityRemind)
        assertTrue(store.scoreDialogCanShow)
        assertFalse(store.usageDialogShow || store.vpnRequestPermission || store.vpnDialogShow || store.netUnsafeDialogShow)
        // The launcher animation start time defaults to 3.
        assertEquals(3, store.launcherAnimStartTime)
        assertEquals(0L, store.garbageFinishedTime + store.boostFinishedTime + store.scoreDialogShowingTime)
        assertEquals(0, store.functionUsageTimes)
        assertEquals("", store.vpnCredentials)
        assertTrue(store.skipBigFileList.isEmpty())
    }

    @Test
    fun valuesSurviveANewInstance() {
        val store = SettingsStore.getInstance(app)
        store.appFirstStart = false
        store.speedRemind = false
        store.electricityRemind = false
        store.boostFinishedTime = 1234L
        store.functionUsageTimes = 2
        store.lastCleanTime = 99L
        // setVpnCredentials returns true when the value was stored.
        assertTrue(store.setVpnCredentials("client\nremote 1"))

        // Dropping the singleton makes getInstance build a new store that must read the values
        // back from storage.
        SettingsStore.instance = null
        val again = SettingsStore.getInstance(app)
        assertFalse(again.appFirstStart)
        assertFalse(again.speedRemind)
        assertFalse(again.electricityRemind)
        // Left untouched above, so it keeps its default of true.
        assertTrue(again.garbageRemind)
        assertEquals(1234L, again.boostFinishedTime)
        assertEquals(2, again.functionUsageTimes)
        assertEquals(99L, again.lastCleanTime)
        assertEquals("client\nremote 1", again.vpnCredentials)
    }

    @Test
    fun permissionChecksFollowTheGrants() {
        val appOps = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        // With usage-stats ignored, the check fails and getUsageStats returns null.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertFalse(PermissionHelper.hasUsagePermission(app))
        assertNull(PermissionHelper.getUsageStats(app))
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        assertTrue(PermissionHelper.hasUsagePermission(app))
        assertTrue(PermissionHelper.getUsageStats(app) != null)

        ShadowSettings.setCanDrawOverlays(false)
        // Without the overlay grant, no dialog can be shown.
        assertFalse(PermissionHelper.canShowDialog(app))
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(PermissionHelper.hasOverlayPermission(app))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
        notifications.setNotificationsEnabled(false)
        assertFalse(PermissionHelper.hasNoticePermission(app))
        notifications.setNotificationsEnabled(true)
        assertTrue(PermissionHelper.hasNoticePermission(app))

        // The usage-access request opens the system screen for a result under the caller's code.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        PermissionHelper.requestUsagePermission(activity, 101)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.action)
        assertEquals(101, request.requestCode)
    }
}
