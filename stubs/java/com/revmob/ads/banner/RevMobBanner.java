/*
 * Stand-in for the RevMob ad SDK, an ad service that is not rebuilt here:
 * a banner showing the word "Ad".
 */
package com.revmob.ads.banner;

import android.content.Context;
import android.widget.TextView;

public class RevMobBanner extends TextView {

    public RevMobBanner(Context context) {
        super(context);
        setText("Ad");
    }
}
