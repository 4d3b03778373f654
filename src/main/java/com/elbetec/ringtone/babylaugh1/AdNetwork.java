/*
 * Network names that ad entries may carry; the ad controller switches on them, and noNetwork marks
 * that no interstitial is ready.
 */
package com.elbetec.ringtone.babylaugh1;

class AdNetwork {
    public static final String admob = "admob";
    public static final String applovin = "applovin";
    public static final String revmob = "revmob";
    public static final String avocarrot = "avocarrot";
    public static final String noNetwork = "noNetwork";

}
