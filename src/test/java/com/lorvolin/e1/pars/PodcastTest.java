/*
 * Checks that the list inflator turns a served RSS feed or HTML page into list rows, orders them
 * by a stored tap count, and plays the tapped item's mp3 through the player and its foreground
 * service. Each test sets the app's new-list fields and inflates. It then drains the main looper
 * and reads rows, views and preferences through the AppTestBase helpers. AsyncTasks run on the
 * calling thread, so each loader has finished by the time the next line runs.
 */
package com.lorvolin.e1.pars;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lorvolin.e1.pars.parsers.ListInflator;
import com.lorvolin.e1.pars.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Podcast lists loaded from an RSS feed or a page on this machine, and playing their items. */
public class PodcastTest extends AppTestBase {

    /**
     * Only the title, program key and persons vary between items. The program key fills both the
     * link path and the mp3 name, and an empty persons string leaves the description's first
     * paragraph empty.
     */
    private static String item(String title, String program, String persons) {
        return "<item>\n<title>" + title + "</title>\n<link>https://echo.msk.ru/programs/" + program + "/</link>\n"
                + "<description>&lt;p&gt;" + persons + "&lt;/p&gt;&lt;p&gt;О главном за неделю&lt;/p&gt;</description>\n"
                + "<pubDate>Tue, 15 Jan 2019 19:05:00 +0300</pubDate>\n<itunes:duration>00:45:12</itunes:duration>\n"
                + "<enclosure url=\"https://cdn.echo.msk.ru/snd/2019-01-15-" + program + "-1905.mp3\"/>\n</item>\n";
    }

    /**
     * Three of the four titles use the "Title : Name" form, which the tests expect split into a
     * title row and a person row.
     */
    private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" "
            + "xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n<channel>\n<title>Эхо</title>\n"
            + item("Кульшок : Ксения Ларина", "kulshok", "Ксения Ларина , ведущая")
            + item("Новости", "news", "")
            + item("Особое мнение : Иван Петров", "osoboe", "Иван Петров")
            + item("Разворот : Алексей Соломин", "razvorot", "Алексей Соломин")
            + "</channel>\n</rss>";

