/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here:
 * what a load reports.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
