/*
 * Stand-in for the RevMob ad SDK, an ad service that is not rebuilt here:
 * what a session or a load reports.
 */
package com.revmob;

public abstract class RevMobAdsListener {

    public void onRevMobSessionStarted() {
    }

    public void onRevMobAdReceived() {
    }

    public void onRevMobAdNotReceived(String message) {
    }
}
