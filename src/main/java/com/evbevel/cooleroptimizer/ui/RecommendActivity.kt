package com.evbevel.cooleroptimizer.ui

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.analytics.AnalyticsLogger
import app.analytics.FunctionType
import app.analytics.pageFromTitle
import app.clean.dialog.RatingDialog
import app.running.result.ResultCard
import app.running.result.ResultHelper
import app.stats.TimeUtils
import app.core.util.RateHelper
import app.settings.SettingsStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.base.BaseActivity
import com.evbevel.cooleroptimizer.adapter.RecommendAdapter
import com.evbevel.cooleroptimizer.notice.CommonService
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import org.greenrobot.eventbus.EventBus

/**
 * Result page for the route "/recommend/home". It expects the "function_type" and "function_data"
 * string extras.
 */
@Route(path = "/recommend/home")
class RecommendActivity : BaseActivity(), AdManager.RecommendAdListener {

    private var needsRefresh = false
    private var ratingShown = false
    private var nativeAdView: UnifiedNativeAdView? = null

    private var adapter: RecommendAdapter? = null
    private var recommendItems: MutableList<ResultCard> = arrayListOf()
    private lateinit var functionTitle: String
    private lateinit var functionData: String
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tv_data by lazy { findViewById<TextView>(R.id.tv_data) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val adView by lazy { findViewById<FrameLayout>(R.id.adView) }

    override fun getLayoutId(): Int {
        return R.layout.activity_recommend
    }

    override fun initViews() {
        bindResultContent()
        setupRecyclerView()
        showScoreDialogIfNeeded()
    }

    fun bindResultContent() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Missing extras become empty strings. An empty or unknown title matches no branch below,
        // so the title and data views and all finish times stay unchanged.
        functionTitle = intent.getStringExtra("function_type") ?: ""
        functionData = intent.getStringExtra("function_data") ?: ""

        toolbar.title = functionTitle
        // Branches compare against resource strings, so the caller must pass the same localized
        // text, e.g. getString(R.string.cpu_cooler).
        when (functionTitle) {
            getString(R.string.phone_boost) -> {
                tv_title.text = getString(R.string.result_boost_success)
                // functionData is shown twice, the second time doubled: "150" gives "150" and
                // "300".
                tv_data.text = getString(
                    R.string.result_boost_success_content,
                    functionData,
                    (functionData.toInt() * 2).toString()
                )

                SettingsStore.getInstance(this).boostFinishedTime = System.currentTimeMillis()
                EventBus.getDefault().post(getString(R.string.result_boost_success))
            }
            getString(R.string.cpu_cooler) -> {
                tv_title.text = getString(R.string.result_cpu_success)
                val cpuTemperature = functionData
                tv_data.text = getString(R.string.result_cpu_success_content, cpuTemperature)

                SettingsStore.getInstance(this).cpuFinishedTime = System.currentTimeMillis()
                startService(
                    Intent(this@RecommendActivity, CommonService::class.java)
                        .putExtra("CommonService", "cpu_complete")
                )
            }
            getString(R.string.battery_saver) -> {
                tv_title.text = getString(R.string.result_battery_success)
                tv_data.text =
                    getString(R.string.result_battery_success_content, functionData)

                SettingsStore.getInstance(this).batteryFinishedTime = System.currentTimeMillis()
            }
            getString(R.string.vpn) -> {
                // Only the exact text "true" counts as protected. A missing extra or any other
                // value shows the failure text.
                val isVpnProtected = functionData == "true"
                if (isVpnProtected) {
                    tv_title.text = getString(R.string.result_vpn_success)
                    tv_data.text = getString(R.string.result_vpn_success_content)
                } else {
                    tv_title.text = getString(R.string.result_vpn_fail)
                    tv_data.text = getString(R.string.result_vpn_fail_content)
                }

                SettingsStore.getInstance(this).vpnFinishedTime = System.currentTimeMillis()
            }
            getString(R.string.clean) -> {
                tv_title.text = getString(R.string.result_clean_success)
                tv_data.text = getString(R.string.result_clean_success_content, functionData)

                SettingsStore.getInstance(this).garbageFinishedTime = System.currentTimeMillis()
                EventBus.getDefault().post(getString(R.string.result_clean_success))
            }
        }
    }

