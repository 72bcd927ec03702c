// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: what a player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
