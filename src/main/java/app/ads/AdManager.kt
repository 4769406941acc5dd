/*
 * Loads, caches and shows AdMob ads for three places: start, finish and recommend. Each load
 * method takes the source at its place's index in a weight-sorted list and starts a native or
 * interstitial request. A failure moves the index on and calls that load method again, while a
 * success stores a ReportData in adCache under the place. showAd reads that cache, may swap start
 * and finish by weight, drops entries older than an hour, shows the ad, removes it and starts the
 * next load. loadGlobalConfig must fill the source lists first, because until then every load
 * method does nothing.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.config.ConfigManager
import app.settings.SettingsStore
import app.stats.ReportData
import app.stats.TimeUtils
import app.stats.setViewSize
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.master.model.Globalmodel.AdSource
import com.evbevel.master.model.Globalmodel.GlobalConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.gson.Gson
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import unnamed.AppConfig

/**
 * 广告管理工具类
 */
object AdManager {

    // 开屏广告当前加载序列
    private var startAdIndex = 0

    // 推荐广告当前加载序列
    private var recommendAdIndex = 0

    // 结束广告当前加载序列
    private var finishAdIndex = 0

    /**
     * Gets close and click callbacks for the start and finish places in both formats, plus taps on
     * the full-screen native close icon. Only one listener is held at a time, and while it is null
     * these events are dropped.
     */
    private var fullScreenListener: AdCloseListener? = null

    /**
     * Gets close and click callbacks for the recommend place only. It is replaced by
     * setRecommendListener and dropped by clearRecommendListener.
     */
    private var recommendListener: RecommendAdListener? = null

    /**
     * These lists are refilled in loadGlobalConfig and sorted by descending weight each time a
     * config response arrives.
     */
    private var startAdList = mutableListOf<AdSource>()

    /**
     * Besides recommend sources, this list also takes the sources of any config entry whose
     * position is neither start nor finish.
     */
    private var recommendAdList = mutableListOf<AdSource>()

    private var finishAdList = mutableListOf<AdSource>()

    // 广告缓存 Map，键为 place，值为广告缓存数据
    val adCache = mutableMapOf<String, ReportData>()
    // 当前加载的广告位
    private var currentPlace: String = ""
    // 广告加载时间戳数据
    private val adTimestamps = mutableMapOf<String, Long>()
    /**
     * When true, all three load methods and showAd return at once. Only this object can change it,
     * because the setter is private.
     */
    var adsDisabled = false
        private set


