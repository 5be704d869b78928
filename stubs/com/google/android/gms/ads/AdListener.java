// Stand-in for the Google Mobile Ads SDK: never shows an ad; see README.
package com.google.android.gms.ads;

/** Callbacks of an ad; the stand-ins never call them. */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
