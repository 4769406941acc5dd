/*
 * Runs a VPN screen: it starts and stops the connection through VpnViewModel, shows its connection
 * state with three status views and a label, and shows the selected server. The last connection
 * state and the chosen server are kept in the companion object, so every instance of the screen
 * shares them. A fresh change from CONNECTING to CONNECTED, or a tap that stops a connected VPN,
 * goes through finishWithAd. finishWithAd either shows the "finish" ad and waits until the ad is
 * clicked or the screen starts again, or it calls openResult at once. A server chosen in
 * ServerActivity comes back with request code 1000 and restarts the connection.
 */
package com.evbevel.ui

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.activity.viewModels
import app.ads.AdManager
import app.ads.AdManager.AdCloseListener
import app.analytics.AnalyticsLogger
import app.recommend.RecommendNavigator
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.evbevel.base.BaseActivity
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.dialog.CommonDialog
import com.evbevel.master.model.VpsModel.Server
import com.evbevel.master.utils.AppUtils
import com.evbevel.vm.VpnViewModel
import org.greenrobot.eventbus.EventBus
import g.i.vpncore.connection.VpnConnection.ConnectionState
import g.i.vpncore.connection.VpnConnection.ConnectionState.CONNECTED
import g.i.vpncore.connection.VpnConnection.ConnectionState.CONNECTING
import g.i.vpncore.connection.VpnConnection.ConnectionState.CONNECT_FAIL
import g.i.vpncore.connection.VpnConnection.ConnectionState.NOT_CONNECTED

@Route(path = "/vpn/main")
class VpnActivity : BaseActivity() , AdCloseListener {

    private val viewModel by viewModels<VpnViewModel>()

    /**
     * Each view is looked up on its first access, so no view may be touched before the layout with
     * these ids is set as the content view.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val status_connected by lazy { findViewById<LottieAnimationView>(R.id.status_connected) }
    private val status_connecting by lazy { findViewById<LottieAnimationView>(R.id.status_connecting) }
    private val status_disconnect by lazy { findViewById<View>(R.id.status_disconnect) }
    private val status_text by lazy { findViewById<TextView>(R.id.status_text) }
    private val iv_selected_icon by lazy { findViewById<ImageView>(R.id.iv_selected_icon) }
    private val tv_selected_name by lazy { findViewById<TextView>(R.id.tv_selected_name) }
    private val server_status by lazy { findViewById<View>(R.id.server_status) }
    private val change_server by lazy { findViewById<View>(R.id.change_server) }
    private val adView by lazy { findViewById<FrameLayout>(R.id.adView) }

    /**
     * Set only by onAdClosed and cleared by finishWithAd and openResult, so an ad click leads to
     * openResult only while the current ad is still open.
     */
    private var adClosed = false
    /**
     * True only after finishWithAd has shown an ad; onStart then calls openResult when the screen
     * comes back.
     */
    private var finishAfterAd = false
    /**
     * Is true only while the last state was CONNECTED; it is sent to ServerActivity and, as "true"
     * or "false", to the result navigation.
     */
    private var connected = false

    companion object {
        /**
         * Is assigned at the end of the vpnState observer, so inside that observer it still holds
         * the previous state.
         */
        var connectionState: ConnectionState = NOT_CONNECTED
        /**
         * Survives the activity, so reopening the screen reuses this server and skips
         * fetchFastServer.
         */
        var selectedServer : Server? = null
    }

