/*
 * Stand-in for the RevMob ad SDK, an ad service that is not rebuilt here:
 * show opens a plain dialog saying it is an ad.
 */
package com.revmob.ads.interstitial;

import android.app.AlertDialog;
import android.content.Context;

public class RevMobFullscreen {
    private final Context context;

    public RevMobFullscreen(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context).setMessage("RevMob interstitial ad").show();
    }
}
