/*
 * Plays a cleaning animation that counts a byte figure down to zero, then a finish animation, then
 * offers an ad before sending the user home. The size and total extras come from the intent. Each
 * frame of the cleaning animation lowers remainingSize, and once it reaches zero the finish
 * animation starts. When that animation completes, a CleanFinishEvent is posted and
 * showAdThenFinish runs 300 ms later. The isAdShown and isAdClosed flags are shared by the ad
 * callbacks, onBackPressed and onStart, so that coming back after an ad also ends the activity
 * through finishWithResult.
 */
package com.evbevel.component_clean.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.AdManager
import app.analytics.FunctionType
import app.analytics.AnalyticsLogger
import app.clean.event.CleanFinishEvent
import app.clean.garbage.formatSize
import app.recommend.RecommendNavigator
import com.airbnb.lottie.LottieAnimationView
import com.evbevel.base.BaseActivity
import com.free.phone.cleaner.cooler.optimizer.R
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToLong

class CleanAnimActivity : BaseActivity(), AdManager.AdCloseListener {
    var size = 0L
    var remainingSize: Long = 0
    var total = 0L
    var isAdShown: Boolean = false
    var isAdClosed: Boolean = false


    override fun getLayoutId(): Int = R.layout.activity_cleaning

    override fun initViews() {
        size = intent.getLongExtra("size", 0L)
        total = intent.getLongExtra("total", 0L)
        remainingSize = size
        // amount subtracted per animation frame: a fifth of the size per second of display refresh
        val sizePerSecond = remainingSize / 5.0
        // For example, size 6000 on a 60 Hz display gives 1200 per second and a step of 20, so
        // about 300 frames or 5 seconds. The floor of 1 keeps small sizes moving: size 100 at 60
        // Hz would round to 0 and never finish.
        val step = Math.max((sizePerSecond / windowManager.defaultDisplay.refreshRate).roundToLong(), 1L)
        findViewById<LottieAnimationView>(R.id.anim_cleaning).addAnimatorUpdateListener {
            // The text is set before the decrement, so the first frame shows the full size and a
            // zero is shown once before the switch.
            findViewById<TextView>(R.id.tv_size).text = remainingSize.formatSize()
            if (remainingSize > 0) {
                remainingSize -= step
                // Clamping keeps the last step from showing a negative size when size is not a
                // multiple of step.
                if (remainingSize < 0) {
                    remainingSize = 0
                }
            } else if (remainingSize <= 0) {
                findViewById<LottieAnimationView>(R.id.anim_cleaning).cancelAnimation()
                findViewById<RelativeLayout>(R.id.rl_cleaning).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.anim_finish).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.anim_finish).playAnimation()
            }


        }
        findViewById<LottieAnimationView>(R.id.anim_cleaning).playAnimation()
        findViewById<LottieAnimationView>(R.id.anim_finish).addAnimatorUpdateListener {
            if (it.animatedFraction == 1f) {
                findViewById<LottieAnimationView>(R.id.anim_finish).cancelAnimation()
                // The event carries total minus the cleaned size, so total 10000 with size 6000
                // posts 4000.
                EventBus.getDefault().post(CleanFinishEvent(total - size))
                findViewById<LottieAnimationView>(R.id.anim_finish).postDelayed({
                    showAdThenFinish()
                }, 300)
            }
        }
    }

    fun showAdThenFinish() {
        // A true result means the ad was displayed, so the activity registers for the close and
        // click callbacks and waits. Otherwise it leaves immediately.
        if(AdManager.showAd(this, "finish", findViewById<FrameLayout>(R.id.adView))) {
            isAdShown = true
            isAdClosed = false
            AdManager.setFullScreenListener(this)
        } else {
            finishWithResult()
        }
    }

    fun finishWithResult() {
        RecommendNavigator.navigateToHome(this, getString(R.string.clean), size.formatSize())
        // The ad container is emptied before finishing so no ad view stays attached to this
        // activity's layout.
        if (findViewById<FrameLayout>(R.id.adView).childCount > 0) {
            findViewById<FrameLayout>(R.id.adView).removeAllViews()
        }
        finish()
    }

    override fun onAdClosed() {
        // Setting isAdClosed here stops onAdClicked from finishing a second time.
        isAdClosed = true
        isAdShown = false
    }

    override fun onAdClicked() {
        // A click only leaves while the ad is still open.
        if (!isAdClosed) {
            finishWithResult()
        }
    }

    override fun onBackPressed() {

        // Back only leaves once an ad was shown and the finish animation is visible. Any other
        // press is consumed and does nothing, because super is not called.
        if (isAdShown && findViewById<LottieAnimationView>(R.id.anim_finish).visibility == View.VISIBLE) {
            finish()
            AnalyticsLogger.instance.logFunctionExit(FunctionType.CLEAN)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.anim_finish)?.cancelAnimation()
        findViewById<LottieAnimationView>(R.id.anim_cleaning)?.cancelAnimation()
        // This unregisters the activity from AdManager so no ad callback reaches it after
        // destruction.
        AdManager.clearFullScreenListener()
    }


    override fun onStart() {
        BaseActivity.requestHomeRedirect(false)
        // When the activity becomes visible again after an ad has been shown or closed, it
        // completes the flow instead of staying on screen.
        if (isAdClosed || isAdShown) {
            finishWithResult()
        }
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

}
