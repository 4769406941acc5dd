// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MediaContent).
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/** A native ad's main media: an image, no video. */
public final class MediaContent {
    private final Drawable mainImage;

    /**
     * Image only; the SDK's also carries video.
     */
    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