    fun setupRecyclerView() {
        // The same list instance is given to the adapter, so loadNativeAd can later set adView on
        // its items and just notify the adapter.
        recommendItems.addAll(ResultHelper.getResultList(this, functionTitle)!!)

        adapter = RecommendAdapter(this)
        adapter!!.setNewInstance(recommendItems)
        adapter!!.addChildClickViewIds(R.id.btn_jump)
        adapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The button text decides the destination. Any tap on btn_jump closes this page
                // after navigating, even when the text matches no feature.
                if (view.id == R.id.btn_jump) {
                    val title = recommendItems[position].buttonText
                    if (title == getString(R.string.clean)) {
                        ARouter.getInstance().build("/clean/home").navigation()
                        AnalyticsLogger.instance
                            .logSuccessPageClick(
                                pageFromTitle(this@RecommendActivity, functionTitle),
                                FunctionType.CLEAN
                            )
                    } else if (title == getString(R.string.phone_boost)) {
                        ARouter.getInstance().build("/boost/main").navigation()
                        AnalyticsLogger.instance
                            .logSuccessPageClick(
                                pageFromTitle(this@RecommendActivity, functionTitle),
                                FunctionType.SPEEDUP
                            )
                    } else if (title == getString(R.string.cpu_cooler)) {
                        ARouter.getInstance().build("/cpu/main").navigation()
                        AnalyticsLogger.instance
                            .logSuccessPageClick(
                                pageFromTitle(this@RecommendActivity, functionTitle),
                                FunctionType.CPU
                            )
                    } else if (title == getString(R.string.battery_saver)) {
                        ARouter.getInstance().build("/battery/main").navigation()
                        AnalyticsLogger.instance
                            .logSuccessPageClick(
                                pageFromTitle(this@RecommendActivity, functionTitle),
                                FunctionType.BATTERY
                            )
                    } else if (title == getString(R.string.vpn)) {
                        ARouter.getInstance().build("/vpn/main").navigation()
                        AnalyticsLogger.instance
                            .logSuccessPageClick(
                                pageFromTitle(this@RecommendActivity, functionTitle),
                                FunctionType.VPN
                            )
                    }
                    finish()
                }
            }
        }
        )

        recyclerView.adapter = adapter
        recyclerView.isFocusable = false
    }

    // Offers the rating dialog after at least two uses, unless it was shown less than two days ago
    fun showScoreDialogIfNeeded() {
        val functionUsageTimes =
            SettingsStore.getInstance(this).functionUsageTimes
        val showingTime =
            SettingsStore.getInstance(this).scoreDialogShowingTime
        // Starting from 0, the first two visits raise the counter to 1 and 2, and the third visit
        // may show the dialog. A showing time of 0 means the dialog was never shown.
        if (functionUsageTimes < 2) {
        } else if (showingTime != 0L &&
            TimeUtils.daysBetween(System.currentTimeMillis(), showingTime) < 2
        ) {
        } else {
            // Showing the dialog clears the flag, resets the counter and stores the time. It then
            // returns early so the counter is not raised again. While the flag is false, each
            // visit only counts up.
            val dialogCanShow = SettingsStore.getInstance(this).scoreDialogCanShow
            if (dialogCanShow) {
                val dialog = RatingDialog(this)
                dialog.withListener(RatingDialogCallback(dialog, this))
                dialog.show()
                ratingShown = true
                SettingsStore.getInstance(this).scoreDialogCanShow = false
                SettingsStore.getInstance(this).functionUsageTimes = 0
                SettingsStore.getInstance(this).scoreDialogShowingTime = System.currentTimeMillis()
                return
            }
        }

        // Reached whenever the dialog is not shown, including when the flag is false.
        SettingsStore.getInstance(this).functionUsageTimes = functionUsageTimes + 1
    }

    fun loadNativeAd() {
        if (AdManager.showAd(this, "recommend", adView)) {
            AdManager.setRecommendListener(this)
            // The ad view is taken out of its container before being set on list items, because an
            // Android view can have only one parent. If the child is not a UnifiedNativeAdView,
            // the items receive null.
            nativeAdView = adView.getChildAt(0) as? UnifiedNativeAdView
            adView.removeAllViews()

            // Only cards with viewType 1 carry the ad.
            recommendItems.filter { it.viewType == 1 }
                .forEach { it.adView = nativeAdView }
            adapter?.notifyDataSetChanged()
        }
        // Runs on every start, whether or not the native ad was shown.
        AdManager.loadStartAndFinishAds(this)
    }

    override fun onAdClosed() {
        needsRefresh = true
    }

    override fun onAdClicked() {
    }

    override fun onStart() {
        // Neither flag is reset anywhere in this class. Once an ad has closed or the dialog has
        // shown, every later start clears the home redirect before super.onStart().
        if (needsRefresh || ratingShown) {
            requestHomeRedirect(false)
        }
        super.onStart()
        // Runs again each time the page is started, not only on first creation.
        loadNativeAd()
        AnalyticsLogger.instance.logSuccessPageShow(pageFromTitle(this, functionTitle))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    class RatingDialogCallback(
        private val dialog: RatingDialog,
        private val activity: RecommendActivity
    ) : RatingDialog.RatingListener {
        override fun onDismissed() {
            RateHelper.handleDismissed(activity)
            dialog.dismiss()
        }

        override fun onRated() {
            RateHelper.handleRated(activity)
            dialog.dismiss()
        }
    }

    /**
     * Finishes directly instead of calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with setRecommendListener in loadNativeAd.
        AdManager.clearRecommendListener()
    }
}
