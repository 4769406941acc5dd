// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats.NativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Holder of the native ad asset types. */
public abstract class NativeAd {
    /** An image asset, such as the ad's icon. */
    public abstract static class Image {
        /**
         * Drawable only; the SDK's Image also has getUri.
         */
        public abstract Drawable getDrawable();
    }
}
