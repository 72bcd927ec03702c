// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the buffering policy the player is built with; nothing is buffered here.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
