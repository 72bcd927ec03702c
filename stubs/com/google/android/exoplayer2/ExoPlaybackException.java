// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the error a player reports.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message) {
        super(message);
    }
}
