/*
 * Stand-in for the RevMob ad SDK, an ad service that is not rebuilt here:
 * every session and every load succeeds, calling back later on the main looper.
 */
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {

    public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                listener.onRevMobSessionStarted();
            }
        });
        return new RevMob();
    }

    public RevMobBanner createBanner(Activity activity, RevMobAdsListener listener) {
        return received(new RevMobBanner(activity), listener);
    }

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        return received(new RevMobFullscreen(activity), listener);
    }

    private static <T> T received(T ad, final RevMobAdsListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                listener.onRevMobAdReceived();
            }
        });
        return ad;
    }

    private static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
