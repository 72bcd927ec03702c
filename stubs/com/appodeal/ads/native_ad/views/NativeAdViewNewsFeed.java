// Stand-in (stubs/) for the Appodeal ad SDK, which the registry does not serve. The view a native ad is
// shown in: a plain, empty view that keeps the ad it is given (none ever is here).
package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appodeal.ads.NativeAd;

public class NativeAdViewNewsFeed extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdViewNewsFeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
