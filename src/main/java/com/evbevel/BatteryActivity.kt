/*
 * Runs a timed battery-saving sequence on screen: an optional usage-access request, a scanning
 * animation, a listing of running apps one by one, a completion animation, then an ad or a jump to
 * a result page. startScanning loads the running apps on an io thread into apps, while a 3000 ms
 * delay switches the views to the listing phase and calls startKillingApps, whose 300 ms timer
 * walks appIndex through apps. The timer is cancelled by onStop, the back dialog and completion,
 * and restarted by onStart or the dialog's continue button, so timerDisposable, appIndex and
 * backDialogShown are shared by those paths. After completion, showAdThenFinish either finishes
 * through exitActivity or sets adFinished, so that onStart and onBackPressed leave the screen
 * later.
 */
package com.evbevel

import android.animation.ValueAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.running.RunningApp
import app.ads.AdManager
import app.analytics.AnalyticsLogger
import app.analytics.FunctionType
import app.clean.dialog.PermissionDialog
import app.recommend.RecommendNavigator
import app.settings.PermissionHelper
import app.settings.SettingsStore
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.evbevel.base.BaseActivity
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.dialog.CommonDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

@Route(path = "/battery/main")
open class BatteryActivity: BaseActivity(), AdManager.AdCloseListener {

    /**
     * Index of the next app in apps to show, which is also the number shown so far; it only grows,
     * and never past apps.size.
     */
    private var appIndex = 0
    /**
     * Set while the back dialog is open, so startKillingApps does nothing until a dialog button
     * clears it.
     */
    private var backDialogShown = false
    /**
     * True once the finishing ad was shown; onStart and onBackPressed read it to leave instead of
     * resuming.
     */
    private var adFinished = false
    /**
     * Set by onAdClosed; while it is false, a click on the ad exits the screen through
     * onAdClicked.
     */
    private var adDismissed = false
    private var scanAnimator: ValueAnimator? = null
    private var timerDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null

    /**
     * Filled on the main thread by the load in startScanning and read by the timer ticks.
     */
    private val apps = mutableListOf<RunningApp>()
    /**
     * Passed to the exit analytics in goHome; being open, a subclass can report another type.
     */
    open val functionType = FunctionType.BATTERY

    override fun getLayoutId(): Int {
        return R.layout.activity_battery
    }

    override fun initViews() {
        setupToolbar()
        checkPermissionThenScan()
        handleNotificationIntent()
    }

    private fun setupToolbar() {
        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolBar)

