/*
 * Runs the VPN screen against StubServer, a local test server serving the server list, the
 * credential URL and one open and one closed port. setUp wires what VpnService needs, starts
 * VpnStatusService and hands its binder to bindService. It also loads the server list and the
 * credential, so VpnConfigLoader holds a config before any screen opens. The test then takes one
 * VpnActivity through connecting, disconnecting and a failed switch to the closed port, and opens
 * a second VpnActivity with the server's country set to CN. Waits go through idleUntil with a
 * named condition, since network and coroutine work finishes at no fixed point.
 */
package com.evbevel.ui

import android.app.Activity
import android.app.ActivityThread
import android.content.ComponentName
import android.content.Intent
import android.content.pm.IPackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.VpsManager
import app.settings.SettingsStore
import app.testing.FreshState
import app.testing.idleUntil
import com.evbevel.cooleroptimizer.vm.StartViewModel
import com.evbevel.dialog.CommonDialog
import com.evbevel.vm.ServerViewModel
import com.free.phone.cleaner.cooler.optimizer.R
import com.module.vpncore.VpnStatusService
import core.vpn.lib.config.loader.VpnConfigLoader
import g.i.vpncore.VpnStatusManager
import g.i.vpncore.connection.VpnConnection.ConnectionState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowVpnService
import stubs.server.StubServer

/**
 * The VPN screen from the home VPN card, on the stub server's list and credential URL: the fastest server shows;
 * connect goes through consent to the open endpoint and on to the result page; tapping again
 * disconnects; a server picked in the refreshed list with a closed port fails; a CN location shows
 * the blocking dialog, whose close leaves.
 */
@RunWith(RobolectricTestRunner::class)
class VpnJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FreshState.reset()
        StubServer.start()
        // The status singleton and the selected server outlive a test, so both are reset before
        // the screen reads them.
        VpnStatusManager.getInstance().state = ConnectionState.NOT_CONNECTED
        VpnActivity.selectedServer = null
        // What the device provides: the package service VpnService.Builder asks, and the status
        // service the app starts at launch, whose binder bound activities get.
        ShadowServiceManager.addBinderService("package", IPackageManager::class.java, ActivityThread.getPackageManager())
        val service = Robolectric.buildService(VpnStatusService::class.java).create().get()
        // Registers the created service's binder for its component, so a bindService call from an
        // activity connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnStatusService::class.java), service.onBind(null))
        // A foreground notification right after create shows that the service went foreground on
        // its own.
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // The credential the start screen loads: the list's cert_ver 2 sends it to the credential
        // URL, whose answer (status 1) is cached.
        SettingsStore.getInstance(app).setVpnCredentials("")
        VpnConfigLoader.load(null)
        runBlocking { VpsManager.getVpsData(true) }
        StartViewModel().initCredential()
        idleUntil("config loaded") { VpnConfigLoader.getConfig() != null }
        // The loaded config is also what SettingsStore now holds, which shows the credential was
        // cached.
        assertEquals(VpnConfigLoader.getConfig(), SettingsStore.getInstance(app).vpnCredentials)
    }

    @After
    fun tearDown() {
        // Restoring the country keeps a later test from starting blocked.
        StubServer.country = "US"
        StubServer.stop()
        stopKoin()
    }

    /**
     * Drains the queue until the wanted class turns up. first throws NoSuchElementException if it
     * never does.
     */
    private fun started(className: String): Intent =
        generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == className }

    @Test
    fun connectDisconnectClosedPortAndChinaBlock() {
        val activity = Robolectric.buildActivity(VpnActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.status_text)
        val name = activity.findViewById<TextView>(R.id.tv_selected_name)
        idleUntil("fastest server") { name.text.isNotEmpty() }
        val servers = runBlocking { VpsManager.getVpsData(false) }!!.servers
        // The fastest server is the list's first, and it listens on the open port.
        assertEquals(servers[0].city, name.text.toString())
        assertEquals("udp:${StubServer.getOpenPort()}", servers[0].oports)

        activity.findViewById<View>(R.id.server_status).performClick()
        // Connecting asks for consent first, through an activity started for a result.
        idleUntil("consent prompt") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        // A null prepare result makes later VpnService.prepare calls report that consent is
        // already given.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        idleUntil("connected") { status.text.toString() == activity.getString(R.string.state_connected) }
        val result = started("com.evbevel.cooleroptimizer.ui.RecommendActivity")
        assertEquals(activity.getString(R.string.vpn), result.getStringExtra("function_type"))
        // After a successful connect, the result page gets "true" as its function data.
        assertEquals("true", result.getStringExtra("function_data"))

        activity.findViewById<View>(R.id.server_status).performClick()
        idleUntil("disconnected") { status.text.toString() == activity.getString(R.string.state_disconnected) }

        // The server list, reloaded from its toolbar, returns the row tapped: the closed port.
        val closed = servers.indexOfFirst { it.oports == "udp:${StubServer.getClosedPort()}" }
        activity.findViewById<View>(R.id.change_server).performClick()
        // ServerActivity is built from the started intent, so its result can be fed back into the
        // waiting request.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val list = Robolectric.buildActivity(ServerActivity::class.java, pick.intent).setup().get()
        val refresh = list.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_toolbar_refresh, 0)
        // The menu refresh sets refreshing at once and clears it when the reload is done.
        assertTrue(refresh.isRefreshing)
        idleUntil("list reloaded") { !refresh.isRefreshing }
        // A refresh that brings no servers keeps the rows shown, and they can still be picked.
        refresh.isRefreshing = true
        // An empty list arriving from the view model leaves the rows on screen clickable.
        ViewModelProvider(list)[ServerViewModel::class.java].servers.value = emptyList()
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(closed)!!.itemView.performClick()
        assertTrue(list.isFinishing)
        // Hands ServerActivity's result code and intent back as the answer to the pick request.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idleUntil("connect failed") { status.text.toString() == activity.getString(R.string.vpn_connect_fail) }
        // The picked server's name shows even though its connection failed.
        assertEquals(servers[closed].city, name.text.toString())

        StubServer.country = "CN"
        val blocked = Robolectric.buildActivity(VpnActivity::class.java).setup().get()
        // With the country set to CN, the new screen shows a CommonDialog tagged "Not Permitted".
        idleUntil("blocking dialog") { blocked.supportFragmentManager.findFragmentByTag("Not Permitted") != null }
        val dialog = blocked.supportFragmentManager.findFragmentByTag("Not Permitted") as CommonDialog
        // The dialog's positive button closes the VPN screen.
        dialog.requireDialog().findViewById<Button>(R.id.positive).performClick()
        idleUntil("screen left") { blocked.isFinishing }
    }
}
