// Stand-in (stubs/) for Google Mobile Ads, whose library needs Google Play services and Google's servers.
// A full-screen ad: with no ad server here every load fails with a network error, and none is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
