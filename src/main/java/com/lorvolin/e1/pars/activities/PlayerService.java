/*
 * Streams and plays audio in the background through one ExoPlayer, steered by audio focus, a media
 * session, headset buttons and a media-style notification. A bound caller passes a URI to
 * startMp3, which records it on LrApp and asks for audio focus; only a granted request reaches
 * startPlay, which either resumes or prepares a fresh source. doPlayPause goes through the same
 * focus path, and every change rebuilds the notification in updateNotification, posted under id
 * 100, the same id switchToForeground uses. Playback flags live on LrApp and are changed under its
 * focusLock. The player, factories and handler are static, shared by every instance and replaced
 * by each onCreate.
 */
package com.lorvolin.e1.pars.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.Builder;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.lorvolin.e1.pars.R;
import com.lorvolin.e1.pars.utils.Utils;

import java.io.File;

/**
 * A service that streams audio from the network
 */
public final class PlayerService extends Service {

    /**
     * PLAYING forces a pause button, UNKNOWN picks play or pause from the player's playWhenReady,
     * and NO_CONTROLS builds the notification with no actions at all.
     */
    public enum NotificationState {PLAYING, UNKNOWN, NO_CONTROLS}

    private static final String CHANNEL_ID = "Echo";

    /**
     * Static, so getExoPlayer can reach the player without a binding; each onCreate overwrites
     * these, and they are null until the first onCreate runs.
     */
    private static Handler mainHandler;
    private static ExtractorMediaSource mediaSource;
    private static SimpleExoPlayer exoPlayer;
    private static DataSource.Factory dataSourceFactory;
    private static ExtractorsFactory extractorsFactory;
    private static AudioFocusChangeListener audioFocusChangeListener;

    private MediaSessionCompat mediaSession;
    private AudioManager audioManager;
    private Builder builder;
    private AudioFocusRequest focusRequest;
    private SimpleCache cache;

    /**
     * Filter for the headphones-unplugged broadcast, used when the session callback registers the
     * noisy receiver on play.
     */
    private IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Last title and text shown; kept so that a refresh with null values can reuse them.
     */
    private String title;
    private String text;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so on older releases the channel and the
        // noisy receiver are skipped; onDestroy unregisters under the same check, which keeps the
        // two calls paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Media playback", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
            registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mediaSession = new MediaSessionCompat(this, "PlayerService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setActive(true);

        // Built before the data source factories, but nothing is played until startPlay prepares a
        // source.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());

        // Cache
        long cacheSize = 100 * 1024 * 1024;
        // The size is 100 × 1024 × 1024 = 104,857,600 bytes, and the evictor drops the least
        // recently used entries once the files in this subdirectory of the app cache go past it.
        File cacheDirectory = new File(getCacheDir().getAbsolutePath() + "/exoplayer");

        cache = new SimpleCache(cacheDirectory, new LeastRecentlyUsedCacheEvictor(cacheSize));
        // Arguments are a user agent string, no transfer listener, connect and read timeouts of
        // 8000 ms each, and permission to follow redirects between http and https.
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("Exoplayer", null, 8000, 8000, true);
        // Wraps the HTTP factory so that non-network URIs such as local files or content URIs are
        // read as well; network URIs go to the HTTP factory.
        dataSourceFactory = new DefaultDataSourceFactory(this, null, httpDataSourceFactory);

        extractorsFactory = new DefaultExtractorsFactory();

        mainHandler = new Handler();
        // Init and show notification
        if (Build.VERSION.SDK_INT >= 36) {
            updateNotification(getResources().getString(R.string.app_label), "Нажмите чтобы выбрать программу", NotificationState.NO_CONTROLS);
            if (builder != null) {
                startForeground(1, builder.build());
            } else startForeground(1, new Builder(this, CHANNEL_ID).setContentTitle("").setContentText("").build());

        }

        // Leaves the foreground state, and removes its notification, right after creation; the
        // service re-enters it only when switchToForeground(true) is called.
        switchToForeground(false);

        // Created last, so any focus request made before onCreate finishes would pass a null
        // listener.
        audioFocusChangeListener = new AudioFocusChangeListener();
    }

