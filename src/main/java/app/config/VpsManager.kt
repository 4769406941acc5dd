/*
 * Supplies a VPS server list, reusing a cached copy for up to one hour and otherwise fetching,
 * pinging and filtering a fresh one. A call to getVpsData goes through loadCachedResponse or
 * getVpsListFromNet. The network path pings every server concurrently, sorts them by latency,
 * keeps one server per city, and then saves the result through cacheResponse. All these paths
 * share the "vps_time" and "vps_data" entries in one cache file, and a successful fetch also sets
 * AppConfig's certificate fields. refreshData forces a network reload in the background.
 */
package app.config

import android.content.Context
import android.text.format.DateUtils
import app.api.VpsApi
import app.cache.CacheHelper
import app.netutil.DeviceInfo
import app.netutil.ShellUtils
import com.evbevel.master.model.VpsModel
import kotlinx.coroutines.*
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
import unnamed.AppConfig

/**
 * VPS管理器
 */
object VpsManager : KoinComponent {

    /**
     * 获取vps数据
     * @param isReload 是否重新加载 默认false
     */
    suspend fun getVpsData(isReload: Boolean = false): VpsModel.Response? {
        var response: VpsModel.Response? = null
        try {
            // A bad cached timestamp throws here and is only logged, so the caller gets null
            // without a network attempt.
            response = if (!isReload)
                loadCachedResponse() //使用缓存的vps数据
            else
                getVpsListFromNet()
            if (response != null)
                return response
            // With isReload true, a null first fetch leads to a second network attempt here.
            return getVpsListFromNet()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return response
    }

    private class ServerComparator : Comparator<VpsModel.Server> {
        override fun compare(leftServer: VpsModel.Server, rightServer: VpsModel.Server): Int {
            // sortedWith is stable, so servers with equal ping keep their order from the response.
            return compareValues(leftServer.ping, rightServer.ping)
        }
    }

    /**
     * 选择不同城市的服务器列表
     */
    private fun selectUniqueServers(servers: List<VpsModel.Server>): List<VpsModel.Server> {
        // LinkedHashMap keeps insertion order, so US cities come first, each in ascending ping. A
        // null city is one key, and a US city blocks a same-named city elsewhere. For example,
        // sorted [Paris/FR 10, NY/US 20, NY/US 30, Paris/DE 40] gives [NY 20, Paris 10].
        val seenCities = LinkedHashMap<String?, VpsModel.Server>()

        // 优先加入美国的服务器
        servers.forEach { server ->
            if (server.country == "US" && !seenCities.containsKey(server.city)) {
                seenCities[server.city] = server
            }
        }

        // 其他国家
        servers.forEach { server ->
            if (!seenCities.containsKey(server.city)) {
                seenCities[server.city] = server
            }
        }

        return seenCities.values.toList()
    }

    /**
     * 加载缓存的数据
     */
    private fun loadCachedResponse(): VpsModel.Response? {
        val vpsTime = CacheHelper.getInstance(get<Context>(), "cache_file_name").getString("vps_time") ?: ""
        val cachedVpsData = CacheHelper.getInstance(get<Context>(), "cache_file_name").getObject("vps_data")
        if (vpsTime.isNotEmpty() && cachedVpsData != null) {
            // The entry is fresh for one hour; a non-numeric timestamp throws here.
            val useCache = System.currentTimeMillis() - vpsTime.toLong() <= DateUtils.HOUR_IN_MILLIS
            if (useCache) {
                Timber.d("vps缓存时间未超过1小时")
                // A stored object of another type makes this cast return null.
                return CacheHelper.getInstance(get<Context>(), "cache_file_name").getObject("vps_data") as? VpsModel.Response
            } else {
                Timber.d("vps缓存时间超过1小时")
            }
        } else
            Timber.d("vps无缓存")
        return null
    }


    /**
     * 从网络中获取vps节点列表
     */
    private suspend fun getVpsListFromNet(): VpsModel.Response? = coroutineScope {
        var response: VpsModel.Response? = null
        try {
            response = get<VpsApi>().fetchVpsList(DeviceInfo.getCommonParams(get<Context>()))

            // A status other than 1 returns before AppConfig or the cache is touched.
            if (response.status != 1) {
                return@coroutineScope null
            }

            // Every ping runs in its own async, and each server object is changed in place. The
            // results are awaited in list order before sorting.
            val sortedServers = response.servers.map { server ->
                async {
                    server.ping = ShellUtils.pingLatency(server.host, false)
                    server
                }
            }.map { it.await() }.sortedWith(ServerComparator()).toList()

            // A null cert_url is stored as an empty string.
            AppConfig.certUrl = response.cert_url ?: ""
            AppConfig.certVer = response.cert_ver

            //选择不同城市的服务器列表
            response.servers = selectUniqueServers(sortedServers)

            //写入缓存
            cacheResponse(response)
        } catch (e: Exception) {
            return@coroutineScope null
        }
        response
    }

    /**
     * 刷新vps数据
     */
    fun refreshData() {
        // The result is dropped, so this call only refreshes the cache and AppConfig.
        GlobalScope.launch(Dispatchers.IO) {
            getVpsData(isReload = true)
        }
    }

    /**
     * 写入缓存
     */
    private fun cacheResponse(response: VpsModel.Response) {
        try {
            // The timestamp is written before the data. loadCachedResponse needs both entries, and
            // a failure is only logged.
            CacheHelper.getInstance(get<Context>(), "cache_file_name").putString("vps_time", System.currentTimeMillis().toString())
            //写入vps数据
            CacheHelper.getInstance(get<Context>(), "cache_file_name").putObject("vps_data", response)
            Timber.d("vps数据缓存成功")
        } catch (e: Exception) {
            Timber.e("vps数据缓存失败")
        }
    }
}
