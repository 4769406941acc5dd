package com.evbevel

import app.analytics.AnalyticsLogger
import app.analytics.FunctionType
import com.alibaba.android.arouter.facade.annotation.Route
import com.free.phone.cleaner.cooler.optimizer.R

/**
 * Phone boost: the battery saver's scan of the running apps, ending on the boost result page
 * (the toolbar title is the phone_boost text).
 */
@Route(path = "/boost/main")
class BoostActivity : BatteryActivity() {
    override val functionType = FunctionType.SPEEDUP

    override fun getLayoutId() = R.layout.activity_boost

    override fun handleNotificationIntent() {
        super.handleNotificationIntent()
        when (intent.getStringExtra("NotificationData")) {
            "boost_bar" -> AnalyticsLogger.instance.logNoticeAlert("speedup")
            "self_starting_dialog" -> AnalyticsLogger.instance.logPopOpen("selfstart")
        }
    }
}
