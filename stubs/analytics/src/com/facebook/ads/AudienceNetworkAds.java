// Stand-in for Facebook Audience Network's initializer (com.facebook.ads.AudienceNetworkAds), which no registry here serves.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/** SDK initializer. The stand-in has no network and nothing to set up. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialized for " + context.getPackageName());
    }
}
