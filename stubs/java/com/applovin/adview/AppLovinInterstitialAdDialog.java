/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here:
 * shows an interstitial as a plain dialog saying it is an ad.
 */
package com.applovin.adview;

import android.app.AlertDialog;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;

public class AppLovinInterstitialAdDialog {
    private final Context context;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void showAndRender(AppLovinAd ad) {
        // Ignores ad; AppLovin renders it.
        new AlertDialog.Builder(context).setMessage("AppLovin interstitial ad").show();
    }
}
