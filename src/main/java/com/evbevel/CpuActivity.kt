package com.evbevel

import app.analytics.AnalyticsLogger
import app.analytics.FunctionType
import app.notification.NotificationBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.free.phone.cleaner.cooler.optimizer.R

/**
 * CPU cooler: the battery saver's scan of the running apps, ending on the CPU result page
 * (the toolbar title is the cpu_cooler text) with the temperature the notification bar shows.
 */
@Route(path = "/cpu/main")
class CpuActivity : BatteryActivity() {
    override val functionType = FunctionType.CPU

    override fun getLayoutId() = R.layout.activity_cpu

    override fun resultData() = NotificationBar.getInstance(this).getTemperatureValue().toInt().toString()

    override fun handleNotificationIntent() {
        super.handleNotificationIntent()
        if (intent.getStringExtra("NotificationData") == "cpu_bar") {
            AnalyticsLogger.instance.logNoticeAlert("cpu")
        }
    }
}
