// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.regex.Pattern;

/** SDK entry point. The stand-in serves ads locally: no network, nothing to set up. */
public final class MobileAds {
    static final String TAG = "Ads";
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "initialized for " + context.getPackageName());
    }

    /** Runs a load's answer on the main looper, as the SDK does. */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** A request is valid only for an ad unit id of the form ca-app-pub-N/N. */
    static boolean isValidAdUnitId(String adUnitId) {
        return adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches();
    }
}
