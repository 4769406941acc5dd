/*
 * Splash screen that sends a first run to PrivacyActivity and otherwise plays a slide animation,
 * asks for storage permission, may offer the VPN permission dialog, and ends in a full-screen
 * start ad or HomeActivity. The slide is timed while a start ad is still loading and lasts one
 * second otherwise; its last frame starts the permission step. The flags adShown, adDismissed and
 * openVpn are shared by that flow, the ad callbacks and onStart, and they decide when and how
 * goHome runs.
 */
package com.evbevel.cooleroptimizer.ui

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.evbevel.base.BaseActivity
import com.evbevel.cooleroptimizer.R
import com.evbevel.cooleroptimizer.startup.AppInitializer
import com.evbevel.cooleroptimizer.vm.StartViewModel
import com.module.vpncore.fragment.PermissionRequestFragment
import app.ads.AdManager
import app.analytics.AnalyticsLogger
import app.settings.SettingsStore
import app.settings.PermissionHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import unnamed.AppConfig

@Route(path = "/launcher/home")
class StartActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks,
    AdManager.AdCloseListener {

    /**
     * Filled from the "key" extra when initLauncher injects; false makes goHome just finish
     * without opening HomeActivity.
     */
    @Autowired(name = "key")
    @JvmField
    var startHome: Boolean = true

    /**
     * animator holds the timed splash animation and pendingAnimator the fixed one; onStop pauses
     * and onStart resumes whichever exists.
     */
    private var animator: ObjectAnimator? = null
    private var pendingAnimator: ObjectAnimator? = null
    /**
     * adShown becomes true once the start ad is on screen and adDismissed once it is closed;
     * either one makes onStart leave for home.
     */
    private var adShown = false
    private var adDismissed = false
    /**
     * Passed to HomeActivity as "open_vpn"; it is true only after the VPN dialog reports
     * permission granted while startHome is true.
     */
    private var openVpn = false
    private val viewModel: StartViewModel by viewModels()

    /**
     * On first run the launcher flow is skipped entirely: PrivacyActivity opens and this activity
     * finishes.
     */
    private fun checkFirstStart(){
        val isFirst = SettingsStore.getInstance(this).appFirstStart
        if (isFirst){
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
        }
        else{
            initLauncher()
        }
    }

    /**
     * EasyPermissions calls this again for request code 1 once storage permission is granted, so
     * both the already-granted and the just-granted paths reach handlePermissionFlow.
     */
    @AfterPermissionGranted(1)
    private fun requestStoragePermission(){
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            handlePermissionFlow()
        }
        else{
            PermissionHelper.requestPermission(this,"",1,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }


    private fun goHome() {
        if (startHome){
            startActivity(Intent(this, HomeActivity::class.java).putExtra("open_vpn",openVpn))
        }
        finish()
    }

    private fun initLauncher() {
        // Extras are injected before any later step reads startHome, and EventBus registration
        // comes before the ad load started in showSplash.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        setContentView(com.free.phone.cleaner.cooler.optimizer.R.layout.activity_launcher)
        setTransparentStatusBar()

        showSplash()
        viewModel.initialize(this)
    }

    private fun showSplash() {
        // With no cached "start" ad and ads enabled, one is loaded now and the splash waits on the
        // longer timed animation; otherwise the fixed animation runs.
        if (AdManager.adCache["start"] == null && !AdManager.adsDisabled){
            AdManager.loadStartAd(this, true)
            startSplashAnimationTimed()
        }
        else{
            startSplashAnimation()
        }
    }

    // Offers the VPN permission screen once before leaving the splash
    private fun handlePermissionFlow(){
        // The dialog appears only when AppConfig.lauchVpGet is 1, the stored vpnRequestPermission
        // flag is still false and cnLiveData holds false; the flag is set after any answer, so the
        // dialog is offered once.
        if (AppConfig.lauchVpGet == 1 && !SettingsStore.getInstance(this).vpnRequestPermission && !viewModel.cnLiveData.value!!){
            PermissionRequestFragment.show(this, object : PermissionRequestFragment.Callback{
                override fun onResult(permission: Boolean) {
                    if (permission && startHome){
                        openVpn = true
                        viewModel.connect()
                        showAdOrHome()
                        AnalyticsLogger.instance.logEvent("authority_get_save"){ putString("power", "true") }
                    }else{
                        openVpn = false
                        showAdOrHome()
                        AnalyticsLogger.instance.logEvent("authority_get_save"){ putString("power", permission.toString()) }
                    }
                    SettingsStore.getInstance(this@StartActivity).setVpnRequestPermission(true)
                }
            })
        }else{
            showAdOrHome()
            openVpn = false
        }
    }

    private fun setTransparentStatusBar() {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    private fun showAdOrHome() {
        // If AdManager shows the ad into ad_view, this activity listens for its close and click
        // events; otherwise it goes home at once.
        if (AdManager.showAd(this, "start", findViewById(R.id.ad_view))) {
            adShown = true
            AdManager.setFullScreenListener(this)
        } else {
            goHome()
        }
    }

    private fun startSplashAnimation() {
        // Returns early when the timed animator exists but is not running; if it is running, it is
        // cancelled and replaced by the fixed one-second slide.
        animator?.let {
            if(!it.isRunning()) return
        }
        animator?.cancel()
        findViewById<LinearLayout>(R.id.ll_content).post(object : Runnable {
            override fun run() {
                val objectAnator =
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.animate_view),
                        "translationX",
                        findViewById<LinearLayout>(R.id.ll_content).width.toFloat()
                    )
                objectAnator.duration = 1000
                objectAnator.start()
                objectAnator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        // A fraction of exactly 1 marks the last frame, so the permission request
                        // runs once the slide completes.
                        if (animation.getAnimatedFraction() == 1f) {
                            requestStoragePermission()
                        }
                    }
                })
                pendingAnimator = objectAnator
            }
        })
    }

    private fun startSplashAnimationTimed() {
        findViewById<LinearLayout>(R.id.ll_content).post(object : Runnable {
            override fun run() {
                val objectAnator =
                    ObjectAnimator.ofFloat(
                        findViewById<View>(R.id.animate_view),
                        "translationX",
                        findViewById<LinearLayout>(R.id.ll_content).width.toFloat()
                    )
                val hotDelay = SettingsStore.getInstance(this@StartActivity).launcherAnimStartTime
                // Stored time is in seconds; 0 falls back to 3 seconds
                val delay = if (AppConfig.startMode == 1 || !AppConfig.isSplashEnabled) if (hotDelay == 0) 3000L else 1000 * hotDelay.toLong() else 1000L
                objectAnator.duration = delay
                objectAnator.start()
                objectAnator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        if (animation.getAnimatedFraction() == 1f){
                            requestStoragePermission()
                        }
                    }
                })
                animator = objectAnator
            }
        })

    }

    override fun onAdClosed() {
        adDismissed = true
    }

    override fun onAdClicked() {
        // A click before the ad has been closed goes home at once; once adDismissed is set, clicks
        // are ignored here.
        if (!adDismissed) {
            goHome()
        }
    }

    override fun onBackPressed() {
        // Back goes home only when the ad was shown, iv_icon is visible and ad_view has no
        // children; in every other case back is ignored, since super is not called.
        if (adShown && findViewById<ImageView>(R.id.iv_icon).visibility == View.VISIBLE && findViewById<FrameLayout>(R.id.ad_view).childCount == 0) {
            goHome()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkFirstStart()
        AppInitializer.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(key: String){
        // A "start" event restarts the splash with the fixed animation unless the activity is
        // finishing or the ad is already shown.
        if (key == "start"&& !isFinishing && !adShown){
            startSplashAnimation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    override fun onStart() {
        BaseActivity.requestHomeRedirect(false)
        // Coming back to this activity after the ad was shown or closed sends the user home
        // instead of replaying the splash.
        if (adDismissed || adShown){
            goHome()
        }
        super.onStart()
        if (animator != null && animator!!.isPaused()){
            animator!!.resume()
        }
        if (pendingAnimator != null && pendingAnimator!!.isPaused){
            pendingAnimator!!.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        if (animator != null && animator!!.isRunning){
            animator!!.pause()
        }
        if (pendingAnimator != null && pendingAnimator!!.isRunning){
            pendingAnimator!!.pause()
        }
    }
}
