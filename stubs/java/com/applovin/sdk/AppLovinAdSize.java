/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here:
 * the ad sizes asked for.
 */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