        // Sets the top padding to the system window top inset so the toolbar content sits below
        // the status bar; the padding is replaced, not added to, on each dispatch, and the insets
        // are returned unchanged.
        toolBar.setOnApplyWindowInsetsListener { _, windowInsets ->
            toolBar.setPadding(
                toolBar.paddingLeft,
                windowInsets.systemWindowInsetTop,
                toolBar.paddingRight,
                toolBar.paddingBottom
            )
            windowInsets
        }
    }

    // Without usage access the permission dialog is offered once; otherwise scanning starts directly.
    fun checkPermissionThenScan() {
        if (!PermissionHelper.hasUsagePermission(this) && !SettingsStore.getInstance(this).getUsageDialogShow()) {
            val dialog = PermissionDialog(this)
            dialog.withListener(PermissionListener(dialog, this))
            dialog.show()
            // Recorded as soon as the dialog is shown, so whether the user confirms or cancels,
            // later visits go straight to scanning even if permission is still missing.
            SettingsStore.getInstance(this).usageDialogShow = true
        } else {
            startScanning()
        }
    }

    fun startScanning() {
        findViewById<LottieAnimationView>(R.id.animation1).playAnimation()
        startTextAnimation()

        // Starts the per-app phase after a fixed 3000 ms, whether or not the load has delivered,
        // unless the screen was left before then.
        findViewById<LottieAnimationView>(R.id.animation1).postDelayed({
            if (isFinishing) return@postDelayed
            findViewById<LottieAnimationView>(R.id.animation1).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.animation1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_animation).visibility = View.GONE

            findViewById<TextView>(R.id.kill_app).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.sleep_app_icon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.app_name).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.animation2).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.animation2).playAnimation()

            startKillingApps()
        }, 3000)

        // The running apps are read on an io thread and appended on the main thread, so apps only
        // changes on the main thread; the subscription is kept so stopAnimations can drop a late
        // result.
        loadDisposable = Observable.fromCallable { RunningApp.getRunningApps(this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { applications: List<RunningApp> -> apps.addAll(applications) }
    }

    // Shows one loaded app every 300 ms until all of them are listed.
    fun startKillingApps() {
        if (backDialogShown) return
        if (timerDisposable == null || timerDisposable!!.isDisposed) {
            // Built only when no timer exists or the previous one is disposed, so repeat calls
            // from onStart and the back dialog don't start a second one. The condition admits
            // appIndex == apps.size, the tick on which showComplete runs.
            timerDisposable = Observable.interval(
                0,
                300,
                TimeUnit.MILLISECONDS
            )
                .takeWhile { appIndex <= apps.size }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    if (isFinishing) return@subscribe
                    // apps fills from the load begun in startScanning. Ticks wait until that load
                    // has delivered before completing.
                    if (appIndex < apps.size) {
                        // Example with three loaded apps: ticks at 0, 300 and 600 ms show apps 0
                        // to 2 with counters 1/3, 2/3 and 3/3, and the tick at 900 ms finds
                        // appIndex equal to apps.size and completes.
                        Glide.with(this)
                            .load(apps[appIndex].icon)
                            .into(findViewById<ImageView>(R.id.sleep_app_icon))
                        findViewById<TextView>(R.id.app_name).text = apps[appIndex].name
                        findViewById<TextView>(R.id.kill_app).text =
                            getString(R.string.app_closed, appIndex + 1, apps.size)
                        appIndex++
                    } else if (loadDisposable?.isDisposed != false) {
                        showComplete()
                    }
                }
        }
    }

    fun cancelTimer() {
        timerDisposable?.dispose()
    }

    fun showComplete() {
        // Disposing the timer first keeps later ticks, which would still see appIndex equal to
        // apps.size, from calling showComplete again.
        cancelTimer()

        findViewById<LottieAnimationView>(R.id.animation2).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.animation2).visibility = View.GONE
        findViewById<TextView>(R.id.app_name).visibility = View.GONE
        findViewById<ImageView>(R.id.sleep_app_icon).visibility = View.GONE
        findViewById<TextView>(R.id.kill_app).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.anim_complete).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.anim_complete).playAnimation()
        // Acts once the completion animation reaches its last frame, then waits another 300 ms
        // before the ad step.
        findViewById<LottieAnimationView>(R.id.anim_complete).addAnimatorUpdateListener { animation: ValueAnimator ->
            if (animation.animatedFraction == 1.0f) {
                findViewById<LottieAnimationView>(R.id.anim_complete).postDelayed({
                    showAdThenFinish()
                }, 300)
            }
        }
    }

    fun showAdThenFinish() {
        // The result of showAd picks the path: on true the screen stays, marked by adFinished, and
        // this activity listens for the ad's close and click; on false it leaves at once.
        if (AdManager.showAd(this,"finish", findViewById<FrameLayout>(R.id.adView))) {
            adFinished = true
            adDismissed = false
            AdManager.setFullScreenListener(this)
        } else {
            exitActivity()
        }
    }

    override fun onAdClosed() {
        adDismissed = true
    }

    /**
     * A click before the ad was closed leaves the screen; after onAdClosed a click changes
     * nothing.
     */
    override fun onAdClicked() {
        if (!adDismissed) {
            exitActivity()
        }
    }

    fun exitActivity() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Hands the toolbar title and resultData to the recommend navigation before finishing.
        RecommendNavigator.navigateToHome(this, toolbar.title.toString(), resultData())
        val frameLayoutForAd = findViewById<FrameLayout>(R.id.adView)

        if (frameLayoutForAd.childCount > 0) {
            frameLayoutForAd.removeAllViews()
        }

        finish()
    }

    // The result page's data: the number of apps listed.
    open fun resultData() = apps.size.toString()

    fun goHome() {
        AnalyticsLogger.instance.logFunctionExit(functionType)
        ARouter.getInstance().build("/main/home").navigation(this)
        finish()
    }

    fun startTextAnimation() {
        val texts = arrayOf(".", "..", "...")

        // The value runs from 0 to 3 over 2000 ms and repeats forever, giving about 667 ms each
        // for one, two and three dots; 3 only appears at the end of a cycle and is skipped,
        // because texts has indexes 0 to 2.
        scanAnimator = ValueAnimator.ofInt(0, 3).setDuration(2000)
        scanAnimator?.repeatCount = ValueAnimator.INFINITE
        scanAnimator?.addUpdateListener { valueAnimator ->
            val index = valueAnimator.animatedValue as Int
            if (index != 3) {
                findViewById<TextView>(R.id.tv_animation).text =
                    getString(R.string.scan_memory) + texts[index]
            }
        }
        scanAnimator?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 comes back from the usage-access request made by PermissionListener, and 1002 from
        // the overlay request made below. After 1001, scanning starts only if overlay permission
        // is already held, otherwise the overlay request follows; after 1002, scanning starts
        // whether or not it was granted.
        when (requestCode) {
            1001 -> {
                requestHomeRedirect(false)
                if (PermissionHelper.hasOverlayPermission(this)) {
                    startScanning()
                } else {
                    PermissionHelper.requestOverlayPermission(this, 1002)
                }
                // Logs whether usage access is now held, as the string true or false.
                AnalyticsLogger.instance.logEvent("authority_get_appview") {
                    putString(
                        "power",
                        PermissionHelper.hasUsagePermission(this@BatteryActivity)
                            .toString()
                    )
                }
            }
            1002 -> {
                requestHomeRedirect(false)
                startScanning()
                AnalyticsLogger.instance
                    .logEvent("authority_get_float") {
                        putString(
                            "power",
                            PermissionHelper.hasOverlayPermission(this@BatteryActivity).toString()
                        )
                    }
            }
        }
    }

    override fun onBackPressed() {
        // Before the ad, back opens the stop-or-continue dialog; after it, back only leaves while
        // the completion animation is visible.
        if (!adFinished) {
            showBackDialog()
        }
        if (adFinished && findViewById<LottieAnimationView>(R.id.anim_complete).visibility == View.VISIBLE) {
            goHome()
        }
    }

    fun showBackDialog() {
        // The timer stays cancelled while the dialog is open, and backDialogShown keeps onStart
        // from restarting it.
        cancelTimer()
        backDialogShown = true
        CommonDialog.create {
            messageText = this@BatteryActivity.getString(R.string.dialog_boosting)
            setPositiveButton(
                R.string.dialog_continue,
                { dialog, _ ->
                    backDialogShown = false
                    // The flag was cleared first because startKillingApps returns at once while it
                    // is set.
                    dialog.dismiss()
                    startKillingApps()
                }
            )
            setNegativeButton(
                R.string.dialog_stop,
                { dialog, _ ->
                    backDialogShown = false
                    dialog.dismiss()
                    goHome()
                }
            )
        }.show(supportFragmentManager, "showBackDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also disposes the load and the timer, so no tick or late load result reaches the views
        // of a destroyed screen.
        stopAnimations()
        AdManager.clearFullScreenListener()
    }

    fun stopAnimations() {
        if (findViewById<LottieAnimationView>(R.id.animation1).isAnimating) {
            findViewById<LottieAnimationView>(R.id.animation1).cancelAnimation()
        }
        if (findViewById<LottieAnimationView>(R.id.animation2).isAnimating) {
            findViewById<LottieAnimationView>(R.id.animation2).cancelAnimation()
        }
        if (findViewById<LottieAnimationView>(R.id.anim_complete).isAnimating) {
            findViewById<LottieAnimationView>(R.id.anim_complete).cancelAnimation()
        }
        scanAnimator?.cancel()
        if (loadDisposable != null && !loadDisposable!!.isDisposed) {
            loadDisposable!!.dispose()
        }
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
    }

    override fun onStart() {
        // Returning after the finishing ad leaves the screen.
        if (adDismissed || adFinished) {
            exitActivity()
        }
        super.onStart()
        // A nonzero appIndex means ticking had begun. onStop cancelled it, and this resumes it,
        // unless the list was complete.
        if (appIndex != 0 && findViewById<LottieAnimationView>(R.id.anim_complete).visibility != View.VISIBLE) {
            startKillingApps()
        }
    }

    override fun onStop() {
        super.onStop()
        cancelTimer()
    }

    open fun handleNotificationIntent() {
        val data = intent.getStringExtra("NotificationData")
        // A null or empty extra means the screen was not opened from a notification, and nothing
        // more is done.
        if (TextUtils.isEmpty(data)) return

        // Posts the plain string "cancel" on the default EventBus for any notification extra,
        // before the extra is checked for one specific value.
        EventBus.getDefault().post("cancel")

        if (intent.getStringExtra("NotificationData") == "low_power_dialog") {
            AnalyticsLogger.instance.logPopOpen("lowbattery")
        }
    }
}
