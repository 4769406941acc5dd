/*
 * Runs one VPN connection for a FragmentActivity. initVpn checks the IP location, creates the
 * VpnHelper and registers this model as a VpnStatusManager state listener, whose callbacks land in
 * vpnState. fetchFastServer stores the first server from VpsManager in fastServer. startVpn turns
 * that server's oports into TCP and UDP VpnProfiles and connects, and stopVpn disconnects. The
 * state listener is removed when a lifecycle this model observes reports ON_DESTROY.
 */
package com.evbevel.vm

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.VpsApi
import app.config.VpsManager
import app.netutil.DeviceInfo
import core.app.util.network.NetworkUtils
import g.i.vpncore.VpnStatusManager
import g.i.vpncore.connection.VpnConnection
import g.i.vpncore.profile.VpnProfile
import com.evbevel.master.model.VpsModel
import com.module.vpncore.VpnHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class VpnViewModel : ViewModel(), KoinComponent, VpnConnection.StateListener, LifecycleEventObserver {

    val fastServer = MutableLiveData<VpsModel.Server>()

    val vpnState = MutableLiveData<VpnConnection.ConnectionState>()

    val isChinaIp = MutableLiveData<Boolean>()

    override fun onStateChanged(state: VpnConnection.ConnectionState) {
        // LiveData.setValue must run on the main thread, so this relies on state callbacks
        // arriving there.
        vpnState.value = state
    }

    lateinit var vpnHelper: VpnHelper

    fun fetchFastServer() {
        viewModelScope.launch(Dispatchers.Default) {
            VpsManager.getVpsData(false)?.let {
                // The first server is taken as the fast one. Null data or an empty list leaves
                // fastServer unchanged, which in turn makes startVpn do nothing.
                it.servers?.firstOrNull()?.let { firstServer ->
                    fastServer.postValue(firstServer)
                }
            }
        }
    }

    fun checkIpLocation() {

        // Both checks can only set true, never false, so a true from the device country stays even
        // if the lookup reports another country.
        if (DeviceInfo.getCountry(get<Context>()) == "CN") {
            isChinaIp.value = true
        }

        // Failures of the IP lookup are ignored
        viewModelScope.launch(
            CoroutineExceptionHandlerImpl(CoroutineExceptionHandler)
        ) {
            // The handler is built with CoroutineExceptionHandler's companion key so launch treats
            // it as the exception handler. The network call runs on Dispatchers.Default, hence
            // postValue.
            withContext(Dispatchers.Default) {
                val country = get<VpsApi>().fetchIpLocation().country
                if (country == "CN") {
                    isChinaIp.postValue(true)
                }
            }
        }
    }

    // Splits a comma-separated port list into its tcp and udp entries
    fun parsePorts(ports: String): Map<String, List<String>> {
        val map = mapOf(
            "tcp" to ArrayList<String>(),
            "udp" to ArrayList<String>()
        )
        // Prefixes match case-insensitively: "tcp:443,UDP:53,tcp:80" gives tcp [443, 80] and udp
        // [53]. Entries with neither prefix are dropped, and an empty string yields two empty
        // lists.
        ports.split(",").forEach {
            if (it.contains("tcp:", true)) {
                map["tcp"]?.add(it.replace("tcp:", "", true))
            }
            if (it.contains("udp:", true)) {
                map["udp"]?.add(it.replace("udp:", "", true))
            }
        }
        return map
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Unregistering here stops VpnStatusManager from calling back into a destroyed model.
            VpnStatusManager.getInstance().removeStateListener(this)
        }
    }

    /**
     * Must run before startVpn or stopVpn, which both read the lateinit vpnHelper and would throw
     * without it.
     */
    fun initVpn(context: FragmentActivity) {
        checkIpLocation()
        vpnHelper = VpnHelper(context)
        VpnStatusManager.getInstance().addStateListener(this)
    }

    fun startVpn() {
        // Does nothing when already active, when no fast server is loaded yet, or when the
        // network is unavailable.
        if (!vpnHelper.isActive() && fastServer.value != null &&
            NetworkUtils.isNetworkAvailable(get<Context>())
        ) {
            // TCP profiles are added before UDP ones; the last VpnProfile argument is false for
            // TCP ports and true for UDP ports.
            val profiles = ArrayList<VpnProfile>()
            fastServer.value!!.let {
                // A null oports becomes "", so no profiles are built and an empty list is still
                // passed to setConnections.
                parsePorts(it.oports ?: "")["tcp"]?.forEach { port ->
                    profiles.add(
                        VpnProfile(
                            it.alisa_name,
                            it.host,
                            port,
                            false
                        )
                    )
                }

                parsePorts(it.oports ?: "")["udp"]?.forEach { port ->
                    profiles.add(
                        VpnProfile(
                            it.alisa_name,
                            it.host,
                            port,
                            true
                        )
                    )
                }
            }

            vpnHelper.setConnections(profiles)
            vpnHelper.connectWithCheck()
        }
    }

    fun stopVpn() {
        if (vpnHelper.isActive()) {
            vpnHelper.disconnect()
        }
    }
}
