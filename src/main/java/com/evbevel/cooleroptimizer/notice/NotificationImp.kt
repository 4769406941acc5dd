/*
 * Gives the VPN module its notification through NotificationInterface, found by ARouter at
 * "/notification/get". It reports id 1001 and builds the notification from the Koin-provided
 * Application, matching CommonService's foreground notice.
 */
package com.evbevel.cooleroptimizer.notice

import android.app.Application
import android.app.Notification
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.module.vpncore.NotificationInterface
import app.notification.NotificationBar
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Route(path = "/notification/get")
class NotificationImp : NotificationInterface, KoinComponent {

    override fun init(context: Context?) {
    }

    override fun getId(): Int {
        return 1001
    }

    override fun getNotification(): Notification {
        return NotificationBar.getInstance(get<Application>()).buildNotification()
    }
}
