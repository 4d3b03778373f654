/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here:
 * what a load reports.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
