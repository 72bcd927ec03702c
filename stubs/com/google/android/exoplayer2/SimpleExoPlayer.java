// Stand-in (stubs/) for ExoPlayer 2.9, which the registry does not serve: the player. It decodes and plays
// nothing (there is no sound device here); it keeps what a player reports - playWhenReady, the playback
// state, the position - and tells its listeners as the state changes.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    /** The duration of a stream the player cannot measure. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;
    private long position;
    private long positionTakenAt;

    protected SimpleExoPlayer() {
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        takePosition();
        this.playWhenReady = playWhenReady;
        tellState();
    }

    /** Buffering at once, ready on the main looper; a source with no Uri is an error and leaves the player idle. */
    public void prepare(final MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        seekTo(0);
        if (((ExtractorMediaSource) mediaSource).uri == null) {
            setState(STATE_IDLE);
            ExoPlaybackException error = new ExoPlaybackException("Nothing to play: the source has no Uri");
            for (ExoPlayer.EventListener listener : listeners) listener.onPlayerError(error);
            return;
        }
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SimpleExoPlayer.this.mediaSource == mediaSource) setState(STATE_READY);
            }
        });
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void stop() {
        mediaSource = null;
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
        positionTakenAt = SystemClock.elapsedRealtime();
    }

    /** Moves on with the clock while playing and ready. */
    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY) {
            return position + SystemClock.elapsedRealtime() - positionTakenAt;
        }
        return position;
    }

    public long getDuration() {
        return TIME_UNSET;
    }

    /** Nothing is played, so there is no volume to set. */
    public void setVolume(float volume) {
    }

    private void takePosition() {
        position = getCurrentPosition();
        positionTakenAt = SystemClock.elapsedRealtime();
    }

    private void setState(int playbackState) {
        if (this.playbackState == playbackState) return;
        takePosition();
        this.playbackState = playbackState;
        tellState();
    }

    private void tellState() {
        for (ExoPlayer.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
}
