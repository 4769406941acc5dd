/*
 * Runs the start screen's setup and connect steps. initialize launches a country check, credential
 * loading and a server lookup, and creates vpnHelper. The lookups report through serverLiveData
 * and cnLiveData, and the credential text is handed to VpnConfigLoader. connect reads the stored
 * server, turns its port string into tcp then udp profiles, and passes them to vpnHelper.
 * initialize must run before connect, because connect reads the lateinit vpnHelper first.
 */
package com.evbevel.cooleroptimizer.vm

import android.app.Application
import android.util.Base64
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.crypt.CryptUtil
import com.evbevel.master.model.VpsModel
import com.module.vpncore.VpnHelper
import app.api.VpsApi
import app.config.VpsManager
import app.netutil.DeviceInfo
import app.settings.SettingsStore
import core.app.util.network.NetworkUtils
import core.vpn.lib.config.loader.VpnConfigLoader
import g.i.vpncore.profile.VpnProfile
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
import unnamed.AppConfig

class StartViewModel : ViewModel(), KoinComponent {
    /**
     * Set only by fetchFastServer; while it is null, connect returns without doing anything.
     */
    val serverLiveData = MutableLiveData<VpsModel.Server>()
    /**
     * Becomes true if either the device country or the fetched IP country is "CN"; the network
     * check never sets it back to false.
     */
    val cnLiveData = MutableLiveData<Boolean>()
    lateinit var vpnHelper: VpnHelper
    fun fetchFastServer() {
        viewModelScope.launch(Dispatchers.IO) {
            // Null data or an empty server list posts nothing, so serverLiveData keeps its earlier
            // value.
            val vpsData = VpsManager.getVpsData(false)
            vpsData?.servers?.firstOrNull()?.let {
                serverLiveData.postValue(it)
            }
        }
    }

    fun fetchIp() {

        // Assigning value directly, not through postValue, means fetchIp must be called on the
        // main thread.
        cnLiveData.value = false
        val deviceCountry = DeviceInfo.getCountry(get())
        if (deviceCountry == "CN") {
            cnLiveData.value = true
        }
        // With this handler in the context, a failed IP lookup is dropped and cnLiveData keeps the
        // device-based result.
        viewModelScope.launch(SilentExceptionHandler(CoroutineExceptionHandler)) {
            withContext(Dispatchers.IO) {
                val ipLocation = get<VpsApi>().fetchIpLocation()
                if (ipLocation.country == "CN") {
                    cnLiveData.postValue(true)
                }
            }
        }

    }

    // Sorts the comma-separated port entries of a server into tcp and udp lists
    fun parseProtocols(oports: String): Map<String, List<String>> {
        // Both keys are always present, so the ?.add calls below always run; entries with neither
        // prefix are dropped.
        val results = mapOf("tcp" to ArrayList<String>(), "udp" to ArrayList<String>())
        oports.split(",").forEach {
            // Matching ignores case and nothing is trimmed: "tcp:443,UDP:1194, tcp:80" gives tcp
            // ["443", " 80"] and udp ["1194"].
            if (it.contains("tcp:", true)) {
                results["tcp"]?.add(it.replace("tcp:", "", true))
            }
            if (it.contains("udp:", true)) {
                results["udp"]?.add(it.replace("udp:", "", true))
            }
        }
        return results
    }


    fun initCredential() {
        viewModelScope.launch(Dispatchers.IO) {
            val certStr: String
            // A cached non-empty credential takes priority over both the asset and the network; a
            // null stored value throws here.
            if (SettingsStore.getInstance(get()).vpnCredentials!!.isNotEmpty()) {
                Timber.d("初始化本地缓存证书")
                certStr = SettingsStore.getInstance(get()).vpnCredentials
            } else if (AppConfig.certVer <= 1) {
                Timber.d("初始化本地文件证书")
                // The bundled "open_vpn" asset is Base64-decoded, decrypted by CryptUtil, then
                // turned into a String using the platform default charset.
                certStr = String(
                    CryptUtil.decryptAESData(
                        Base64.decode(
                            get<Application>().assets.open("open_vpn").use { it.readBytes() },
                            Base64.DEFAULT
                        )
                    )
                )

            } else {
                // The network credential is used only if the response is non-null and has status
                // 1; otherwise, or on any Exception, the bundled asset is used.
                certStr = try {
                    val cert = get<VpsApi>().fetchCredential(
                        AppConfig.certUrl,
                        DeviceInfo.getCertParams(get())
                    )
                    if (cert != null && cert.status == 1) {
                        Timber.d("初始化网络请求证书")
                        // Caching the credential makes the next run take the cached branch; a null
                        // ovpn throws here, and the catch below falls back to the asset.
                        SettingsStore.getInstance(get()).setVpnCredentials(cert.ovpn!!)
                        cert.ovpn!!
                    } else {
                        Timber.d("网络请求失败,初始化本地文件证书")
                        String(
                            CryptUtil.decryptAESData(
                                Base64.decode(
                                    get<Application>().assets.open("open_vpn").use { it.readBytes() },
                                    Base64.DEFAULT
                                )
                            )
                        )
                    }
                } catch (e: Exception) {
                    Timber.d("网络请求失败,初始化本地文件证书")
                    String(
                        CryptUtil.decryptAESData(
                            Base64.decode(
                                get<Application>().assets.open("open_vpn").use { it.readBytes() },
                                Base64.DEFAULT
                            )
                        )
                    )
                }
            }
            // The config is loaded on the main thread after the credential text is ready.
            withContext(Dispatchers.Main) {
                VpnConfigLoader.load(certStr)
            }
        }
    }

    /**
     * The first three calls only start background work; their results can arrive in any order.
     */
    fun initialize(context: FragmentActivity) {
        fetchIp()
        initCredential()
        fetchFastServer()
        vpnHelper = VpnHelper(context)
    }

    fun connect() {

        // Each guard returns without any signal: already active, no server yet, or no network.
        if (vpnHelper.isActive()) return
        if (serverLiveData.value == null) return
        if (!NetworkUtils.isNetworkAvailable(get())) return
        val profileList = ArrayList<VpnProfile>()
        val server = serverLiveData.value!!

        // Profiles list all tcp ports before all udp ports. A null oports becomes "", which
        // matches neither prefix, so both lists come out empty.
        parseProtocols(server.oports ?: "")["tcp"]?.forEach {
                profileList.add(VpnProfile(server.alisa_name, server.host, it, false))
            }

            parseProtocols(server.oports ?: "")["udp"]?.forEach {
                profileList.add(VpnProfile(server.alisa_name, server.host, it, true))
            }

            vpnHelper.setConnections(profileList)
            vpnHelper.connectWithCheck()
            // Saves the current epoch milliseconds once connectWithCheck has returned.
            SettingsStore.getInstance(get()).vpnFinishedTime = System.currentTimeMillis()

    }


}
