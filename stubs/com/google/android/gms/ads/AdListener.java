// Stand-in (stubs/) for Google Mobile Ads, whose library needs Google Play services and Google's servers.
// What an ad reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
