// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.VideoController).
package com.google.android.gms.ads;

/** Controls an ad's video; the stand-in's ads carry no video. */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    /**
     * Always false; the SDK's reflects the ad's video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
