// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the track selector the player is built with; there are no tracks to choose here.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
