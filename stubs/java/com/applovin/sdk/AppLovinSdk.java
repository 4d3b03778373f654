/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here:
 * the SDK's entry point, handing out the ad service.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }
}
