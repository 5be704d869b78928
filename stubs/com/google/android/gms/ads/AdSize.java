// Stand-in for the Google Mobile Ads SDK: never shows an ad; see README.
package com.google.android.gms.ads;

/** Banner sizes. */
public final class AdSize {
    /**
     * No dimensions here, unlike the SDK's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
