/*
 * Walks the app from process start through first-run privacy to the launcher and home. setUp binds
 * a real VpnStatusService, so the launcher's bind call gets a working binder. launch drives one
 * StartActivity through its splash delay and grants storage when asked. It answers the VPN consent
 * if requested, then checks that the launcher finishes and exactly one HomeActivity start follows.
 * The first-run test chains these steps: privacy screen, acceptance, a launch with consent, then a
 * later launch without it.
 */
package com.evbevel.cooleroptimizer

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Looper
import android.widget.Button
import app.settings.SettingsStore
import app.testing.FreshState
import com.evbevel.cooleroptimizer.notice.CommonService
import com.evbevel.cooleroptimizer.ui.HomeActivity
import com.evbevel.cooleroptimizer.ui.PrivacyActivity
import com.evbevel.cooleroptimizer.ui.StartActivity
import com.evbevel.ui.VpnActivity
import com.free.phone.cleaner.cooler.optimizer.R
import com.module.vpncore.VpnStatusService
import g.i.vpncore.VpnFactoryRegistry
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
import unnamed.AppConfig
import java.time.Duration

/** Process start, first-run privacy, then the launcher's splash, storage ask, one-time VPN prompt and home. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FreshState.reset()
        // The status service the app starts at launch, whose binder the launcher's VPN helper gets.
        val service = Robolectric.buildService(VpnStatusService::class.java).create().get()
        // Maps the service's component to its binder, so bindService calls for that component
        // receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnStatusService::class.java), service.onBind(null))
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /** Runs the launcher until it leaves for home and returns the intent it opened home with. */
    private fun launch(intent: Intent, vpnConsent: Boolean = false): Intent {
        val start = Robolectric.buildActivity(StartActivity::class.java, intent).setup()
        // The splash waits the stored start-page time (3 s by default) before asking for storage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val store = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // Storage is requested only while it is not granted. The first launch grants it, so later
        // launches skip this block.
        if (app.checkSelfPermission(store) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(store, shadowOf(start.get()).lastRequestedPermission.requestedPermissions.single())
            // The permission request is also recorded as a started activity, so it is popped here
            // to keep it from being taken for home.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().action)
            shadowOf(app).grantPermissions(store)
            start.get().onRequestPermissionsResult(1, arrayOf(store), intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // Idles so work posted after the grant, including the VPN check and the move to home,
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        if (vpnConsent) {
            // The system's VPN consent screen is offered once and granted.
            val consent = nextStarted()
            // filterEquals compares action, data, type, component and categories but not extras,
            // so the match is against VpnService.prepare's consent intent.
            assertTrue(consent.filterEquals(VpnService.prepare(app)))
            shadowOf(start.get()).receiveResult(consent, Activity.RESULT_OK, null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(start.get().isFinishing)
        val home = nextStarted()
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Home opens once.
        assertNull(nextStarted())
        start.pause().stop().destroy()
        return home
    }

    @Test
    fun firstRunPrivacyThenSplashStoragePromptOnceAndHome() {
        // Process start: the VPN SDK has its engine and notification target, and the background services run.
        assertTrue(VpnFactoryRegistry.getFactories().containsKey("openvpn"))
        assertEquals(VpnActivity::class.java, VpnFactoryRegistry.vpnActivity)
        // Drains every service started since the application was created. Only the presence of
        // these three is checked, not their order.
        val services = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(services.containsAll(listOf(CommonService::class.java.name, VpnStatusService::class.java.name,
            MyPhoneService::class.java.name)))

        // First run: only the privacy screen opens.
        val first = Robolectric.buildActivity(StartActivity::class.java).setup()
        // The launcher finishes at once on first run.
        assertTrue(first.get().isFinishing)
        val privacy = nextStarted()
        assertEquals(PrivacyActivity::class.java.name, privacy.component!!.className)
        first.pause().stop().destroy()

        val privacyScreen = Robolectric.buildActivity(PrivacyActivity::class.java, privacy).setup()
        privacyScreen.get().findViewById<Button>(R.id.btn_accept).performClick()
        // Accepting clears the first-start flag and starts the launcher again.
        assertFalse(SettingsStore.getInstance(app).appFirstStart)
        val launcher = nextStarted()
        assertEquals(StartActivity::class.java.name, launcher.component!!.className)
        privacyScreen.pause().stop().destroy()

        // Permission mode 1: the VPN consent is offered (and granted here), so home opens the VPN.
        AppConfig.lauchVpGet = 1
        assertTrue(launch(launcher, vpnConsent = true).getBooleanExtra("open_vpn", false))
        // The store records that the VPN permission was asked, which keeps later launches from
        // asking again.
        assertTrue(SettingsStore.getInstance(app).vpnRequestPermission)

        // Later launches do not offer it again.
        assertFalse(launch(Intent(app, StartActivity::class.java)).getBooleanExtra("open_vpn", true))
    }

    @Test
    fun phoneServiceCountsScreenOffs() {
        // Creating the service is enough for it to count screen-off broadcasts: two broadcasts
        // give 2.
        val service = Robolectric.buildService(MyPhoneService::class.java).create().get()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // Broadcasts are delivered through the main looper, so it is idled before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, SettingsStore.getInstance(app).screenOffTimesDialog)
        service.onDestroy()
    }
}
