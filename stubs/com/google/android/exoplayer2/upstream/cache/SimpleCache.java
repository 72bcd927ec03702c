// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the media cache in a folder; nothing is
// cached here. As in the library, a folder holds one cache at a time until that cache is released.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class SimpleCache {
    private static final Set<String> foldersInUse = new HashSet<>();
    private final String folder;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        folder = cacheDir.getAbsolutePath();
        synchronized (foldersInUse) {
            if (!foldersInUse.add(folder)) throw new IllegalStateException("Another SimpleCache instance uses the folder: " + folder);
        }
    }

    public void release() {
        synchronized (foldersInUse) {
            foldersInUse.remove(folder);
        }
    }
}