    override fun initViews() {
        viewModel.initVpn(this)
        // Registering the view model as a lifecycle observer gives it this activity's lifecycle
        // events.
        lifecycle.addObserver(viewModel)
        observeViewModel()
        handleNotificationData()

        setSupportActionBar(toolbar)
        // Adds the status-bar inset as top padding so the toolbar sits below the system bar; the
        // insets are returned so other views still receive them.
        toolbar.setOnApplyWindowInsetsListener { _, insets ->
            toolbar.setPadding(
                toolbar.paddingLeft,
                insets.systemWindowInsetTop,
                toolbar.paddingRight,
                toolbar.paddingBottom
            )
            insets
        }

        if (intent.getBooleanExtra("open_vpn", false)) {
            // With the "open_vpn" extra, the connection starts on the main thread one second after
            // setup.
            status_connected.postDelayed({
                runOnUiThread { viewModel.startVpn() }
            }, 1_000)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vpn
    }

    /**
     * Back and the toolbar home button both go through showExitDialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that finishWithAd registered.
        AdManager.clearFullScreenListener()
        status_connecting?.cancelAnimation()
        status_connected?.cancelAnimation()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showExitDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Asks for confirmation only while connecting; confirming stops the VPN and finishes. Any
     * other state routes to "/main/home" and leaves this activity open.
     */
    private fun showExitDialog() {
        if (
            connectionState == CONNECTING
        ) {
            CommonDialog.create {
                messageRes = R.string.vpn_change_location_dialog_message
                setPositiveButton { dialog, _ ->
                    viewModel.stopVpn()
                    dialog.dismiss()
                    finish()
                }
                setNegativeButton { dialog, _ ->
                    dialog.dismiss()
                }
            }.show(this.supportFragmentManager, "stop vpn")
        } else {
            ARouter.getInstance().build("/main/home").navigation(this)
        }
    }

    fun isConnected(): Boolean {
        return connected
    }

    private fun observeViewModel() {
        // A server from an earlier instance is pushed into fastServer, so the observer below shows
        // it without a new fetch.
        if (selectedServer == null) {
            viewModel.fetchFastServer()
        }else{
            viewModel.fastServer.value = selectedServer
        }

        viewModel.fastServer.observe(this) {
            Glide.with(this).load(AppUtils.getCountryIcon(it.country))
                .into(iv_selected_icon)
            tv_selected_name.text = it.city
            // Stores each server that is emitted, so the next instance starts with it.
            selectedServer = it
        }

        viewModel.vpnState.observe(this) {
            // connected is true only for CONNECTED; states not matched below leave the views as
            // they are but are still stored in connectionState.
            setConnected(it == CONNECTED)
            when (it) {
                NOT_CONNECTED -> {
                    setConnected(false)
                    status_disconnect.visibility = View.VISIBLE
                    status_connecting.visibility = View.GONE
                    status_connected.visibility = View.GONE
                    status_text.text = getString(R.string.state_disconnected)
                }
                CONNECTING -> {
                    status_connecting.visibility = View.VISIBLE
                    status_disconnect.visibility = View.GONE
                    status_connected.visibility = View.GONE
                    status_text.text = getString(R.string.state_connecting)
                }
                CONNECTED -> {
                    setConnected(true)
                    status_connected.visibility = View.VISIBLE
                    status_connecting.visibility = View.GONE
                    status_disconnect.visibility = View.GONE
                    status_text.text = getString(R.string.state_connected)
                    // Because connectionState still holds the previous state, the ad flow runs
                    // only on a CONNECTING to CONNECTED change. For example, CONNECTED arriving
                    // while NOT_CONNECTED is stored shows no ad.
                    if (connectionState == CONNECTING) {
                        finishWithAd()
                    }
                }
                CONNECT_FAIL -> {
                    status_disconnect.visibility = View.VISIBLE
                    status_connecting.visibility = View.GONE
                    status_connected.visibility = View.GONE
                    status_text.text = getString(R.string.vpn_connect_fail)
                }
                else -> {}
            }
            connectionState = it
        }

        viewModel.isChinaIp.observe(this) {
            if (it) {
                // The dialog cannot be cancelled, and any dismissal finishes the activity; showNow
                // adds it at once instead of queuing the transaction.
                CommonDialog.create {
                    messageRes = R.string.dialog_avoid_msg
                    cancelable = false
                    dismissListener = { finish() }
                    setPositiveButton { dialog, _ -> dialog.dismiss() }
                }.showNow(this.supportFragmentManager, "Not Permitted")
            }
        }

       // The action depends on which status view is visible, not on connectionState. The connected
       // view is checked first: stopping there also clears the flag and runs the ad flow, while
       // stopping during connecting does not.
       server_status.setOnClickListener {
            when {
                status_connected.visibility == View.VISIBLE -> {
                    viewModel.stopVpn()
                    setConnected(false)
                    finishWithAd()
                }
                status_disconnect.visibility == View.VISIBLE -> {
                    viewModel.startVpn()
                }
                status_connecting.visibility == View.VISIBLE -> {
                    viewModel.stopVpn()
                }
            }
        }

        change_server.setOnClickListener {
            when (connectionState) {
                // Taps are ignored while connecting; every other state opens ServerActivity with
                // request code 1000 and the current connected flag.
                CONNECTING -> return@setOnClickListener
                CONNECT_FAIL,NOT_CONNECTED -> {
                    startActivityForResult(
                        Intent(
                            this@VpnActivity,
                            ServerActivity::class.java
                        ).putExtra("connected",isConnected()), 1_000
                    )
                }
                else -> {
                    startActivityForResult(
                        Intent(
                            this@VpnActivity,
                            ServerActivity::class.java
                        ).putExtra("connected",isConnected()), 1_000
                    )
                }
            }
        }

    }

    private fun handleNotificationData(){
        val notificationData = intent.getStringExtra("NotificationData")
        // A missing or empty extra does nothing; otherwise a "cancel" string is posted on the
        // default EventBus, and then an analytics event is logged for the two known values only.
        if(notificationData.isNullOrEmpty()) return
        EventBus.getDefault().post("cancel")

        when(intent.getStringExtra("NotificationData")){
            "vpn_bar" -> {
                AnalyticsLogger.instance.logNoticeAlert("vpn")
            }
            "net_unsafe_dialog" -> {
                AnalyticsLogger.instance.logPopOpen("unsafeweb")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a Server found under "data" is used, and resultCode is not checked. The new server
        // replaces fastServer, the VPN stops, and it starts again 500 ms later.
        if (requestCode == 1_000) {
            (data?.getSerializableExtra("data") as? Server)?.also {
                viewModel.fastServer.value = it
                viewModel.stopVpn()
                change_server.postDelayed({ viewModel.startVpn() }, 500)
            }
        }
    }

    /******************** ad **********************/

    override fun onAdClicked() {
        // A click counts only while the shown ad has not been closed.
        if (!adClosed) openResult()
    }

    override fun onAdClosed() {
        adClosed = true
    }
    private fun setConnected(connected: Boolean){
        this.connected = connected
    }

    private fun finishWithAd() {
        // showAd returning true means an ad is shown; the flags then wait for its click or for
        // onStart. If no ad is shown, the result opens at once.
        if (AdManager.showAd(this, "finish", adView)) {
            AdManager.setFullScreenListener(this)
            adClosed = false
            finishAfterAd = true
        } else {
            openResult()
        }
    }

    private fun openResult() {
        // Sends the localized VPN label and the connected flag as text. It then resets both ad
        // flags so that onStart does not open the result again, and it empties the ad container.
        RecommendNavigator.navigateToHome(this@VpnActivity,getString(R.string.vpn),connected.toString())
        adClosed = false
        finishAfterAd = false
        if (adView.childCount > 0)
            adView.removeAllViews()
    }

    override fun onStart() {
        // When the screen comes back after an ad was shown or closed, the result opens before
        // super.onStart runs.
        if (adClosed) openResult()
        else if (finishAfterAd) openResult()
        super.onStart()
    }

}
