package com.lorvolin.e1.pars;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.e1.pars.activities.LrApp;
import com.lorvolin.e1.pars.activities.PlayerService;
import com.lorvolin.e1.pars.activities.TopChoiceActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the host does (see AppStart) and gives the tests a few ways to look at and tap it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LrApp app;
    protected PlayerService service;
    protected TopChoiceActivity activity;

    @Before
    public void startApp() {
        app = (LrApp) RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
        activity = launch(null);
        shadowOf(app).clearStartedServices(); // the bound PlayerService
    }

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Serves body at path on this machine's loopback; a path under none of the served ones answers 404. Returns the URL. */
    protected String serve(String path, String contentType, String body) throws IOException {
        return serve(path, contentType, body, false);
    }

    /** As above; chunked sends the body with no Content-Length, as a streaming server does. */
    protected String serve(String path, String contentType, String body, boolean chunked) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, chunked ? 0 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The host's handle on the activity that launch started last. */
    protected ActivityController<TopChoiceActivity> controller;

    protected TopChoiceActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(TopChoiceActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** The activity that the app started last, launched as the host would. */
    protected TopChoiceActivity launchStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
        activity = launch(intent);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Every row of the activity's list, laid out on a tall screen. */
    protected static List<View> rows(TopChoiceActivity on) {
        RecyclerView list = on.findViewById(R.id.rvGrid);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static List<String> rowTexts(TopChoiceActivity on, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(on)) texts.add(text(row, id));
        return texts;
    }

    protected static View row(TopChoiceActivity on, int id, String text) {
        for (View row : rows(on)) if (text(row, id).equals(text)) return row;
        throw new AssertionError("no row " + text);
    }

    /** A row's view that the list bound at one position and then reuses for another, as it does while scrolling. */
    protected static View reused(TopChoiceActivity on, int first, int then) {
        RecyclerView list = on.findViewById(R.id.rvGrid);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    /** Opens the genre from the main list and taps its station, as a listener starts it playing. */
    protected void playStation(String genre, String station) {
        row(activity, R.id.tvDescr, genre).performClick();
        row(launchStarted(), R.id.tvDescr, station).performClick();
        idle();
    }

    /** The title that the bottom sheet shows. */
    protected String bottomSheetTitle() {
        return text(activity.findViewById(R.id.bottom_sheet), R.id.bsTitle);
    }

    protected void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }
}
