/*
 * Runs the home screen: initViews wires the function list, the toolbar and drawer menu and a
 * one-time VPN prompt, then hands off to AppInitializer. The garbage size in the header is
 * estimated from the time since the last clean, replaced when a CleanFinishEvent arrives, and
 * passed on when the animation is tapped to open the clean screen. Each onStart reloads the
 * function list, restarts the animation, loads ads and may offer an upgrade dialog driven by
 * AppConfig, with SettingsStore remembering when it was last shown. The activity stays registered
 * with EventBus from initViews until onDestroy.
 */
package com.evbevel.cooleroptimizer.ui

import android.content.Intent
import android.text.format.DateUtils
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import app.ads.AdManager
import app.analytics.AnalyticsLogger
import app.analytics.FunctionType
import app.clean.event.CleanFinishEvent
import app.clean.garbage.formatSize
import app.clean.garbage.PackageHelper
import app.clean.dialog.PromoDialog
import app.clean.dialog.RatingDialog
import app.running.result.ResultHelper
import app.core.settings.AppNavigator
import app.settings.SettingsStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.BatteryActivity
import com.evbevel.BoostActivity
import com.evbevel.CpuActivity
import com.evbevel.base.BaseActivity
import com.evbevel.cooleroptimizer.adapter.FunctionAdapter
import com.evbevel.cooleroptimizer.startup.AppInitializer
import com.evbevel.dialog.CommonDialog
import com.evbevel.ui.VpnActivity
import com.google.android.material.navigation.NavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfig
import kotlin.properties.Delegates
import kotlin.system.exitProcess

/**
 * Registered as an ARouter route so other code can open this screen by path.
 */
