/*
 * Checks BaseActivity's static home-redirect flag by faking this app's process importance in
 * ActivityManager and cycling a settings screen through stop and resume. With the process
 * foreground at stop, the flag stays down and nothing opens on return. With the process cached at
 * stop, the flag goes up. The next resume starts StartActivity with "key" false and lowers the
 * flag, so a further cycle opens nothing.
 */
package com.evbevel.base

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import com.evbevel.cooleroptimizer.ui.SettingActivity
import com.evbevel.cooleroptimizer.ui.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Leaving the app sets the one pending-home-redirect flag; the next start goes to the launcher once. */
@RunWith(RobolectricTestRunner::class)
class HomeRedirectTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The flag is static, so it is lowered after each test to keep it from reaching the next
        // one.
        BaseActivity.requestHomeRedirect(false)
        stopKoin()
    }

    /**
     * Replaces the running-process list with one entry for this app at the given importance. In
     * these tests the importance in force at stop decides the flag.
     */
    private fun appProcess(importance: Int) {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(manager).setProcesses(listOf(RunningAppProcessInfo().apply {
            processName = app.packageName
            this.importance = importance
        }))
    }

    @Test
    fun returningFromOutsideTheAppOpensTheLauncherOnce() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // Moving between the app's own screens keeps the flag down.
        appProcess(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        screen.pause().stop()
        assertFalse(BaseActivity.pendingHomeRedirect)
        screen.restart().resume()
        assertNull(shadowOf(app).nextStartedActivity)

        // Leaving the app raises it; the next start opens the launcher without its home step.
        appProcess(RunningAppProcessInfo.IMPORTANCE_CACHED)
        screen.pause().stop()
        assertTrue(BaseActivity.pendingHomeRedirect)
        // Set back to foreground before resuming, as when the user comes back to the app.
        appProcess(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        screen.restart().resume()
        val launcher = shadowOf(app).nextStartedActivity
        assertEquals(StartActivity::class.java.name, launcher.component!!.className)
        assertFalse(launcher.getBooleanExtra("key", true))
        assertFalse(BaseActivity.pendingHomeRedirect)

        // Another leave-and-return while foreground opens nothing, because the flag was already
        // cleared.
        screen.pause().stop().restart().resume()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
