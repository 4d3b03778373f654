/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here:
 * a loaded ad.
 */
package com.applovin.sdk;

public class AppLovinAd {
}
