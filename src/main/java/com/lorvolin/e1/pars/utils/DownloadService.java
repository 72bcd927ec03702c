/*
 * Downloads one URL per queued intent into the Download folder of external storage, then
 * broadcasts the outcome. onHandleIntent takes the file name from the URL's last path segment and
 * deletes any file already at that path. It reads the whole response into memory, writes it out,
 * and then calls publishResults. publishResults sends the NOTIFICATION action with the absolute
 * path and either RESULT_OK or RESULT_CANCELED. Callers start the service with the address in the
 * URL extra.
 */
package com.lorvolin.e1.pars.utils;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

public class DownloadService extends IntentService {
    public static final String FILENAME = "filename";
    public static final String FILEPATH = "filepath";
    public static final String RESULT = "result";
    public static final String NOTIFICATION = "com.example.download";
    /**
     * Key of the string extra that holds the source address. The other constants name the extras
     * and the action of the result broadcast.
     */
    public static final String URL = "urlpath";

    /**
     * Holds the outcome that publishResults sends. An IOException anywhere in the download leaves
     * it at RESULT_CANCELED.
     */
    private int result = Activity.RESULT_CANCELED;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String urlPath = intent.getStringExtra(URL);

        // Everything after the last '/' becomes the file name, e.g. .../shows/ep-12.mp3 gives
        // ep-12.mp3.
        String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1,
                urlPath.length());
        File output = new File(Environment.getExternalStorageDirectory() +
                "/Download/", fileName);
        // The old copy is removed before downloading, so it is gone even if this download then
        // fails.
        if (output.exists()) {
            output.delete();
        }

        result = Activity.RESULT_CANCELED; // until this intent's file is written
        DataInputStream stream = null;
        try {
            java.net.URL url = new java.net.URL(urlPath);
            // This connection is used only for the declared content length; url.openStream() opens
            // a second connection for the bytes.
            URLConnection connection = url.openConnection();
            int fileLength = connection.getContentLength();
            stream = new DataInputStream(url.openStream());

            byte[] buffer;
            if (fileLength < 0) { // no length given (a chunked response): read to the end
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int read; (read = stream.read(chunk)) != -1; ) bytes.write(chunk, 0, read);
                buffer = bytes.toByteArray();
            } else {
                buffer = new byte[fileLength];
                // readFully blocks until exactly fileLength bytes arrive and throws EOFException,
                // an IOException, if the stream ends early.
                stream.readFully(buffer);
            }
            stream.close();

            // The whole file is already in memory here; a write failure is caught below and still
            // ends in a cancelled broadcast.
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(output.getPath()));
            fos.write(buffer);
            fos.flush();
            fos.close();
            result = Activity.RESULT_OK;

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sent on success and on failure, always with the target path, so receivers must check
        // RESULT.
        publishResults(output.getAbsolutePath(), result);
    }

    private void publishResults(String outputPath, int result) {
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra(FILEPATH, outputPath);
        intent.putExtra(RESULT, result);
        sendBroadcast(intent);
    }
}