    /**
     * 加载开屏广告
     */
    fun loadStartAd(context: Activity, initPlace: Boolean) {
        // The load is refused before any state changes, so the index, currentPlace and timestamps
        // keep their values.
        if (adsDisabled) {
            return
        }
        // When AppConfig.adStatus is 1 the isAdBlocked flag is ignored. Any other status lets that
        // flag stop the load.
        if (AppConfig.adStatus != 1) {
            if (AppConfig.isAdBlocked) return
        }
        // 顺序加载广告
        if (startAdList.size != 0 && adCache["start"] == null && AppConfig.startAdSwitch) {
            // The three gates are a non-empty list, no cached start ad and the start switch on.
            // Because of the cache gate, a loaded but unshown ad is never replaced. currentPlace
            // is shared by all places, so a later finish or recommend load overwrites it.
            currentPlace = "start"
            // 记录广告加载时间戳
            adTimestamps[currentPlace] = System.currentTimeMillis()

            // true restarts from the highest-weight source, and the public callers pass it. The
            // failure callbacks pass false so the load goes on from the index they just moved
            // forward.
            if (initPlace) {
                startAdIndex = 0
            }
            // A source whose type is neither nav nor int starts no request. No failure callback
            // follows, so later sources in the list are not tried until a new call with initPlace
            // true.
            if (startAdList[startAdIndex].type == "nav") {
                // 本地原生
                loadNativeAd(
                    context,
                    startAdList[startAdIndex].adPlaceID,
                    currentPlace,
                    startAdList[startAdIndex].weight,
                    startAdList[startAdIndex].size
                )
            } else if (startAdList[startAdIndex].type == "int") {
                //全屏
                loadInterstitialAd(
                    context,
                    startAdList[startAdIndex].adPlaceID,
                    currentPlace,
                    startAdList[startAdIndex].weight
                )
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null has the same effect as clearFullScreenListener.
     */
    fun setFullScreenListener(listener: AdCloseListener?) {
        this.fullScreenListener = listener
    }

    /**
     * Replaces any earlier recommend listener. Passing null has the same effect as
     * clearRecommendListener.
     */
    fun setRecommendListener(listener: RecommendAdListener?) {
        this.recommendListener = listener
    }

    /**
     * 按权重调换 start 和 finish 的展示
     * @param place 传入的广告位标识
     * @return 可能是原 place，也可能是 finish/start
     */
    private fun resolvePlace(place: String): String {
        // 从缓存中获取日志对象
        val startLog = adCache["start"]
        // Only ads that are already loaded are compared. A place with no cache entry, or a weight
        // that is not a number, counts as 0.
        val finishLog = adCache["finish"]

        // 提取权重数值
        val startPriority = startLog?.weight?.toIntOrNull() ?: 0
        // Example: start weight "3" and finish weight "5" with place "start" gives 3 != 0 and 3 <
        // 5, so "finish" is returned. With no start entry, startPriority is 0 and "start" is kept
        // even though finish weighs more.
        val finishPriority = finishLog?.weight?.toIntOrNull() ?: 0
        // 最终判断逻辑
        return when {
            // 如果请求 start，但 finish 权重更大，则返回 finish
            place == "start" && startPriority != 0 && startPriority < finishPriority -> "finish"
            // 如果请求 finish，但 start 权重更大，则返回 start
            place == "finish" && finishPriority != 0 && finishPriority < startPriority -> "start"
            // 否则原样返回
            else -> place
        }
    }

    /**
     * 显示加载好的广告
     */
    @SuppressLint("ShowToast")
    fun showAd(
        context: Activity, place: String, container: FrameLayout
    ): Boolean {
        // A disabled state returns false before the limit check or any cache access.
        if (adsDisabled) {
            return false
        }
        // 是否未超过展示次数限制
        if (!shouldShowAd(context)) {
            // When the daily limit is reached nothing is removed or reloaded, so any cached ad
            // stays for a later day.
            return false
        }
        // From here on, the cache lookup, the reload and the impression report all follow
        // crossPlace, not the requested place. A start request can therefore show the finish ad in
        // the same container and reload finish.
        val crossPlace = resolvePlace(place)
        Timber.d("place=${crossPlace}")

        // result is true only when the ad was handed to the SDK or added to the container. A place
        // other than these three returns true with nothing shown.
        val result = when (crossPlace) {
            // 非推荐页
            "start" -> {
                // 获取对应广告缓存数据
                val adLog = adCache[crossPlace]
                // 检查adLog是否过期
                if ((adCache[crossPlace]?.let {
                        // Age is measured from ReportData.timestamp, which is set when the load
                        // finished. An entry with no timestamp counts as age 0 and never expires.
                        // Example: an ad loaded 61 minutes ago is older than 60 minutes, so it is
                        // dropped and false is returned.
                        it.timestamp?.let { loadTime ->
                            System.currentTimeMillis() - loadTime
                        }
                    } ?: 0L) > DateUtils.HOUR_IN_MILLIS) {
                    adCache.remove(crossPlace)
                    // No reload starts here. The next loadStartAd call finds the key empty and
                    // requests a fresh ad.
                    return false

                }
                // A null adLog, meaning nothing was loaded for this place, falls to the else
                // branch and returns false.
                when (adLog?.type) {
                    "int" -> {
                        // The interstitial is shown by the SDK over the current activity, so the
                        // container is not used on this path.
                        val isShow = showInterstitialAd(crossPlace, adLog.interstitialAd)
                        if (isShow) {
                            // Must come after showInterstitialAd, which removed the cache entry;
                            // otherwise loadStartAd would see the entry and skip the reload.
                            loadStartAd(context, true)
                            val adTimestamp = adTimestamps[crossPlace]
                            if (adTimestamp != null) {
                                TimeUtils.reportStartImpression(adTimestamp)
                            }
                        }
                        isShow
                    }

                    "nav" -> {
                        // true selects the full-screen layout, which wires the close icon and
                        // sizes it from the cached size string.
                        val isShow = showNativeAd(
                            crossPlace,
                            context,
                            true,
                            container,
                            adLog.nativeAd
                        )
                        if (isShow) {
                            loadStartAd(context, true)
                            val adTimestamp = adTimestamps[crossPlace]
                            if (adTimestamp != null) {
                                TimeUtils.reportStartImpression(adTimestamp)
                            }

                        }
                        isShow
                    }

                    else -> false
                }
            }

            "finish" -> {
                // 获取对应广告缓存数据
                val adLog = adCache[crossPlace]
                // 检查adLog是否过期
                if ((adCache[crossPlace]?.let {
                        it.timestamp?.let { loadTime ->
                            System.currentTimeMillis() - loadTime
                        }
                    } ?: 0L) > DateUtils.HOUR_IN_MILLIS) {
                    adCache.remove(crossPlace)
                    // Mirrors the start branch for the finish place: an hour-old entry is dropped
                    // and no reload starts here.
                    return false
                }
                when (adLog?.type) {
                    "int" -> {
                        val isShow = showInterstitialAd(crossPlace, adLog.interstitialAd)
                        if (isShow) {
                            // The finish place reports through reportFinishImpression, whereas start uses
                            // reportStartImpression.
                            loadFinishAd(context, true)
                            val adTimestamp = adTimestamps[crossPlace]
                            if (adTimestamp != null) {
                                TimeUtils.reportFinishImpression(adTimestamp)
                            }
                        }
                        isShow
                    }

                    "nav" -> {
                        val isShow = showNativeAd(
                            crossPlace,
                            context,
                            true,
                            container,
                            adLog.nativeAd
                        )
                        if (isShow) {
                            loadFinishAd(context, true)
                            val adTimestamp = adTimestamps[crossPlace]
                            if (adTimestamp != null) {
                                TimeUtils.reportFinishImpression(adTimestamp)
                            }
                        }
                        isShow
                    }

                    else -> false
                }
            }

            "recommend" -> {
                // 获取对应广告缓存数据
                val adLog = adCache[crossPlace]
                // 检查adLog是否过期
                if ((adCache[crossPlace]?.let {
                        it.timestamp?.let { loadTime ->
                            System.currentTimeMillis() - loadTime
                        }
                    } ?: 0L) > DateUtils.HOUR_IN_MILLIS) {
                    adCache.remove(crossPlace)
                    return false
                }

                // loadRecommendAd only ever requests native ads, so only nav is handled here. Any
                // other type returns false.
                when (adLog?.type) {
                    "nav" -> {
                        // false selects the small-screen layout, which has no close-icon wiring.
                        val isShow = showNativeAd(
                            crossPlace,
                            context,
                            false,
                            container,
                            adLog.nativeAd
                        )
                        if (isShow) {
                            // The next recommend load restarts from the top-weight source, because
                            // showNativeAd has already removed the cache entry.
                            loadRecommendAd(context, true)
                            val adTimestamp = adTimestamps[crossPlace]
                            if (adTimestamp != null) {
                                TimeUtils.reportRecommendImpression(adTimestamp)
                            }
                        }
                        isShow
                    }

                    else -> false
                }
            }

            else -> true
        }
        // This return is reached only when no expiry return fired above.
        return result
    }

    /**
     * 显示全屏广告
     */
    private fun showInterstitialAd(
        place: String,
        interstitialAd: InterstitialAd?,
    ): Boolean {
        // When isLoaded is not true, the cached entry is kept for a later attempt.
        if (interstitialAd?.isLoaded == true) {
            // The listener set in loadInterstitialAd stays attached to this object, so close and
            // click callbacks still arrive after the cache entry is removed.
            interstitialAd.show()
            // 展示完广告，就需要移除广告缓存
            adCache.remove(place)
            return true
        }
        return false
    }


    /**
     * 显示原生广告
     */
    private fun showNativeAd(
        place: String,
        context: Activity,
        isFullScreen: Boolean,
        navAdView: FrameLayout, config: UnifiedNativeAd?,
    ): Boolean {
        // 根据 isFullScreen 选择全屏或小屏布局
        val layoutId =
            if (isFullScreen) R.layout.adview_fullscreen else R.layout.adview_smallscreen

        // Inflation happens before the null check, so it also runs when there is no ad to show.
        // The null parent means the root's layout params apply only once the view is added.
        val adView = context.layoutInflater.inflate(layoutId, null) as UnifiedNativeAdView

        // A null ad returns false with the container untouched and the cache entry left in place.
        return if (config != null) {
            populateNativeAdView(config, adView, isFullScreen)
            // Clearing first keeps exactly one ad view in the container, replacing any ad shown
            // earlier.
            navAdView.removeAllViews()
            navAdView.addView(adView)
            navAdView.invalidate()
            navAdView.requestApplyInsets()
            // 展示完广告，就需要移除广告缓存
            adCache.remove(place)
            true
        } else {
            false
        }
    }

    /**
     * Populates a [UnifiedNativeAdView] object with data from a given
     * native ad.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private fun populateNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView,
        isFullScreen: Boolean,
    ) {
        // The asset views are registered with the ad view before setNativeAd, which binds the ad
        // to the views assigned here.
        with(adView) {
            // Both layouts must contain these ids with the view types the casts below expect:
            // headline as TextView, call to action as Button and icon as ImageView.
            mediaView = findViewById(R.id.ad_media)
            headlineView = findViewById(R.id.ad_headline)
            bodyView = findViewById(R.id.ad_body)
            callToActionView = findViewById(R.id.ad_call_to_action)
            iconView = findViewById(R.id.ad_app_icon)

            // 如果是全屏视图
            if (isFullScreen) {
                // The size comes from the entry for currentPlace, the place whose load was started
                // last. size holds the source size string. "30" gives a 30 dp icon; values
                // outside 25–50, a non-numeric string or no size (recommend) keep the layout
                // size.
                val closeIcon = findViewById<ImageView>(R.id.iv_ad_close)
                // 获取对应广告缓存数据
                val adLog = adCache[currentPlace]
                adLog?.size?.toFloatOrNull()?.let { sizeDp ->
                    if (sizeDp.toDouble() in 25.0..50.0) {
                        closeIcon.setViewSize(
                            TimeUtils
                                .dpToPx(
                                    closeIcon.context,
                                    sizeDp
                                )
                        )
                    }
                }
                // The shared closeClickListener reads fullScreenListener at tap time, so it calls
                // whichever listener is registered then.
                closeIcon.setOnClickListener(closeClickListener)
            }

            (headlineView as TextView).text = nativeAd.headline

            mediaView.setMediaContent(nativeAd.mediaContent)
            // CENTER_CROP fills the media area and trims the overflow instead of letterboxing.
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            // INVISIBLE, unlike GONE, keeps the view's space, so the layout does not shift when an
            // asset is missing.
            if (nativeAd.body == null) {
                bodyView.visibility = View.INVISIBLE
            } else {
                bodyView.visibility = View.VISIBLE
                (bodyView as TextView).text = nativeAd.body
            }

            if (nativeAd.callToAction == null) {
                callToActionView.visibility = View.INVISIBLE
            } else {
                callToActionView.visibility = View.VISIBLE
                (callToActionView as Button).text = nativeAd.callToAction
            }

            if (nativeAd.icon == null) {
                iconView.visibility = View.INVISIBLE
            } else {
                (iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable
                )
                iconView.visibility = View.VISIBLE
            }

            // Called after every asset view is set and filled, so the ad is bound to the final
            // views.
            setNativeAd(nativeAd)

            val vc = nativeAd.videoController

            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoEnd() {
                        super.onVideoEnd()
                    }
                })
            }
        }
    }

    // 是否未超过当天的广告展示次数限制
    private fun shouldShowAd(context: Activity): Boolean {
        // An adLimit of 0 turns the limit off. Example: with adLimit 3 on the same day, a count of
        // 2 gives true and a count of 3 gives false.
        if (AppConfig.adLimit != 0) {
            val currentTime = System.currentTimeMillis()
            val lastAdClickTime =
                SettingsStore.getInstance(context).adLastClickTime
            // The count is the number of closed native ads. It is raised and stamped with a time
            // in loadNativeAd's onAdClosed.
            val adClickTimes = SettingsStore.getInstance(context).adClickTimes
            // 检查是否是同一天
            if (TimeUtils.isSameDay(currentTime, lastAdClickTime)) {
                if (adClickTimes < AppConfig.adLimit) {
                    return true
                } else {
                    // 展示次数大于等于预设值
                    SettingsStore.getInstance(context).adClickTimes = adClickTimes
                    // The call is refused without changing the stored last time, so the refusal
                    // lasts until TimeUtils.isSameDay reports a different day.
                    return false
                }
            }
            // A new day starts the count again.
            SettingsStore.getInstance(context).adClickTimes = 0
            // The count is reset to 0, but adLastClickTime is left unchanged until the next native
            // ad closes.
            return true
        }
        return true
    }

    // 关闭监听事件
    fun clearFullScreenListener() {
        // AdManager is a process-wide object, so a registered listener stays referenced until it
        // is cleared or replaced.
        this.fullScreenListener = null
    }

    fun clearRecommendListener() {
        // The recommend listener has the same lifetime as the full-screen one: it stays referenced
        // until it is cleared or replaced.
        this.recommendListener = null
    }

    /**
     * Each successful response replaces the sources in the lists, then sorts them.
     * releaseDisposables runs on both success and error.
     */
    fun loadGlobalConfig(context: Context) {
        // ConfigManager.loadConfig reports the result through this callback. On either outcome
        // releaseDisposables is called last.
        ConfigManager.loadConfig(context, object : ConfigManager.ConfigCallback {
            override fun onResponse(response: String?) {
                Timber.d("全局配置数据$response")
                // Integer trigger and switch fields become booleans below, where only the value 1
                // turns a feature on.
                val globalConfig = Gson().fromJson(response, GlobalConfig::class.java)
                //保持当前版本号
                AppConfig.appVerLimit = globalConfig.appVerLimit
                //升级公告
                AppConfig.text = globalConfig.text
                //跳转包名
                AppConfig.jumpPkgName = globalConfig.jumpPkgName
                //是否强制更新
                AppConfig.mandatoryUpdate = globalConfig.mandatoryUpdate
                //一键清理垃圾
                AppConfig.garbageTrigger1 = globalConfig.garbageTrigger1 == 1
                //深度清理垃圾
                AppConfig.garbageTrigger2 = globalConfig.garbageTrigger2 == 1
                //CPU散热
                AppConfig.cpuTrigger = globalConfig.cpuTrigger == 1
                //手机加速
                AppConfig.speedUpTrigger = globalConfig.speedUpTrigger == 1
                //省电模式
                AppConfig.powerSaveTrigger = globalConfig.powerSaveTrigger == 1
                //广告限制次数
                AppConfig.adLimit = globalConfig.adLimit
                //每次上拉广告间隔
                AppConfig.pullSpacing = globalConfig.pullSpacing
                //快速连接展示广告
                AppConfig.vpnLoadAd = globalConfig.vpnLoadAd
                //开屏页面启动时间
                context.let { SettingsStore.getInstance(it).launcherAnimStartTime = globalConfig.startPageTime }
                //VPN请求
                AppConfig.lauchVpGet = globalConfig.lauchVpGet
                //VPN地址
                AppConfig.vpGuidance = globalConfig.vpGuidance
                //结果页standby 页面
                AppConfig.resultNavController = globalConfig.resultNavController
                //广告数据
                val adCfgsJson = globalConfig.adCfgsJson
                // Each response replaces the sources of the one before.
                startAdList.clear()
                // All three lists are emptied even if the new config has no entry for a place,
                // which leaves that place with nothing to load.
                finishAdList.clear()
                recommendAdList.clear()
                // Several entries with the same position add their sources to one list, which is
                // sorted again after each entry. The switch for that place keeps the value from
                // the last entry.
                adCfgsJson.forEach { adJsonData ->
                    // 固定广告类型
                    when (adJsonData.position) {
                        "start" -> {
                            // Any adSwitch value other than 1 turns the start place off, and
                            // loadStartAd then skips loading.
                            AppConfig.startAdSwitch = adJsonData.adSwitch == 1

                            startAdList.addAll(adJsonData.adSource)

                            //按权重降序排序
                            Collections.sort(startAdList, StartWeightComparator)
                        }

                        "finish" -> {
                            AppConfig.finishAdSwitch = adJsonData.adSwitch == 1

                            finishAdList.addAll(adJsonData.adSource)
                            //按权重降序排序
                            Collections.sort(finishAdList, FinishWeightComparator)
                        }

                        else -> {
                            AppConfig.recommendAdSwitch =
                                adJsonData.adSwitch == 1

                            recommendAdList.addAll(adJsonData.adSource)
                            //按权重降序排序
                            Collections.sort(recommendAdList, RecommendWeightComparator)
                        }
                    }
                }
                // Runs only after every entry has been read, so the lists are complete by the time
                // resources are released.
                ConfigManager.releaseDisposables()
            }

            // The lists and AppConfig values keep what the last successful response set.
            override fun onError(message: String) {
                Timber.e("error")
                ConfigManager.releaseDisposables()
            }
        })
    }

    /**
     * 加载结束和推荐广告（仅在缓存中不存在时）
     */
    fun loadFinishAndRecommendAds(context: Activity) {
        // Each load checks its own gates, so a place that already has a cached ad is skipped and
        // the other can still load.
        loadFinishAd(context, true)
        loadRecommendAd(context, true)
    }


    fun loadFinishAd(activity: Activity, initPlace: Boolean) {
        if (adsDisabled) {
            return
        }
        if (AppConfig.adStatus != 1) {
            if (AppConfig.isAdBlocked) return
        }
        // 顺序加载广告
        if (finishAdList.size != 0 && adCache["finish"] == null && AppConfig.finishAdSwitch) {
            // Uses the same gates, reset and type dispatch as loadStartAd, but with the finish
            // list, switch and index.
            currentPlace = "finish"
            // 记录广告加载时间戳
            adTimestamps[currentPlace] = System.currentTimeMillis()
            if (initPlace) {
                finishAdIndex = 0
            }
            if (finishAdList[finishAdIndex].type == "nav") {
                // 本地原生
                loadNativeAd(
                    activity,
                    finishAdList[finishAdIndex].adPlaceID,
                    currentPlace,
                    finishAdList[finishAdIndex].weight,
                    finishAdList[finishAdIndex].size
                )
            } else if (finishAdList[finishAdIndex].type == "int") {
                //全屏
                loadInterstitialAd(
                    activity,
                    finishAdList[finishAdIndex].adPlaceID,
                    currentPlace,
                    finishAdList[finishAdIndex].weight
                )
            }
        }
    }

    /**
     * place decides which cache key is filled, which list and index failure moves forward, and
     * which listener gets close and click events.
     */
    private fun loadInterstitialAd(
        activity: Activity,
        adPlaceID: String,
        place: String, weight: String,
    ) {
        // Each call creates a new object, which is cached under place once onAdLoaded() fires.
        val interstitialAd = InterstitialAd(activity)
        interstitialAd.adUnitId = adPlaceID
        interstitialAd.loadAd(AdRequest.Builder().build())

        // All callbacks capture place and activity, so a retry after a failure reuses the activity
        // of the first call.
        interstitialAd.adListener = object : AdListener() {
            // The data stores the weight for resolvePlace and the load time for the
            // one-hour expiry.
            override fun onAdLoaded() {
                Timber.d("loadInterstitialAd,place=$place,id=$adPlaceID")
                // 通知开屏广告已加载
                if (place == "start")
                    // Posts the plain string "start" on the default EventBus, so a subscriber can
                    // react when a start ad is ready. Other places post nothing.
                    EventBus.getDefault().post("start")
                // 广告成功加载
                val data = ReportData().apply {
                    type = "int"
                    this.adPlaceID = adPlaceID
                    timestamp = System.currentTimeMillis()
                    this.weight = weight
                    this.interstitialAd = interstitialAd
                }
                // Overwrites any entry under this place. The load gates normally prevent an
                // earlier entry from still being there.
                adCache[place] = data
            }

            // Moves to the next source in weight order and retries through the load method with
            // initPlace false, which re-checks the gating and refreshes the load timestamp. After
            // the last source fails, nothing more is tried until a call with initPlace true.
            override fun onAdFailedToLoad(errorCode: Int) {
                when (place) {
                    "start" -> {
                        // Example: with three sources and the index at 2, the check 2 < 2 is
                        // false, so the third failure starts no further load.
                        if (startAdIndex < startAdList.size - 1) {
                            startAdIndex += 1
                            loadStartAd(activity, false)
                        }
                    }

                    "finish" -> {
                        if (finishAdIndex < finishAdList.size - 1) {
                            finishAdIndex += 1
                            loadFinishAd(activity, false)
                        }
                    }

                    "recommend" -> {
                        if (recommendAdIndex < recommendAdList.size - 1) {
                            recommendAdIndex += 1
                            loadRecommendAd(activity, false)
                        }
                    }
                }
            }

            // Reports the place through TimeUtils.trackPlace after notifying the listener. This
            // path leaves the close count in SettingsStore unchanged.
            override fun onAdClosed() {
                when (place) {
                    "start", "finish" -> {
                        fullScreenListener?.onAdClosed()
                    }

                    "recommend" -> {
                        recommendListener?.onAdClosed()
                    }
                }
                // 上报广告位
                TimeUtils.trackPlace(
                    activity,
                    place
                )
            }

            // Clicks go only to the listener. Nothing is tracked or counted on this path.
            override fun onAdClicked() {
                when (place) {
                    "start", "finish" -> {

                        fullScreenListener?.onAdClicked()
                    }

                    "recommend" -> {

                        recommendListener?.onAdClicked()
                    }
                }
            }
        }
    }

    /**
     * 加载原生广告
     */
    private fun loadNativeAd(
        activity: Activity,
        adPlaceID: String,
        place: String, weight: String, size: String,
    ) {
        // The builder is bound to the ad unit id. The request is only sent at the end, after every
        // option and listener is attached.
        val builder = AdLoader.Builder(activity, adPlaceID)

        // Success is handled in this callback, not in onAdLoaded below, and this is where the
        // native ad reaches adCache.
        builder.forUnifiedNativeAd { ad: UnifiedNativeAd ->
            // 广告加载成功后保存相关数据
            val data = ReportData().apply {
                type = "nav"
                nativeAd = ad
                this.adPlaceID = adPlaceID
                timestamp = System.currentTimeMillis()
                this.weight = weight
                // Recommend entries never get a size, so close-icon sizing never uses them.
                if (place != "recommend") {
                    // 尺寸值，用于设置全屏关闭按钮大小
                    this.size = size
                }
            }
            // Overwrites any entry under this place. loadFinishAd, loadStartAd and loadRecommendAd
            // only start a load while the key is empty.
            adCache[place] = data
            Timber.d("loadNativeAd,place=$place,id=$adPlaceID")
        }

        // Video ads start muted.
        val videoOptions = VideoOptions.Builder().run {
            setStartMuted(true)
            build()
        }

        val adOptions = NativeAdOptions.Builder().run {
            setVideoOptions(videoOptions)
            build()
        }

        builder.withNativeAdOptions(adOptions)

        // The failure handling matches loadInterstitialAd's, so both formats walk the same index
        // for a place.
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                when (place) {
                    "start" -> {
                        if (startAdIndex < startAdList.size - 1) {
                            startAdIndex += 1
                            loadStartAd(activity, false)
                        }
                    }

                    "finish" -> {
                        if (finishAdIndex < finishAdList.size - 1) {
                            finishAdIndex += 1
                            loadFinishAd(activity, false)
                        }
                    }

                    "recommend" -> {
                        if (recommendAdIndex < recommendAdList.size - 1) {
                            recommendAdIndex += 1
                            loadRecommendAd(activity, false)
                        }
                    }
                }
            }

            // Only the EventBus notice for start is sent here, because the cache was filled by the
            // success callback above.
            override fun onAdLoaded() {
                if (place == "start") {
                    EventBus.getDefault().post("start")
                }
            }

            // Beyond the listener and trackPlace, a native close adds 1 to the daily count and
            // records the time that shouldShowAd checks.
            override fun onAdClosed() {
                when (place) {
                    "start", "finish" -> {
                        fullScreenListener?.onAdClosed()
                    }

                    "recommend" -> {
                        recommendListener?.onAdClosed()
                    }

                }
                // 上报广告位
                TimeUtils.trackPlace(
                    activity,
                    place
                )
                // 统计关闭单次 +1
                val adClickTimes = SettingsStore.getInstance(activity).adClickTimes
                // Read and write are separate calls, so the stored value is whatever count was
                // read plus 1.
                SettingsStore.getInstance(activity)
                    .adClickTimes = adClickTimes + 1
                SettingsStore.getInstance(activity)
                    .adLastClickTime = System.currentTimeMillis()
            }

            override fun onAdClicked() {
                when (place) {
                    "start", "finish" -> {
                        //点击回调

                        fullScreenListener?.onAdClicked()
                    }

                    "recommend" -> {
                        //点击回调

                        recommendListener?.onAdClicked()
                    }
                }
            }
        })

        // The request is sent only when build() returns non-null.
        builder.build()?.loadAd(AdRequest.Builder().build())
    }