@Route(path = "/main/home")
class HomeActivity : BaseActivity() {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawerLayout) }
    private val navigationView by lazy { findViewById<NavigationView>(R.id.navigationView) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val lottieView by lazy { findViewById<LottieAnimationView>(R.id.lottieView) }
    private val tv_find by lazy { findViewById<TextView>(R.id.tv_find) }

    private var adapter: FunctionAdapter? = null
    /**
     * Set by the rating and feedback actions in the drawer; read and cleared in the next onStart.
     */
    private var shouldRefresh = false

    /**
     * Delegates.notNull holds no initial value, so reading this before initToolbarAndMenu assigns
     * it throws.
     */
    var garbage: Long by Delegates.notNull()

    override fun initViews() {
        // Registration comes first so a CleanFinishEvent can reach onCleanFinish; onDestroy undoes
        // it.
        EventBus.getDefault().register(this)
        // The animation's click listener set here reads garbage only when tapped, by which time
        // initToolbarAndMenu has assigned it.
        initRecycler()
        initToolbarAndMenu()
        checkVpnPrompt()
        AppInitializer.init(this)
    }

    /**
     * Called from every onStart. A stored show time of 0 means the dialog was never shown, so the
     * time check is skipped. Example: last shown one day ago with mandatoryUpdate 0 returns early;
     * with any other mandatoryUpdate value the check passes and the dialog can appear on each
     * start.
     */
    fun checkAutoUpgrade() {
        val lastShowTime = SettingsStore.getInstance(this).getForceUpdateDialogShowTime()
        if (lastShowTime != 0L) {
            val current = System.currentTimeMillis()
            // An optional upgrade is offered at most once every two days
            if (current - lastShowTime < 2 * DateUtils.DAY_IN_MILLIS && AppConfig.mandatoryUpdate == 0) {
                return
            }
        }
        // With appVerLimit 9 or less nothing is shown and the show time is left unchanged.
        if (AppConfig.appVerLimit > 9) {
            CommonDialog.create {
                // An empty or null text falls back to the literal label.
                messageText = if (TextUtils.isEmpty(AppConfig.text)) {
                    "Upgrade"
                } else {
                    AppConfig.text
                }
                // A forced upgrade cannot be closed by back press or an outside touch.
                cancelable = AppConfig.mandatoryUpdate == 0
                // With a forced upgrade the dialog is left open after the store or link is
                // launched, so returning to the app still shows it.
                setPositiveButton(R.string.confirm) { dialog, _ ->
                    if (AppConfig.mandatoryUpdate == 0) {
                        dialog.dismiss()
                    }
                    // TextUtils.isEmpty treats null as empty, so the non-null assertion below is
                    // reached only with a non-empty value.
                    if (TextUtils.isEmpty(AppConfig.jumpPkgName)) {
                        AppNavigator.openMarket(this@HomeActivity)
                    } else {
                        AppNavigator.openUrl(this@HomeActivity, AppConfig.jumpPkgName!!)
                    }
                }
                setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    // A forced upgrade leaves no way to keep using the app
                    if (AppConfig.mandatoryUpdate == 1) {
                        exitProcess(0)
                    }
                }
            }.show(supportFragmentManager, "Auto Upgrade")
            // Stored only when the dialog was shown, which starts a new two-day window.
            SettingsStore.getInstance(this).setForceUpdateDialogShowTime(System.currentTimeMillis())
        }
    }

    /**
     * Opened from the drawer's update item: it shows the same dialog as checkAutoUpgrade but with
     * no time check and no stored show time; when appVerLimit is 9 or less it only shows a toast
     * saying the app is current.
     */
    fun showUpgradeDialog() {
        if (AppConfig.appVerLimit > 9) {
            CommonDialog.create {
                messageText = if (TextUtils.isEmpty(AppConfig.text)) {
                    "Upgrade"
                } else {
                    AppConfig.text
                }

                cancelable = AppConfig.mandatoryUpdate == 0
                setPositiveButton(R.string.confirm) { dialog, _ ->
                    if (AppConfig.mandatoryUpdate == 0) {
                        dialog.dismiss()
                    }
                    if (TextUtils.isEmpty(AppConfig.jumpPkgName)) {
                        AppNavigator.openMarket(this@HomeActivity)
                    } else {
                        AppNavigator.openUrl(this@HomeActivity, AppConfig.jumpPkgName!!)
                    }
                }
                setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    if (AppConfig.mandatoryUpdate == 1) {
                        exitProcess(0)
                    }
                }
            }.show(supportFragmentManager, "Upgrade")
        } else {
            Toast.makeText(this, getString(R.string.latest_version), Toast.LENGTH_SHORT).show()
        }
    }

    fun initToolbarAndMenu() {
        setSupportActionBar(toolbar)
        // The estimate is given the milliseconds elapsed since the stored last clean time; a
        // negative result is clamped to 0 on the next line, so for example -5 is shown as 0.
        garbage = PackageHelper.estimateGarbageSize(System.currentTimeMillis() - SettingsStore.getInstance(this).getLastCleanTime())
        garbage = if (garbage >= 0) garbage else 0
        showGarbageSize(garbage)
        toolbar.setNavigationOnClickListener {
            drawerLayout.openDrawer(navigationView)
        }
        // Every item is reported as handled; only the permission item launches a screen.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_id_permission) {
                startActivity(Intent(this, PermissionsActivity::class.java))
            }
            return@setOnMenuItemClickListener true
        }
        // A null tint list keeps the menu icons in their own colours.
        navigationView.itemIconTintList = null
        navigationView.setNavigationItemSelectedListener(object :
            NavigationView.OnNavigationItemSelectedListener {
            // Returning false leaves the tapped item unmarked as selected in the NavigationView.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_id_setting -> {
                        startActivity(Intent(this@HomeActivity, SettingActivity::class.java))
                        AnalyticsLogger.instance.logHomeMenu("Settings")
                    }
                    R.id.menu_id_update -> {
                        showUpgradeDialog()
                        AnalyticsLogger.instance.logHomeMenu("Update")
                    }
                    R.id.menu_id_rate -> {
                        val ratingDialog = RatingDialog(this@HomeActivity)
                        ratingDialog.setOnClickListener(object : RatingDialog.RatingListener {
                            // Both outcomes of the rating dialog set the refresh flag, so the next
                            // onStart calls requestHomeRedirect.
                            override fun onRated() {
                                AppNavigator.openMarket(this@HomeActivity)
                                ratingDialog.dismiss()
                                setShouldRefresh(true)
                            }

                            override fun onDismissed() {
                                AppNavigator.openFeedback(this@HomeActivity)
                                ratingDialog.dismiss()
                                setShouldRefresh(true)
                            }
                        })
                        ratingDialog.show()
                        AnalyticsLogger.instance.logHomeMenu("RateUs")
                    }
                    R.id.menu_id_feedback -> {
                        AppNavigator.openFeedback(this@HomeActivity)
                        setShouldRefresh(true)
                        AnalyticsLogger.instance.logHomeMenu("Feedback")
                    }
                }
                return false
            }
        })
    }

    fun initRecycler() {
        adapter = FunctionAdapter(this)
        recyclerView.adapter = adapter
        // The branch is picked by adapter position alone, so the order of the list supplied in
        // onStart decides which screen each row opens; any position other than 0 to 3 does
        // nothing.
        adapter?.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    AnalyticsLogger.instance.logHomeClick(FunctionType.SPEEDUP)
                    startActivity(Intent(this, BoostActivity::class.java))
                }
                1 -> {
                    AnalyticsLogger.instance.logHomeClick(FunctionType.CPU)
                    startActivity(Intent(this, CpuActivity::class.java))
                }
                2 -> {
                    AnalyticsLogger.instance.logHomeClick(FunctionType.BATTERY)
                    startActivity(Intent(this, BatteryActivity::class.java))
                }
                3 -> {
                    AnalyticsLogger.instance.logHomeClick(FunctionType.VPN)
                    startActivity(Intent(this, VpnActivity::class.java))
                }
            }
        }
        lottieView.setOnClickListener {
            AnalyticsLogger.instance.logHomeClick(FunctionType.CLEAN)
            // The current garbage estimate is passed to the clean screen as the size extra.
            ARouter.getInstance().build("/clean/home")
                .withLong("size", garbage)
                .navigation(this)
        }
    }

    fun showGarbageSize(size: Long) {
        // formatSize turns the raw size into readable text that is placed into the garbage_found
        // string.
        tv_find.text = getString(R.string.garbage_found, size.formatSize())
    }

    fun setShouldRefresh(value: Boolean) {
        shouldRefresh = value
    }

    /**
     * Shows the promo at most once: it needs the stored flag unset, the open_vpn extra explicitly
     * false (a missing extra defaults to true and suppresses it) and vpGuidance equal to 1. The
     * flag is stored as soon as the dialog is shown, whichever button is later pressed.
     */
    fun checkVpnPrompt() {
        val dlgShow = SettingsStore.getInstance(this).getVpnDialogShow()
        val openVpn = intent.getBooleanExtra("open_vpn", true)
        if (!dlgShow && !openVpn && AppConfig.vpGuidance == 1) {
            val promoDialog = PromoDialog(this)
            promoDialog.setOnClickListener(object : PromoDialog.PromoListener {
                override fun onClose() {
                    promoDialog.dismiss()
                }

                override fun onContinue() {
                    val intent = Intent(this@HomeActivity, VpnActivity::class.java)
                    // The VPN screen is opened with open_vpn set to true.
                    intent.putExtra("open_vpn", true)
                    startActivity(intent)
                    promoDialog.dismiss()
                }
            })
            promoDialog.show()
            SettingsStore.getInstance(this).setVpnDialogShow(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.right_corner_menu, menu)
        return true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Results are forwarded to AppInitializer, which started its work from initViews.
        AppInitializer.handleActivityResult(this, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Permission results go to AppInitializer as well; only the request code is passed on.
        AppInitializer.handlePermissionResult(requestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        lottieView?.cancelAnimation()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler updates the header text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCleanFinish(event: CleanFinishEvent) {
        // A finished clean replaces the estimate, so later taps on the animation send this new
        // size.
        garbage = event.garbageSize
        showGarbageSize(garbage)
    }

    override fun onStart() {
        // The flag is read before super.onStart and cleared just after, so one rating or feedback
        // action leads to a single requestHomeRedirect(false) call.
        if (shouldRefresh) {
            requestHomeRedirect(false)
        }
        super.onStart()
        shouldRefresh = false
        AdManager.loadFinishAndRecommendAds(this)
        // Runs on every start, so the two-day limit in checkAutoUpgrade is what keeps the dialog
        // from repeating.
        checkAutoUpgrade()
        // Replaces the adapter's data on every start with a freshly built function list.
        adapter?.setNewInstance(ResultHelper.getFunctionList(this).toMutableList())
        lottieView.playAnimation()
        // Posting defers the close until the queued message runs, so the drawer is shut when the
        // user comes back from a screen opened from it.
        drawerLayout.post {
            drawerLayout.closeDrawers()
        }
    }

    override fun onStop() {
        super.onStop()
        // Paused while the screen is hidden, replayed in onStart and cancelled in onDestroy.
        lottieView.pauseAnimation()
    }

    override fun getLayoutId(): Int = R.layout.activity_home
}
