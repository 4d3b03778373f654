/*
 * Key names for ad entry fields; the ad controller reads type, preference and network from each
 * entry.
 */
package com.elbetec.ringtone.babylaugh1;

class AdEntry {
    public static final String appid ="appid";
    public static final String type ="type";
    public static final String preference ="preference";
    public static final String network ="network";

}
