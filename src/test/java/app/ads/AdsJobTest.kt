package app.ads

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.SettingsStore
import app.testing.FreshState
import app.testing.idleUntil
import com.evbevel.component_clean.ui.CleanAnimActivity
import com.evbevel.cooleroptimizer.ui.HomeActivity
import com.evbevel.cooleroptimizer.ui.RecommendActivity
import com.evbevel.cooleroptimizer.ui.StartActivity
import com.free.phone.cleaner.cooler.optimizer.R
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import stubs.server.StubServer
import unnamed.AppConfig

/** Ad places on the served config and the ads stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        FreshState.reset()
        StubServer.start()
        AdManager.loadGlobalConfig(app)
        idleUntil("config") { AppConfig.startAdSwitch }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        AdManager.setFullScreenListener(object : AdManager.AdCloseListener {
            override fun onAdClosed() { events += "closed" }
            override fun onAdClicked() { events += "clicked" }
        })
    }

    @After
    fun tearDown() {
        AdManager.clearFullScreenListener()
        StubServer.stop()
        stopKoin()
    }

    private fun loaded(place: String) = idleUntil("$place ad") { AdManager.adCache[place] != null }

    /** The full-screen stand-in screen the last show opened. */
    private fun adScreen(): Activity {
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(AdActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
    }

    private fun shownHeadline() = (container.getChildAt(0) as UnifiedNativeAdView).findViewById<TextView>(R.id.ad_headline)

    @Test
    fun eachPlaceLoadsItsHighestWeightSourceAndFallsToTheNextOnFailure() {
        AdManager.loadStartAndFinishAds(activity)
        AdManager.loadRecommendAd(activity, true)
        idleUntil("three places") { AdManager.adCache.size == 3 }
        // start: weight 30 fails to load (invalid ad unit), so 20 (an interstitial) is next.
        assertEquals("int" to "20", AdManager.adCache["start"]!!.let { it.type to it.weight })
        assertEquals("nav" to "25", AdManager.adCache["finish"]!!.let { it.type to it.weight })
        assertEquals("nav" to "10", AdManager.adCache["recommend"]!!.let { it.type to it.weight })
    }

    @Test
    fun interstitialShowsFullScreenAndReportsClickAndClose() {
        AdManager.loadStartAd(activity, true)
        loaded("start")
        assertTrue(AdManager.showAd(activity, "start", container))
        val screen = adScreen()
        screen.findViewById<TextView>(android.R.id.title).performClick()
        screen.findViewById<Button>(android.R.id.closeButton).performClick()
        assertEquals(listOf("clicked", "closed"), events)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun nativeAdGoesInTheContainerAndItsClosesCountTowardsTheDailyLimit() {
        AdManager.loadFinishAd(activity, true)
        loaded("finish")
        AppConfig.adLimit = 1
        // A close counted on an earlier day does not count today.
        SettingsStore.getInstance(app).adClickTimes = 1
        SettingsStore.getInstance(app).adLastClickTime = System.currentTimeMillis() - 3 * 86_400_000L
        assertTrue(AdManager.showAd(activity, "finish", container))
        assertEquals("ca-app-pub-1000000000000001/2000000004", shownHeadline().text.toString())

        shownHeadline().performClick()
        adScreen().findViewById<Button>(android.R.id.closeButton).performClick()
        assertEquals(listOf("clicked", "closed"), events)
        assertEquals(1, SettingsStore.getInstance(app).adClickTimes)

        loaded("finish")
        assertFalse(AdManager.showAd(activity, "finish", container))
    }

    @Test
    fun anEntryOlderThanAnHourIsDropped() {
        AdManager.loadStartAd(activity, true)
        loaded("start")
        AdManager.adCache["start"]!!.timestamp = System.currentTimeMillis() - 3_600_001
        assertFalse(AdManager.showAd(activity, "start", container))
        assertNull(AdManager.adCache["start"])
    }

    @Test
    fun startShowsTheFinishAdWhenFinishWeighsMore() {
        AdManager.loadStartAndFinishAds(activity)
        loaded("start")
        loaded("finish")
        assertTrue(AdManager.showAd(activity, "start", container))
        // finish (25) outweighs start (20): its native ad is shown and start's stays cached.
        assertEquals("ca-app-pub-1000000000000001/2000000004", shownHeadline().text.toString())
        assertNotNull(AdManager.adCache["start"])
    }

    @Test
    fun splashFinishAndResultShowTheirAdsAndGoOnAfterThem() {
        // Splash, with a start ad loaded before: the ad shows at its end, and home opens on the return from the ad.
        AdManager.loadStartAd(activity, true)
        loaded("start")
        SettingsStore.getInstance(app).appFirstStart = false
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppConfig.lauchVpGet = 0
        val splash = Robolectric.buildActivity(StartActivity::class.java).setup()
        idleUntil("start ad shown") { shadowOf(app).peekNextStartedActivity() != null }
        splash.pause().stop()
        adScreen().findViewById<Button>(android.R.id.closeButton).performClick()
        splash.restart()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)

        // Finish: at the countdown's end the finish ad fills the screen; its close icon goes on to the result page.
        AdManager.loadFinishAndRecommendAds(activity)
        loaded("finish")
        loaded("recommend")
        val clean = Robolectric.buildActivity(CleanAnimActivity::class.java).setup().get()
        clean.showAdThenFinish()
        clean.findViewById<View>(R.id.iv_ad_close).performClick()
        assertTrue(clean.isFinishing)
        val result = shadowOf(app).nextStartedActivity

        // Result: the recommend ad fills the page's ad card.
        val page = Robolectric.buildActivity(RecommendActivity::class.java, result).setup().get()
        val card = page.findViewById<View>(R.id.ad_container) as FrameLayout
        assertEquals("ca-app-pub-1000000000000001/2000000006",
            card.getChildAt(0).findViewById<TextView>(R.id.ad_headline).text.toString())
    }
}
