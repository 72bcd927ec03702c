// Stand-in (stubs/) for the Appodeal ad SDK, which the registry does not serve. A native ad; none exists here.
package com.appodeal.ads;

public interface NativeAd {
}
