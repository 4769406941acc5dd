/*
 * Tests the VPS server list, the credential settings and the AES+gzip request envelope against
 * StubServer and the app's own Koin-provided HTTP client. The cases cover how the list is sorted,
 * deduplicated and cached for an hour, and that the IP lookup works both ways through the
 * envelope. They also check that only one of the two hosts gets the envelope, and how the bundled
 * credential is chosen when the cert version is low. tearDown restores StubServer's country so
 * later cases see "US".
 */
package app.config

import android.os.Looper
import app.api.VpsApi
import app.cache.CacheHelper
import app.settings.SettingsStore
import app.interceptor.EncryptInterceptor
import app.netutil.GzipUtils
import app.testing.FreshState
import com.crypt.CryptUtil
import com.evbevel.cooleroptimizer.vm.StartViewModel
import com.evbevel.master.model.VpsModel
import core.vpn.lib.config.loader.VpnConfigLoader
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import unnamed.AppConfig
import java.time.Duration
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** The server list, the credential settings and the AES+gzip envelope, on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerApiTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val json = "application/json".toMediaType()

    @Before
    fun setUp() {
        FreshState.reset()
        StubServer.start()
    }

    @After
    fun tearDown() {
        StubServer.country = "US"
        StubServer.stop()
        stopKoin()
    }

    private fun names(response: VpsModel.Response?) = response!!.servers.map { it.alisa_name }

    @Test
    fun serverListIsPingSortedOnePerCityUsFirstAndCachedForAnHour() {
        val logged = mutableListOf<String>()
        // OkHttp's log lines go through this java.util.logging logger, so a handler on it catches
        // any logged body.
        val log = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        log.addHandler(handler)
        val fresh = runBlocking { VpsManager.getVpsData(isReload = true) }
        // Removed straight after the call so later requests are not captured.
        log.removeHandler(handler)
        // A build that is not debuggable logs no request or response body.
        assertTrue(logged.none { "\"pkg\"" in it || "cert_url" in it })
        // New York 2, Dallas and Frankfurt don't answer a ping (1000 ms): New York 1 wins its city.
        assertEquals(listOf("US New York 1", "US Dallas", "GB London", "DE Frankfurt"), names(fresh))
        // A server that does not answer gets 1000, so New York 1 sorts first and the next one sits
        // at exactly 1000.
        assertTrue(fresh!!.servers[0].ping!! < 1000f && fresh.servers[1].ping == 1000f)
        assertEquals("https://api.vpnservice.example/credential", AppConfig.certUrl)
        assertEquals(2, AppConfig.certVer)

        val cache = CacheHelper.getInstance(app, "cache_file_name")
        // Caching one server makes a cached answer tell apart from a fetched one of four.
        cache.putObject("vps_data", fresh.copy(servers = fresh.servers.take(1)))
        assertEquals(listOf("US New York 1"), names(runBlocking { VpsManager.getVpsData() }))
        // 3_600_001 ms is one ms past an hour, so the next read fetches again.
        cache.putString("vps_time", (System.currentTimeMillis() - 3_600_001).toString())
        assertEquals(4, names(runBlocking { VpsManager.getVpsData() }).size)
    }

    @Test
    fun ipLocationPassesTheEnvelopeBothWays() {
        // The app's own API from Koin, which goes through the envelope.
        val api = GlobalContext.get().get<VpsApi>()
        assertEquals("US", runBlocking { api.fetchIpLocation() }.country)
        StubServer.country = "CN"
        assertEquals("CN", runBlocking { api.fetchIpLocation() }.country)

        // A body is sent sealed: the server opens it; sent plain, it is refused.
        val post = Request.Builder().url("https://api.service.example/util/ipJson").post("{\"pkg\":\"x\"}".toRequestBody(json)).build()
        val client = GlobalContext.get().get<OkHttpClient>()
        assertTrue(client.newCall(post).execute().body!!.string().contains("\"country\":\"CN\""))
        // A bare client sends the body unsealed, and StubServer answers 400.
        assertEquals(400, OkHttpClient().newCall(post).execute().code)
    }

    @Test
    fun envelopeOnlyForItsTwoHosts() {
        val sent = mutableListOf<Request>()
        val reply = "{\"ok\":1}"
        val client = OkHttpClient.Builder()
            .addInterceptor(EncryptInterceptor(app))
            .addInterceptor { chain ->
                sent += chain.request()
                // The second interceptor answers for the network, sealing the reply for every host
                // except the VPS list host, which gets it plain.
                val sealed = chain.request().url.host != "api.vpnservice.example"
                val bytes = if (sealed) GzipUtils.compress(CryptUtil.encryptAESData(reply)) else reply.toByteArray()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(bytes.toResponseBody(json)).build()
            }.build()
        for (url in listOf("https://api.service.example/util/ipJson", "https://api.vpnservice.example/vpslist")) {
            val body = client.newCall(Request.Builder().url(url).post("{\"a\":1}".toRequestBody(json)).build()).execute().body!!.string()
            assertEquals(reply, body)
            // The last request seen is what went out after EncryptInterceptor, so its body is the
            // bytes on the wire.
            val wire = Buffer().also { sent.last().body!!.writeTo(it) }.readByteArray()
            // The VPS host's body must be plain, the other's must open with gunzip then AES
            // decrypt, and both must give the original JSON.
            val opened = if (url.contains("vpnservice")) wire else CryptUtil.decryptAESData(GzipUtils.decompress(wire))
            assertEquals(url, "{\"a\":1}", String(opened))
        }
    }

    @Test
    fun cryptAndGzipRoundTripAndTheBundledCredential() {
        val text = "{\"country\":\"US\",\"pkg\":\"a.b\"}"
        val sealed = GzipUtils.compress(CryptUtil.encryptAESData(text))
        // The sealed bytes must not show the plaintext.
        assertTrue(!String(sealed).contains("country"))
        assertArrayEquals(text.toByteArray(), CryptUtil.decryptAESData(GzipUtils.decompress(sealed)))
        // cert_ver 1 or less: the start screen loads the bundled credential and caches none.
        AppConfig.certVer = 1
        SettingsStore.getInstance(app).setVpnCredentials("")
        VpnConfigLoader.load(null)
        StartViewModel().initCredential()
        val end = System.currentTimeMillis() + 10_000
        // The load is asynchronous; after 10 seconds the loop stops and the assertion below fails
        // on a null config.
        while (VpnConfigLoader.getConfig() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue(VpnConfigLoader.getConfig().startsWith("client\n") && VpnConfigLoader.getConfig().contains("<ca>"))
        assertEquals("", SettingsStore.getInstance(app).vpnCredentials)
    }
}
