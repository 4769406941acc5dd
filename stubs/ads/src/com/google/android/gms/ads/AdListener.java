// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

/** Receives an ad's load, close and click events; every callback is optional. */
public abstract class AdListener {
    /**
     * Four callbacks only; the SDK's AdListener also has onAdOpened.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
