// Stand-in (stubs/) for the Appodeal ad SDK, which the registry does not serve. There is no ad network
// here, so no ad ever loads: nothing is cached or shown, and a rewarded video asked for fails to load.
package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.List;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    public static void setTesting(boolean testing) {
    }

    public static void setLogLevel(Log.LogLevel logLevel) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
    }

    public static void muteVideosIfCallsMuted(boolean mute) {
    }

    public static void cache(Activity activity, int adTypes, int count) {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static List<NativeAd> getNativeAds(int count) {
        return new ArrayList<>();
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    /** Shows nothing, as nothing is loaded; a rewarded video asked for reports that it failed to load. */
    public static boolean show(Activity activity, int adTypes) {
        if ((adTypes & REWARDED_VIDEO) != 0 && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
        }
        return false;
    }
}
