// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: where media bytes come from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
