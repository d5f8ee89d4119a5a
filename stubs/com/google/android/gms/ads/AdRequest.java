// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads is not served here):
// a request carries nothing, and no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
