/*
 * Tests remote config loading against StubServer. The first case covers a fetch, the cache write
 * of data plus a millisecond timestamp, and reads within pullSpacing minutes answered from cache.
 * It also covers a refetch once the timestamp is older, and the cache serving when the server is
 * down. The second case checks which AppConfig fields the response sets. setUp clears process-wide
 * state and starts the server before each case.
 */
package app.config

import app.ads.AdManager
import app.cache.CacheHelper
import app.settings.SettingsStore
import app.testing.FreshState
import app.testing.idleUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import unnamed.AppConfig

/** The remote config, fetched from the server stand-in, cached, and applied to AppConfig. */
@RunWith(RobolectricTestRunner::class)
class ConfigJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The cache file the config manager writes to, with "data" and "time" keys.
     */
    private val cache get() = CacheHelper.getInstance(app, "cache_file_name")

    @Before
    fun setUp() {
        FreshState.reset()
        StubServer.start()
    }

    @After
    fun tearDown() {
        StubServer.stop()
        stopKoin()
    }

    /**
     * Either callback ends the wait, and an error leaves the result null.
     */
    private fun load(): String? {
        var result: String? = null
        var done = false
        ConfigManager.loadConfig(app, object : ConfigManager.ConfigCallback {
            override fun onResponse(data: String?) {
                result = data
                done = true
            }

            override fun onError(errorMessage: String) {
                done = true
            }
        })
        idleUntil("config") { done }
        return result
    }

    @Test
    fun fetchedCachedReadWhileFreshRefetchedAfterAndServedFromCacheOnFailure() {
        // Minutes a cached config stays fresh.
        AppConfig.pullSpacing = 60
        val fetched = load()!!
        assertEquals(1, JSONObject(fetched).getInt("status"))
        idleUntil("cache write") { cache.getString("data") == fetched }
        assertTrue(System.currentTimeMillis() - cache.getString("time")!!.toLong() < 60_000)

        // Fresh: the cached data answers, not the server.
        val cached = JSONObject(fetched).put("appVerLimit", 77).toString()
        cache.putString("data", cached)
        assertEquals(cached, load())

        // Older than pullSpacing minutes: fetched again and cached anew.
        val stale = (System.currentTimeMillis() - 61 * 60_000L).toString()
        cache.putString("time", stale)
        assertEquals(fetched, load())
        // The cache write is asynchronous, so the test waits for both a new time and the fetched
        // data.
        idleUntil("cache refresh") { cache.getString("time") != stale && cache.getString("data") == fetched }

        // Server down: the (stale) cache serves.
        cache.putString("data", cached)
        cache.putString("time", stale)
        StubServer.stop()
        assertEquals(cached, load())
    }

    @Test
    fun configResponseSetsWhatTheScreensRead() {
        // Each field is set opposite to what the response carries, so a change proves the response
        // was applied; appVerLimit is watched as the last sign.
        AppConfig.appVerLimit = -1
        AppConfig.startAdSwitch = false
        AppConfig.speedUpTrigger = true
        AdManager.loadGlobalConfig(app)
        idleUntil("config applied") { AppConfig.appVerLimit != -1 }

        assertEquals(1, AppConfig.appVerLimit)
        assertEquals("A new version is ready with faster cleaning.", AppConfig.text)
        assertEquals(0, AppConfig.mandatoryUpdate)
        assertEquals(5, AppConfig.adLimit)
        assertEquals(60, AppConfig.pullSpacing)
        assertEquals(1, AppConfig.lauchVpGet)
        assertEquals(1, AppConfig.vpGuidance)
        assertEquals(1, AppConfig.resultNavController)
        assertTrue(AppConfig.garbageTrigger1 && AppConfig.cpuTrigger && AppConfig.powerSaveTrigger)
        assertFalse(AppConfig.speedUpTrigger)
        assertTrue(AppConfig.startAdSwitch && AppConfig.finishAdSwitch && AppConfig.recommendAdSwitch)
        assertEquals(4, SettingsStore.getInstance(app).launcherAnimStartTime)
    }
}
