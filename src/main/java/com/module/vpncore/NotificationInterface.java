package com.module.vpncore;

import android.app.Notification;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app's foreground notification for VpnStatusService, found through ARouter at
 * "/notification/get".
 */
public interface NotificationInterface extends IProvider {
    int getId();

    Notification getNotification();
}
