/*
 * Ad type names, matched case-insensitively against each entry's type; mediumRectangle entries are
 * not put into any list.
 */
package com.elbetec.ringtone.babylaugh1;

class AdType {
    public static final String banner = "banner";
    public static final String interstitial = "interstitial";
    public static final String nativeAd = "native";
    public static final String mediumRectangle = "mediumRectangle";
}