    /**
     * Set on the close icon of every full-screen native ad. A tap calls fullScreenListener's
     * onAdClicked and does nothing when no listener is set.
     */
    private object closeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            fullScreenListener?.onAdClicked()
        }
    }


    /**
     * 加载推荐广告（仅在缓存中不存在时）
     */
    fun loadRecommendAd(activity: Activity, initPlace: Boolean) {
        if (adsDisabled) {
            return
        }
        if (AppConfig.adStatus != 1) {
            if (AppConfig.isAdBlocked) return
        }
        // 顺序加载广告
        if (recommendAdList.size != 0 && adCache["recommend"] == null && AppConfig.recommendAdSwitch) {
            // A recommend source is always loaded as native, whatever its type. The empty size
            // string is not used, because loadNativeAd stores no size for recommend.
            currentPlace = "recommend"
            // 记录广告加载时间戳
            adTimestamps[currentPlace] = System.currentTimeMillis()

            // true restarts from the top-weight recommend source. The failure callbacks pass false
            // to go on from the moved index.
            if (initPlace) {
                recommendAdIndex = 0
            }
            // 本地原生
            loadNativeAd(
                activity,
                recommendAdList[recommendAdIndex].adPlaceID,
                currentPlace, recommendAdList[recommendAdIndex].weight, ""
            )

        }
    }


    /**
     * Starts both loads from their top-weight sources. Each is skipped if its place already has a
     * cached ad or fails its other gates.
     */
    fun loadStartAndFinishAds(context: Activity) {
        loadStartAd(context, true)
        loadFinishAd(context, true)
    }

    // 开屏和退出广告回调
    interface AdCloseListener {
        /**
         * Called when a start or finish ad of either format closes, before the place is reported
         * through trackPlace.
         */
        fun onAdClosed()

        /**
         * Called on clicks of start and finish ads and on taps of the full-screen native close
         * icon.
         */
        fun onAdClicked()
    }

    /**
     * Gets the close and click events of recommend ads only, through recommendListener.
     */
    interface RecommendAdListener {
        fun onAdClosed()

        fun onAdClicked()
    }
}
