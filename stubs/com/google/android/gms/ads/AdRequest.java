// Stand-in (stubs/) for Google Mobile Ads, whose library needs Google Play services and Google's servers.
// A request for an ad.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
