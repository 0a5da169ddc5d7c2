package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: told when an ad
 * closes, which never happens, since the stand-in loads no ad.
 */
public class AdListener {
    public void onAdClosed() {
    }
}
