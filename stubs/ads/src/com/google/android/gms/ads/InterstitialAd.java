// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.InterstitialAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad: load it, then show() opens AdActivity, whose close and tap reach the listener. */
public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        MobileAds.answer(() -> {
            // A null id fails through onAdFailedToLoad here, whereas the SDK throws
            // IllegalStateException if loadAd runs before setAdUnitId.
            if (!MobileAds.isValidAdUnitId(unitId)) {
                Log.w(MobileAds.TAG, "interstitial failed to load: invalid ad unit id " + unitId);
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An interstitial shows once. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdActivity.open(context, adUnitId, adListener, true);
    }
}
