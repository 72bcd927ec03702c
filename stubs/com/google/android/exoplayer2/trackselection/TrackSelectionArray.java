// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: a type the listener's calls name; it holds nothing here.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
