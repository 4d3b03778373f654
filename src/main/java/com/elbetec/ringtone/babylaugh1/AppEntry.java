/*
 * String constants naming the fields of an app entry: id, name, developer, link and version.
 */
package com.elbetec.ringtone.babylaugh1;

class AppEntry {
    public static final String appid ="appid";
    public static final String appname ="appname";
    public static final String developername ="developername";
    public static final String applink ="applink";
    public static final String version ="version";
}
