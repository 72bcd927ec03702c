// Stand-in (stubs/) for Google Mobile Ads, whose library needs Google Play services and Google's servers.
// Nothing to set up here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
