/*
 * Plays a station through the main list and checks the player, the bottom sheet, the foreground
 * notification, the sleep timer, media buttons, audio focus and the noisy broadcast. The controls
 * act on app.player, the player the app holds, and most assertions read its playWhenReady flag.
 * Media buttons are delivered by calling the service's private session callback through
 * reflection. Audio focus changes go through the listener from the last focus request Robolectric
 * recorded, after that test swaps app.player for a recording stub.
 */
package com.lorvolin.e1.pars;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lorvolin.e1.pars.activities.PlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a station: the bottom sheet, the notification, the controls, the sleep timer, media buttons and audio focus. */
public class PlayerTest extends AppTestBase {

    /**
     * Reads the resource id that the play button's drawable was created from, which tells the play
     * icon from the pause icon.
     */
    private int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.bs_play_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stationTapPlaysItWithTitleAndNotification() {
        playStation("Юмор", "Юмор FM");
        assertEquals("Юмор FM", bottomSheetTitle());
        assertEquals(R.drawable.baseline_pause_white_24, playIcon());
        assertEquals("http://pub0201.101.ru:8000/stream/air/aac/64/102", app.currentMp3.toString());
        assertTrue(app.player.getPlayWhenReady());
        // the app goes to the foreground when the player reports it is ready
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Юмор FM", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Онлайн вещание", notification.extras.getString(Notification.EXTRA_TEXT));
        // The four actions are back, pause, forward and stop, in that order.
        assertEquals(4, notification.actions.length);
        assertEquals("Назад", notification.actions[0].title);
        assertEquals("Пауза", notification.actions[1].title);
        assertEquals("Вперёд", notification.actions[2].title);
        assertEquals("Стоп", notification.actions[3].title);
        // Destroying the service and building another must not throw.
        service.onDestroy(); // and the host may create it again
        Robolectric.buildService(PlayerService.class).create();
    }

    @Test
    public void playButtonTogglesAndTheClockShowsTheTime() {
        playStation("Юмор", "Юмор FM");
        tap(R.id.bs_play_btn);
        assertFalse(app.player.getPlayWhenReady());
        assertEquals(R.drawable.baseline_play_arrow_white_24, playIcon());
        tap(R.id.bs_play_btn);
        assertTrue(app.player.getPlayWhenReady());
        assertEquals(R.drawable.baseline_pause_white_24, playIcon());
        // Runs 65 simulated seconds of playback after the two toggles.
        idleFor(Duration.ofSeconds(65));
        // shown each second, so a second behind at most
        assertTrue(text(activity.findViewById(R.id.bottom_sheet), R.id.bsTime).matches("00:01:0[45]"));
        controller.pause().stop().destroy(); // a closed screen's clock stops
        // Once the activity is destroyed, its clock text must not change over five more seconds.
        String shown = text(activity.findViewById(R.id.bottom_sheet), R.id.bsTime);
        idleFor(Duration.ofSeconds(5));
        assertEquals(shown, text(activity.findViewById(R.id.bottom_sheet), R.id.bsTime));
    }

    @Test
    public void ffAndRewindDoNothingForOnlineRadio() {
        playStation("Юмор", "Юмор FM");
        // On a live stream fast-forward and rewind leave the position unchanged.
        long position = app.player.getCurrentPosition();
        tap(R.id.bs_ff_btn);
        assertEquals(position, app.player.getCurrentPosition());
        tap(R.id.bs_rev_btn);
        assertEquals(position, app.player.getCurrentPosition());
    }

    private NumberPicker openTimer() {
        tap(R.id.bs_timer_btn);
        return dialog().findViewById(R.id.npTimer);
    }

    @Test
    public void sleepTimerPausesAtItsEndShowsMinutesLeftAndCanBeSwitchedOff() {
        playStation("Юмор", "Юмор FM");
        NumberPicker picker = openTimer();
        // The picker opens at 0, lay1 sets it to 45, and the test then sets 3 minutes.
        assertEquals(0, picker.getValue());
        tap(dialog(), R.id.lay1);
        assertEquals(45, picker.getValue());
        picker.setValue(3);
        tap(dialog(), R.id.buyButton);
        // At 61 s into a 3-minute timer, 1 minute 59 seconds remain and the picker shows 1;
        // another 120 s passes the end and the player pauses.
        idleFor(Duration.ofSeconds(61));
        assertEquals(1, openTimer().getValue());
        tap(dialog(), R.id.buyButton);
        idleFor(Duration.ofSeconds(120));
        assertFalse(app.player.getPlayWhenReady());

        tap(R.id.bs_play_btn);
        picker = openTimer();
        tap(dialog(), R.id.lay1);
        picker.setValue(3);
        tap(dialog(), R.id.buyButton);
        // Setting 3 and then 10 minutes leaves playback on after 4 minutes, so the later value
        // replaced the first.
        openTimer().setValue(10); // a new time replaces the running one
        tap(dialog(), R.id.buyButton);
        idleFor(Duration.ofMinutes(4));
        assertTrue(app.player.getPlayWhenReady());
        openTimer();
        // lay2 switches the timer off: isTimerOn becomes false and 10 more minutes leave playback
        // on.
        tap(dialog(), R.id.lay2);
        tap(dialog(), R.id.buyButton);
        assertFalse(app.isTimerOn);
        idleFor(Duration.ofMinutes(10));
        assertTrue(app.player.getPlayWhenReady());
    }

    private void mediaButton(int action, int keyCode) throws Exception {
        // the system hands a media button to the session's callback; Robolectric's media session does not
        Field field = PlayerService.class.getDeclaredField("mediaSessionCallback");
        // The callback field is private, so reflection opens it; the key event travels as the
        // EXTRA_KEY_EVENT of a media-button intent.
        field.setAccessible(true);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
        ((MediaSessionCompat.Callback) field.get(service)).onMediaButtonEvent(intent);
        idle();
    }

    /**
     * Counts the messages under the Tracked tag that contain what, so later checks see running
     * totals, not only the last line.
     */
    private int tracked(String what) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracked: ")) if (item.msg.contains(what)) count++;
        return count;
    }

    @Test
    public void mediaButtonsToggleSkipAndStopAndTheHeadsetHookCountsClicks() throws Exception {
        playStation("Юмор", "Юмор FM");
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(app.player.getPlayWhenReady());
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(app.player.getPlayWhenReady());
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, tracked("Controls Ff Ff"));
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(1, tracked("Controls Rev Rev"));

        // The headset hook acts on key-up. One click followed by 600 ms pauses playback. Two quick
        // clicks skip forward, raising the Ff count to 2, and leave playback paused.
        mediaButton(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        idleFor(Duration.ofMillis(600));
        assertFalse(app.player.getPlayWhenReady());
        mediaButton(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        mediaButton(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        idleFor(Duration.ofMillis(600));
        assertFalse(app.player.getPlayWhenReady());
        assertEquals(2, tracked("Controls Ff Ff"));

        // MEDIA_PLAY puts the service in the foreground, and MEDIA_STOP pauses playback and takes
        // the service out.
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(shadowOf(service).getLastForegroundNotification() != null && !shadowOf(service).isForegroundStopped());
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(app.player.getPlayWhenReady());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void audioFocusLossPausesDuckHalvesVolumeAndGainResumes() {
        playStation("Юмор", "Юмор FM");
        final float[] volume = {1f};
        final boolean[] playWhenReady = {true};
        // A stub replaces the player so that volume and playWhenReady calls are recorded instead
        // of reaching a real player.
        app.player = new SimpleExoPlayer() {
            @Override
            public void setVolume(float value) {
                volume[0] = value;
            }

            @Override
            public void setPlayWhenReady(boolean value) {
                playWhenReady[0] = value;
            }
        };
        // The app's own listener, taken from the last audio focus request.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // Ducking halves the volume, a transient loss pauses playback, and regaining focus resumes
        // it at full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.5f, volume[0], 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(playWhenReady[0]);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(playWhenReady[0]);
        assertEquals(1f, volume[0], 0f);
        // Regaining focus after a duck restores volume 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, volume[0], 0f);
        // After a permanent loss, a later gain does not resume playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(playWhenReady[0]);
    }

    @Test
    public void headphonesUnpluggedPause() {
        playStation("Юмор", "Юмор FM");
        // ACTION_AUDIO_BECOMING_NOISY, which Android sends when output is about to move to the
        // speaker, pauses playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(app.player.getPlayWhenReady());
    }
}
