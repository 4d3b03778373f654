/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here:
 * every load succeeds, calling back later on the main looper; show opens a plain dialog saying it
 * is an ad.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener = new AdListener();
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Shows even when not loaded and leaves isLoaded true, unlike Google's.
        new AlertDialog.Builder(context).setMessage("AdMob interstitial ad").show();
    }
}
