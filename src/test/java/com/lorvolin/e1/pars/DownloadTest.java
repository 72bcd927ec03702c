/*
 * Checks the branches behind the download button: storage permission, a program to save, payment,
 * and DownloadService writing the file. Each case taps the bottom sheet's download button and the
 * dialog's confirm button, then reads the toast, the permission request or the started service. In
 * the paid case a loopback HTTP server from AppTestBase serves the recording, and the service
 * intent the app started is handed to a single Robolectric service controller.
 */
package com.lorvolin.e1.pars;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lorvolin.e1.pars.utils.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The download button's dialog and its branches, and DownloadService saving the program. */
public class DownloadTest extends AppTestBase {

    /**
     * Taps the bottom sheet's download button, then btnDownload in the dialog it opens.
     */
    private void download() {
        tap(R.id.bs_download_btn);
        tap(dialog(), R.id.btnDownload);
    }

    @Test
    public void withoutStoragePermissionItIsAsked() {
        // The loopback URL on port 9 only gives the player a program; write permission is never
        // granted here, so the app asks for it.
        app.playerService.startMp3(Uri.parse("http://127.0.0.1:9/x.mp3"));
        download();
        assertEquals("Необходимы разрешения на запись на устройство", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutAProgramNothingIsDownloaded() {
        // Permission is granted but nothing was played, so no service is started.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download();
        assertEquals("Не выбрана программа для скачивания", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void unpaidAsksForARewardedVideoThatDoesNotLoad() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A played station with app.isBought false goes to a rewarded video, which does not load
        // under the test, so the download service is not started.
        playStation("Юмор", "Юмор FM");
        download();
        assertEquals("Video Not Loaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Built on the first run and reused; startId grows by one per command, as the system numbers
     * successive starts.
     */
    private ServiceController<DownloadService> downloads;
    private int startId;

    /**
     * Hands the service the app started its intent, waits for the broadcast and returns the toast the screen shows.
     * One instance takes them all, as it does while downloads follow each other.
     */
    private String runDownloadService() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Toasts are cleared first so the loop below waits for this download's own toast.
        ShadowToast.reset();
        if (downloads == null) downloads = Robolectric.buildService(DownloadService.class, started).create();
        downloads.withIntent(started).startCommand(0, ++startId);
        // Polls for up to 200 × 25 ms = 5 s, idling the main looper each time so the broadcast the
        // service sends is delivered and its toast shown.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void boughtDownloadsTheProgramIntoDownloadOrSaysItFailed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
        // With app.isBought set, download shows the progress toast and starts the service without
        // a video.
        app.isBought = true;

        String url = serve("/snd/2019-01-15-osoboe-1905.mp3", "audio/mpeg", "ID3 sound");
        app.playerService.startMp3(Uri.parse(url));
        download();
        assertEquals("Скачивание...", ShadowToast.getTextOfLatestToast());
        // The file keeps the URL's last path segment as its name, inside the Download folder.
        File saved = new File(folder, "2019-01-15-osoboe-1905.mp3");
        assertEquals("Download complete. Download URI: " + saved.getAbsolutePath(), runDownloadService());
        assertEquals("ID3 sound", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // The /gone/ path is not served, so the server answers 404 and the service reports
        // failure.
        app.playerService.startMp3(Uri.parse(url.replace("/snd/", "/gone/")));
        download();
        assertEquals("Download failed", runDownloadService());

        // With chunked true no Content-Length is sent, and the whole body must still be saved.
        url = serve("/live/2019-01-16-osoboe-1905.mp3", "audio/mpeg", "ID3 more sound", true);
        app.playerService.startMp3(Uri.parse(url));
        download();
        saved = new File(folder, "2019-01-16-osoboe-1905.mp3");
        assertEquals("Download complete. Download URI: " + saved.getAbsolutePath(), runDownloadService());
        assertEquals("ID3 more sound", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