    @Before
    public void runTasksAtOnce() {
        // Runs before each test, so every AsyncTask executes inline inside execute and no test has
        // to wait for a loader.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The four fields are set before selectListAndInflate, which inflates from them; launchStarted
     * is called only after idle has run the posted work.
     */
    private void open(String state, String url, int order) {
        app.newListState = state;
        app.newListUrl = url;
        app.newListTitle = "Особое мнение";
        app.newListPosOnBranch = order;
        app.getListInflator(activity).selectListAndInflate();
        idle();
        launchStarted();
    }

    private void openEcho(int order) throws Exception {
        open("Echo", serve("/rss/osoboe.xml", "application/rss+xml; charset=utf-8", FEED), order);
    }

    /**
     * Drops the first row, the header that the first test checks, and the last two rows; with four
     * feed items this leaves exactly those items.
     */
    private List<String> titles() {
        List<String> titles = rowTexts(activity, R.id.list_item_string);
        return titles.subList(1, titles.size() - 2);
    }

    @Test
    public void echoFeedBecomesRowsBehindAProgressDialog() throws Exception {
        openEcho(0);
        // The dialog is a ProgressDialog and is already dismissed, because the loader finished
        // inline.
        assertTrue(dialog() instanceof ProgressDialog && !dialog().isShowing());
        List<View> rows = rows(activity);
        assertEquals("Эхо Москвы - Особое мнение", text(rows.get(0), R.id.list_item_string));
        // Each title keeps only the text before " : ".
        assertEquals(Arrays.asList("Кульшок", "Новости", "Особое мнение", "Разворот"), titles());
        View row = rows.get(1);
        assertEquals("Ксения Ларина", text(row, R.id.list_item_string1));
        // The space before the comma in the persons text is removed in the row.
        assertEquals("Ксения Ларина, ведущая", text(row, R.id.list_item_stringA));
        // Joins the description's second paragraph with the pubDate, written out in Russian, and
        // the itunes duration in brackets.
        assertEquals("О главном за неделю\n⌚19:05, Вторник, 15 Января 2019 [00:45:12]", text(row, R.id.list_item_stringP));
        // The item with no persons hides its person view.
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.list_item_string1).getVisibility());
        // Rebinding the header's view as entry 1 must reset the header styling: a transparent card
        // and no top padding.
        View entry = reused(activity, 0, 1); // the header's view, now an entry's
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) entry.findViewById(R.id.rss_card).getBackground()).getColor());
        assertEquals(0, entry.findViewById(R.id.list_item_string).getPaddingTop());
    }

    @Test
    public void echoItemsFollowTheShippedChartOrTheOwnOne() throws Exception {
        // With 50, "Особое мнение" and "Разворот" lead and the rest follow in feed order. After
        // one tap on "Разворот", 60 puts it first and "Особое мнение" last.
        openEcho(50);
        assertEquals(Arrays.asList("Особое мнение", "Разворот", "Кульшок", "Новости"), titles());
        row(activity, R.id.list_item_string, "Разворот").performClick();
        // The tap stores the program key from the item's link with a count of 1 as JSON, and
        // loadMap reads the count back as a double.
        assertEquals("{\"razvorot\":1}", app.getSharedPreferences("MyVariables", Context.MODE_PRIVATE).getString("My_map", ""));
        assertEquals("{razvorot=1.0}", Utils.loadMap().toString());
        openEcho(60);
        assertEquals(Arrays.asList("Разворот", "Кульшок", "Новости", "Особое мнение"), titles());
    }

    @Test
    public void itemTapPlaysItsMp3SeeksAMinuteAndOpensItsLink() throws Exception {
        openEcho(0);
        row(activity, R.id.list_item_string, "Особое мнение").performClick();
        idle();
        assertEquals("Особое мнение", bottomSheetTitle());
        assertEquals("https://cdn.echo.msk.ru/snd/2019-01-15-osoboe-1905.mp3", app.currentMp3.toString());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Особое мнение", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Иван Петров", notification.extras.getString(Notification.EXTRA_TEXT));
        // The bottom sheet must still show the item after the activity stops and restarts.
        controller.pause().stop().restart().start().resume(); // Home, then back to the app
        idle();
        assertEquals("Особое мнение", bottomSheetTitle());

        // Each forward tap moves 60000 ms, so two taps from 0 reach 120000.
        tap(R.id.bs_ff_btn);
        tap(R.id.bs_ff_btn);
        assertEquals(120000, app.player.getCurrentPosition());
        // Pausing and then playing again leaves the position where it was.
        tap(R.id.bs_play_btn);
        tap(R.id.bs_play_btn); // paused and resumed where it was
        assertEquals(120000, app.player.getCurrentPosition());
        tap(R.id.bs_rev_btn);
        assertEquals(60000, app.player.getCurrentPosition());
        // A second rewind from 60000 lands on 0.
        tap(R.id.bs_rev_btn);
        assertEquals(0, app.player.getCurrentPosition());

        // The public button opens the item's own link with ACTION_VIEW.
        tap(R.id.bs_public_btn);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://echo.msk.ru/programs/osoboe/", site.getDataString());
    }

    /**
     * The first div has no link, the second has a link, a ". Читает" credit and a relative audio
     * source, and the third has a link but no audio.
     */
    private static final String STAR_PAGE = "<html><body><div class=\"podcast\">Все выпуски</div>"
            + "<div class=\"podcast\"><a href=\"/news/1\">Тайны истории. Читает Иван Иванов</a>"
            + "<audio><source src=\"upload/1.mp3\"></audio></div>"
            + "<div class=\"podcast\"><a href=\"/news/2\">Анонс без записи</a></div></body></html>";

    @Test
    public void starPageBecomesRowsThatPlayOrSayThereIsNoRecording() throws Exception {
        open("Star", serve("/program/", "text/html; charset=utf-8", STAR_PAGE), 0);
        assertEquals("Радио Звезда - Особое мнение", text(rows(activity).get(0), R.id.list_item_string));
        // The linkless div gives no row, and the text after the first ". " becomes the person
        // line.
        assertEquals(Arrays.asList("Тайны истории", "Анонс без записи"), titles());
        assertEquals("Читает Иван Иванов", text(rows(activity).get(1), R.id.list_item_stringA));

        row(activity, R.id.list_item_string, "Анонс без записи").performClick();
        // An item without audio only shows a toast; currentMp3 stays null.
        assertEquals("Материал не предоставлен", ShadowToast.getTextOfLatestToast());
        assertEquals(null, app.currentMp3);
        row(activity, R.id.list_item_string, "Тайны истории").performClick();
        // The relative source resolves against a fixed site address, not the address the page was
        // served from.
        assertEquals("http://www.radiozvezda.ru/upload/1.mp3", app.currentMp3.toString());

        tap(R.id.bs_public_btn);
        // For this list, the public button opens the site's home page instead of the item's link.
        assertEquals("http://radiozvezda.ru/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFromAPodcastListAtTheTaskRootGoesToTheMainList() throws Exception {
        openEcho(0);
        // Tapping the header finishes the list; the main list it starts has the top-stations
        // heading as its first row.
        rows(activity).get(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Топ радиостанций", rowTexts(launchStarted(), R.id.tvDescr).get(0));
    }

    @Test
    public void starMp3LoaderFindsThePlayersMp3OrReportsAnError() throws Exception {
        // The loader reads the audio source inside the element with id iphone. For an address
        // nothing is served at, it returns the string "XML Parsing Error" instead of throwing.
        String page = serve("/news/1", "text/html", "<div id=\"iphone\"><audio><source src=\"/upload/2.mp3\"></audio></div>");
        assertEquals("http://www.radiozvezda.ru/upload/2.mp3", new ListInflator.StarMp3Loader().execute(page).get());
        assertEquals("XML Parsing Error", new ListInflator.StarMp3Loader().execute(page.replace("/news/", "/gone/")).get());
    }
}
