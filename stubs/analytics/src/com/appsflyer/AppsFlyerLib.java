// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), which no registry here serves.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/** Attribution SDK entry point. The stand-in has no network: it keeps the key and listener and logs the start. */
public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener listener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    /**
     * Only logs; the listener from init is never called, unlike the SDK's.
     */
    public void startTracking(Application application) {
        Log.i("AppsFlyer", "tracking started for " + application.getPackageName());
    }
}
