/*
 * Base class that builds each screen from its layout id, runs subclass view setup, and draws
 * behind a transparent status bar. It also holds a home-screen redirect flag in the companion
 * object, shared by every subclass. onStop sets the flag when AppUtils.shouldRedirectHome agrees.
 * The next onStart of any BaseActivity then navigates to /launcher/home and clears it, and
 * onDestroy clears it as well.
 */
package com.evbevel.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.evbevel.master.utils.AppUtils

/**
 * AppCompatActivity Base
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    /**
     * Set Transparent StatusBar
     */
    fun setTransparentStatusBar() {
        window.let {
            it.statusBarColor = Color.TRANSPARENT
            // The layout flags are ORed in, so flags already set stay set while content extends
            // under the status bar.
            it.decorView.systemUiVisibility = it.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews so that subclasses can find their views there.
        setContentView(getLayoutId())
        initViews()

        setTransparentStatusBar();
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingHomeRedirect = false
    }

    override fun onStart() {
        super.onStart()
        // Go to the home screen if a redirect is pending.
        if (pendingHomeRedirect) {
            ARouter.getInstance().build("/launcher/home").withBoolean("key", false).navigation(this)
            pendingHomeRedirect = false
        }
    }

    override fun onStop() {
        super.onStop()
        if (AppUtils.shouldRedirectHome(this)) {
            pendingHomeRedirect = true
        }
    }

    companion object {
        // Set when the home screen should be shown on the next start.
        @JvmStatic
        var pendingHomeRedirect: Boolean = false
            private set

        @JvmStatic
        fun requestHomeRedirect(flag: Boolean) {
            setRedirectHome(flag)
        }

        private fun setRedirectHome(flag: Boolean) {
            pendingHomeRedirect = flag
        }
    }
}
