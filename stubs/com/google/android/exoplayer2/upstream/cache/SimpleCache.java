// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the media cache in a folder; nothing is cached here.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
