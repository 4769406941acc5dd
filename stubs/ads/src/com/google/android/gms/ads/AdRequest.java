// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest), which no registry here serves.
package com.google.android.gms.ads;

/** An ad request; the stand-in's loads answer with an ad made from it. */
public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * No settings here, unlike the SDK's builder.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
