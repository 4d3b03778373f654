/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here:
 * a request, built empty.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
