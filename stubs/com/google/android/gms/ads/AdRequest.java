// Stand-in for the Google Mobile Ads SDK: never shows an ad; see README.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
