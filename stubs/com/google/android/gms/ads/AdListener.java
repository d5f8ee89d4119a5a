// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here):
// the callbacks that the app overrides; the stand-in ads never call them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