    /**
     * Toggles on LrApp's view of whether audio is playing, not on the player's own state.
     */
    public void doPlayPause() {

        // play or pause current mp3
        if (LrApp.getInstance().isPlaying()) {

            LrApp.getInstance().doTrackAction("Notif", "Pause", "Pause");
            // playWhenReady is cleared before the notification is rebuilt so that its UNKNOWN
            // state shows a play button; focus is given up only after that.
            exoPlayer.setPlayWhenReady(false);
            updateNotification();
            abandonAudioFocus();
        } else {
            LrApp.getInstance().doTrackAction("Notif", "Resume", "Resume");
            requestAudioFocus();
            // Runs after the focus request so the notification reads the playWhenReady value that
            // startPlay may just have set; a delayed or failed request leaves a play button.
            updateNotification();
        }
    }

    /**
     * Same steps as the toggle, but the caller picks the direction, so a repeated call repeats the
     * same action instead of flipping back.
     */
    public void doPlayPause(boolean isPlay) {

        // starts or pauses current mp3
        if (isPlay) {
            LrApp.getInstance().doTrackAction("Notif", "Resume", "Resume");
            requestAudioFocus();
            updateNotification();
        } else {
            LrApp.getInstance().doTrackAction("Notif", "Pause", "Pause");
            exoPlayer.setPlayWhenReady(false);
            updateNotification();
            abandonAudioFocus();
        }
    }

