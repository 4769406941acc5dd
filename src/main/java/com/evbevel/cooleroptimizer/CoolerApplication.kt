/*
 * Runs process-wide startup once in onCreate, in a fixed order. That order covers the crypto
 * helper, AppsFlyer attribution, the Google and Facebook ad SDKs, two background services,
 * ARouter, Koin with three modules, Timber debug logging, AppSetup and MyPhoneService.
 * AttributionListener receives the AppsFlyer callbacks but keeps none of the data.
 */
package com.evbevel.cooleroptimizer

import android.content.Intent
import androidx.multidex.MultiDexApplication
import app.clean.di.module
import app.network.di.networkModule
import app.di.analyticsModule
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.crypt.CryptUtil
import com.facebook.ads.AudienceNetworkAds
import com.evbevel.cooleroptimizer.notice.CommonService
import com.evbevel.cooleroptimizer.setup.AppSetup
import com.google.android.gms.ads.MobileAds
import com.module.vpncore.VpnStatusService
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class CoolerApplication : MultiDexApplication(){

    private val appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY"

    /**
     * Every callback here ignores its input, and onAppOpenAttribution iterates its map without
     * acting on any entry.
     */
    class AttributionListener : AppsFlyerConversionListener {
        // AppsFlyer 归因成功时回调
        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        }

        // AppsFlyer 获取归因数据失败时回调
        override fun onConversionDataFail(errorMessage: String?) {
        }

        // 用户通过深链接进入应用并进行归因时回调
        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
            attributionData?.forEach { (key, value) -> }
        }

        // 深链接归因失败时回调
        override fun onAttributionFailure(errorMessage: String?) {
        }
    }

    fun initAppsFlyer() {
        // 获取 AppsFlyerLib 实例
        val appsFlyer = AppsFlyerLib.getInstance()

        // 创建 AttributionListener 实例
        val attributionListener = AttributionListener()

        // 初始化 SDK
        appsFlyer.init(appsFlyerDevKey, attributionListener, applicationContext)

        // 启动跟踪
        appsFlyer.startTracking(this)
    }

    fun initSdk(){
        ARouter.init(this)
    }

    fun initModules(){
        // Koin can be started only once per process, so this must stay on the onCreate path and
        // not be called again.
        startKoin {
            androidContext(this@CoolerApplication)
            modules(analyticsModule, networkModule, module)
        }
    }

    fun startBackgroundServices() {
        // On Android O and later, a service started this way must call startForeground soon after
        // it starts, or the system stops the app.
        ContextCompat.startForegroundService(this, Intent(this, CommonService::class.java))
        VpnStatusService.startVpnService(this)
    }

    override fun onCreate() {
        super.onCreate()
        CryptUtil.init(this)
        initAppsFlyer()
        MobileAds.initialize(this)
        AudienceNetworkAds.initialize(this)
        startBackgroundServices()
        initSdk()
        initModules()
        // Timber drops log calls until a tree is planted, so Timber logging from the earlier
        // startup steps is not recorded.
        Timber.plant(Timber.DebugTree())
        AppSetup.init(this)
        MyPhoneService.start(this)
    }
}
