// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here):
// keeps its unit id and listener; a load does no network work and stays pending, so no ad shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Shows nothing in this stub, unlike the SDK, which displays a loaded ad.
     */
    public void show() {
    }
}