    /**
     * Both flags are cleared first so that the result of an earlier request can't linger; only a
     * granted result starts playback here.
     */
    public void requestAudioFocus() {
        LrApp.getInstance().playbackDelayed = false;
        LrApp.getInstance().playbackNowAuthorized = false;
        int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        synchronized(LrApp.getInstance().focusLock) {
            // With a delayed result nothing plays now; the listener's AUDIOFOCUS_GAIN case sees
            // playbackDelayed and resumes later.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                LrApp.getInstance().playbackNowAuthorized = false;
            }else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LrApp.getInstance().playbackNowAuthorized = true;
                startPlay();
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                LrApp.getInstance().playbackDelayed = true;
                LrApp.getInstance().playbackNowAuthorized = false;
            }

        }
    }

    /**
     * Uses the same listener object that was passed on request; the audio manager matches the two
     * by that object.
     */
    public void abandonAudioFocus(){
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * Handles a new start request by forwarding media button intents to the media session.
     *
     * @param intent  The {@link Intent} that started the service.
     * @param flags   Additional information about the start request.
     * @param startId A unique token representing the start request.
     * @return Indicates how the system should handle the service if it's killed
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("", "onStartCommand(): received intent " + (intent != null ? intent.getAction() : null) +
                " with flags " + flags + " and startId " + startId);

        // Forward any media button intent to the session
        if (mediaSession != null) {
            // Media button intents sent to the service are passed to the session, which then calls
            // mediaSessionCallback.onMediaButtonEvent.
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }

        // START_STICKY asks the system to restart the service after it is killed, and that restart
        // can deliver a null intent, which the log line already allows for.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in reverse of onCreate: receiver, focus, cache, session, then the player; the
        // static player reference is left pointing at the released instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) unregisterReceiver(becomingNoisyReceiver);
        abandonAudioFocus();
        cache.release();
        mediaSession.release();
        exoPlayer.release();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder object on each bind; all of them reach the same service and session.
        return new PlayerServiceBinder();
    }

    /**
     * Returns whichever player the most recent onCreate built, or null if none has run.
     */
    public static SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * Clearing mediaSource makes startPlay take its rebuild path, so even the same URI starts from
     * the beginning instead of resuming.
     */
    public void startMp3(Uri currentMP3) {
        LrApp.getInstance().currentMp3 = currentMP3;
        Utils.addToOwnTopChart(currentMP3.toString());
        mediaSource = null; // a new track is prepared afresh
        requestAudioFocus();
    }

    /**
     * Example: a podcast paused in STATE_READY with a non-null source just resumes; after startMp3
     * (source null), for online radio, or in STATE_ENDED or STATE_IDLE after an error, the player
     * is stopped, rewound to 0 and prepared again.
     */
    public void startPlay() {
        // A paused podcast goes on where it stopped; a station, a new track, or one that ended or failed starts afresh
        if (mediaSource != null && !LrApp.getInstance().isOnlineRadio && (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY
                || exoPlayer.getPlaybackState() == ExoPlayer.STATE_BUFFERING)) {
            exoPlayer.setPlayWhenReady(true);
            return;
        }
        // Stopping and seeking to 0 drops the old source and position before the new one is
        // prepared.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.seekTo(0);
        }

        // Reads the URI that startMp3 stored on LrApp, and passes mainHandler with no listener, so
        // no load events are reported.
        mediaSource = new ExtractorMediaSource(LrApp.getInstance().currentMp3,
                dataSourceFactory, extractorsFactory, mainHandler, null);

        // playWhenReady is set before prepare, so playback begins as soon as enough data has
        // buffered.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(mediaSource);
    }

    /**
     * true requires that updateNotification has already run at least once, since it builds from
     * the current builder under id 100; false removes the notification along with the foreground
     * state.
     */
    public void switchToForeground(boolean foregroundStatus) {
        if (foregroundStatus)
            startForeground(100, builder.build());
        else
            stopForeground(true);
    }

    /**
     * Rebuilds with the stored title and text and the UNKNOWN state, then posts under id 100,
     * replacing the foreground notification if one is shown.
     */
    public void updateNotification() {
        updateNotification(null, null, NotificationState.UNKNOWN);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (builder != null && notificationManager != null) {
            notificationManager.notify(100, builder.build());
        }
    }

    /**
     * false maps to UNKNOWN, not NO_CONTROLS, so the play or pause icon then follows the player's
     * playWhenReady.
     */
    public void updateNotification(String title, String text, boolean playback) {
        if (playback)
            updateNotification(title, text, NotificationState.PLAYING);
        else
            updateNotification(title, text, NotificationState.UNKNOWN);
    }

    /**
     * A new builder is made on every call, which always replaces the last one; it is only posted
     * by the callers, not here.
     */
    public void updateNotification(String title, String text, NotificationState playback) {
        // Both values must be non-null to replace the stored ones; if only one is given, both old
        // values stay.
        if (title != null && text != null) {
            this.title = title;
            this.text = text;
        }

        Drawable icon = getResources().getDrawable(R.mipmap.ic_launcher);
        Bitmap logo = Utils.drawableToBitmap(icon);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        // The context is LrApp's topActivity, not the service itself.
        builder = new Builder(
                LrApp.getInstance().topActivity, CHANNEL_ID);
        builder.setStyle(
                new MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowCancelButton(true))
                        .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(R.drawable.ic_play_circle_outline_white_24dp)
                        .setContentTitle(this.title)
                        .setContentText(this.text)
                        .setContentIntent(cancelPendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setLargeIcon(logo).setOnlyAlertOnce(true);

        // Actions are added in a fixed order: previous, play or pause, next, stop; each sends a
        // media button intent that comes back through onStartCommand.
        if (playback != NotificationState.NO_CONTROLS) {
            // Add the previous action
            builder.addAction(new Action(android.R.drawable.ic_media_rew,
                    getString(R.string.previous),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
            );
            // Add the play/pause action
            if (playback == NotificationState.PLAYING) {
                builder.addAction(new Action(android.R.drawable.ic_media_pause,
                        getString(R.string.pause),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                                PlaybackStateCompat.ACTION_PLAY_PAUSE)));
            } else {
                // In the UNKNOWN state the button shows the opposite of what the player will do:
                // pause while playWhenReady is true, play otherwise.
                if (exoPlayer.getPlayWhenReady()) {
                    builder.addAction(new Action(android.R.drawable.ic_media_pause,
                            getString(R.string.pause),
                            MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                                    PlaybackStateCompat.ACTION_PLAY_PAUSE)));
                } else {
                    builder.addAction(new Action(android.R.drawable.ic_media_play,
                            getString(R.string.play),
                            MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                                    PlaybackStateCompat.ACTION_PLAY_PAUSE)));
                }
            }

            builder.addAction(new Action(android.R.drawable.ic_media_ff,
                    getString(R.string.next),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));

            builder.addAction(new Action(android.R.drawable.ic_menu_close_clear_cancel,
                    getString(R.string.stop),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                            PlaybackStateCompat.ACTION_STOP)));
        }

        // Replaces the broadcast content intent set above, so tapping the notification opens
        // TopChoiceActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TopChoiceActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Set on every rebuild, whichever state is passed in.
        LrApp.getInstance().wasStoppedForNotification = true;

    }

    /**
     * Acts on LrApp's player and flags, not on the service's exoPlayer field, and takes focusLock
     * only while the flags change.
     */
    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback. We don't release the media player because playback
                    // is likely to resume
                    synchronized (LrApp.getInstance().focusLock) {
                        // Set so that the next AUDIOFOCUS_GAIN resumes playback.
                        LrApp.getInstance().resumeOnFocusGain = true;
                        LrApp.getInstance().playbackDelayed = false;
                    }

                    LrApp.getInstance().player.setPlayWhenReady(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: stop playback
                    synchronized (LrApp.getInstance().focusLock) {
                        // Cleared so that a later gain leaves playback paused until the user
                        // resumes it.
                        LrApp.getInstance().resumeOnFocusGain = false;
                        LrApp.getInstance().playbackDelayed = false;
                    }

                    LrApp.getInstance().player.setPlayWhenReady(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level

                    LrApp.getInstance().player.setVolume(0.5f);
                    break;
                // Resumes only if a delayed request or a transient loss is pending; the volume is
                // reset in either case.
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Gained focus
                    if (LrApp.getInstance().playbackDelayed || LrApp.getInstance().resumeOnFocusGain) {
                        synchronized (LrApp.getInstance().focusLock) {
                            LrApp.getInstance().playbackDelayed = false;
                            LrApp.getInstance().resumeOnFocusGain = false;
                        }

                        LrApp.getInstance().player.setPlayWhenReady(true);
                    }
                    LrApp.getInstance().player.setVolume(1.0f); // full again after ducking too
                    break;
            }

        }
    }

    MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            registerReceiver(becomingNoisyReceiver, intentFilter);
        }

        @Override
        public void onStop() {
            unregisterReceiver(becomingNoisyReceiver);
        }
    };

    /**
     * Handles every media button itself; the currentState and currentUri fields are never read in
     * this code.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        int currentState = PlaybackStateCompat.STATE_STOPPED;
        private int clickCount = 0;
        private Uri currentUri;

        // Returning true at the end consumes every event, so the session's default onPlay and
        // onPause dispatch never runs for these intents.
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Assumes the intent carries a KeyEvent extra; one without it would reach getAction on
            // null.
            if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                // Most keys act on key down; a headset hook event that isn't a down event reaches
                // the click counter below, while one on down matches no branch and does nothing.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        doPlayPause();
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                        Utils.doFf();
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        Utils.doRewind();
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) {
                        // Pauses only if playing, but always leaves the foreground and removes the
                        // notification.
                        if (LrApp.getInstance().isPlaying()) {
                            LrApp.getInstance().doTrackAction("Notif", "Pause", "Pause");
                            doPlayPause(false);
                        }
                        switchToForeground(false);
                    }
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                    // Example: a release at 0 ms makes the count 1 and schedules the check for 500
                    // ms; a second at 300 ms makes it 2, so at 500 ms the track skips forward;
                    // three clicks leave 3, which does nothing but reset.
                    clickCount++;

                    // Single click toggles playback, double click skips forward
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            if (clickCount == 1) {
                                doPlayPause();
                            }
                            if (clickCount == 2) {
                                Utils.doFf();
                            }
                            clickCount = 0;
                        }
                    };
                    // Only the first click schedules the check, so later clicks in the window just
                    // raise the count it will read.
                    if (clickCount == 1)
                        handler.postDelayed(r, 500);
                } else {
                    String action = mediaButtonEvent.getAction();
                    Log.d("Unknown intent: ", action);
                }
            }
            return true;
        }
    };

    /**
     * Registered in onCreate on API 26 and later; when headphones are unplugged during playback it
     * pauses and refreshes the notification, but keeps audio focus.
     */
    private final BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (LrApp.getInstance().isPlaying()) {
                    LrApp.getInstance().doTrackAction("Noisy", "Pause", "Pause");
                    exoPlayer.setPlayWhenReady(false);
                    updateNotification();
                }
            }
        }
    };


    /**
     * We'll use this to return the service as a IPC Binder to the main Activity
     */
    public class PlayerServiceBinder extends Binder {

        /**
         * Gives the bound caller direct access to this service's public methods.
         */
        public PlayerService getServerInstance() {
            return PlayerService.this;
        }

        /**
         * Lets a client build a media controller for the session created in onCreate.
         */
        public MediaSessionCompat.Token getMediaSessionToken() {
            return mediaSession.getSessionToken();
        }
    }
}
