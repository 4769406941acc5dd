// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats.UnifiedNativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * A loaded native ad. The stand-in's ad is made from the request: its headline is the ad unit id;
 * it has no body, call to action or icon. A click on its view reports onAdClicked and opens
 * AdActivity as the landing screen, whose close reports onAdClosed.
 */
public class UnifiedNativeAd {
    private final String headline;
    private final AdListener listener;
    /**
     * Every ad gets the same fixed solid-color image, unlike the SDK's served media.
     */
    private final MediaContent mediaContent = new MediaContent(new ColorDrawable(0xFFDDDDDD));
    private final VideoController videoController = new VideoController();

    /**
     * Public here; the SDK's UnifiedNativeAd is abstract and comes only from a load.
     */
    public UnifiedNativeAd(String headline, AdListener listener) {
        this.headline = headline;
        this.listener = listener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    void performClick(View view) {
        if (listener != null) listener.onAdClicked();
        AdActivity.open(view.getContext(), headline, listener, false);
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
