/*
 * Builds the rows of the app's grid screen and stores them in the application object's
 * listTopChoice for the screen to read. The rows come from a fixed genre and radio catalogue set
 * up by setGenres, or from podcast lists fetched in background tasks. selectListAndInflate reads
 * the list state kept on the application object and picks the builder. Synchronous builders fill
 * the list at once. The loader tasks fetch a page with jsoup, keep the raw snippets in
 * podcastsXmlList, and in onPostExecute rebuild the list and start TopChoiceActivity.
 */
package com.lorvolin.e1.pars.parsers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorvolin.e1.pars.R;
import com.lorvolin.e1.pars.activities.LrApp;
import com.lorvolin.e1.pars.activities.TopChoiceActivity;
import com.lorvolin.e1.pars.adapters.GridItem;
import com.lorvolin.e1.pars.utils.ProgramSortEntry;
import com.lorvolin.e1.pars.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds the genre and radio catalogue and the last fetched podcast snippets. All builders write
 * into the application object rather than returning a list, so each builder replaces whatever list
 * the previous one made.
 */
public class ListInflator {

    /**
     * Raw podcast snippets shared by both loader tasks. Each loader clears the list on the UI
     * thread, fills it in the background, then reads it back in onPostExecute. Running both
     * loaders at once would mix their entries in this one list.
     */
    ArrayList<String> podcastsXmlList = new ArrayList<>();
    /**
     * Genre rows in display order. A genre's index here sets its grid position in
     * setListBaseShort.
     */
    ArrayList<GenreEntry> genreEntries = new ArrayList<>();
    /**
     * Station catalogue in list order. That order sets the positions in setListDir.
     */
    ArrayList<Radio> radios = new ArrayList<>();

    //class StarMp3Loader
    public static class StarMp3Loader extends AsyncTask<String, Void, String> {

        /**
         * Fetches the page at strings[0] and pulls one mp3 address out of the HTML of the element
         * with id "iphone". It returns the marker text "XML Parsing Error" when the fetch fails.
         */
        @Override
        protected String doInBackground (String... strings) {

            Document doc = null;
            try {
                // A network or HTTP failure is only printed, which leaves doc null and leads to
                // the error marker below.
                doc = Jsoup.connect (strings[0]).get ();
            } catch (IOException e) {
                e.printStackTrace ();
            }
            if (doc != null) {
                Element element = doc.getElementById ("iphone");
                String html = element.html ();
                int startPosition = html.indexOf ("<source src=");
                // Adding 13 skips the 12 characters of <source src= plus the opening quote. Adding
                // 4 keeps the ".mp3" suffix. For src="/a/b.mp3" the cut gives /a/b.mp3, which is
                // appended to the fixed site origin.
                return "http://www.radiozvezda.ru" + html.substring (startPosition + 13, html.indexOf (".mp3") + 4);
            } else {
                return ("XML Parsing Error");
            }
        }

        /**
         * Adds nothing to the base behaviour, so the address reaches a caller only through the
         * task's result, for example via get().
         */
        @Override
        protected void onPostExecute ( String s ) {
            super.onPostExecute (s);
        }
    }

    /**
     * Used both to reach the LrApp instance and to show dialogs and start activities. Any context
     * passed in must therefore be able to host a ProgressDialog and launch an activity.
     */
    private Context context;

    /**
     * The catalogue is filled here, so the genre and radio lookups work as soon as the object
     * exists.
     */
    public ListInflator (Context context) {
        this.context = context;
        setGenres ();
    }

    public Context getContext () {
        return context;
    }

    public void setContext ( Context context ) {
        this.context = context;
    }

    /**
     * Builds the home grid: a top-stations row, one row per genre that has stations, a section
     * header, three store-link rows and three filler rows.
     */
    public void setListBaseShort () {

        final LrApp appLR = (LrApp) context.getApplicationContext ();

        // A missing state is defaulted to "short" before being tracked. This also lets a later
        // selectListAndInflate switch on a non-null value.
        if (appLR.newListState==null) appLR.newListState= "short";
        appLR.doTrackSameActions (appLR.newListState);
        //==> Форматирование основной страницы
        appLR.listTopChoice = new ArrayList<> ();
        //+++*** Топ радиостанции
        appLR.listTopChoice.add (new GridItem ("*", "Топ радиостанций", 0, 1, "top", "dir", "rz"));
        //=== Строки жанров, для которых есть радиостанции
        for (int i = 0; i < genreEntries.size (); i++) {
            // Genres without stations are skipped, but the position still comes from the index in
            // genreEntries, so gaps stay. TALK (index 0) gets position 2 and HUMOUR (index 1) gets
            // 3. RAP (index 7) has no station in the current catalogue, so position 9 is never
            // used.
            if (isInRadio (genreEntries.get (i).genre)) {
                appLR.listTopChoice.add (new GridItem ("*", genreEntries.get (i).ruTranslation,
                                i + 2, 1, genreEntries.get (i).genre.toString (), "dir", "rz"));
            }
        }
        //=== Разделение между радиостанциями специальными станциями
        appLR.listTopChoice.add (new GridItem ("*", "Приложения для станций", 0, 1, "All", "dir", ""));
                // Rows of type "app" carry a store page address in place of a stream or list
                // target.
                appLR.listTopChoice.add (new GridItem ("Эхо Москвы", "", 10, 11, "All", "app", "https://play.google.com/store/apps/details?id=com.lorvolin.e1.pars&hl=ru"));

                appLR.listTopChoice.add (new GridItem ("Звезда", "", 10, 11, "All", "app", "https://play.google.com/store/apps/details?id=com.lorvolin.e1.pars.star&hl=ru"));
                appLR.listTopChoice.add (new GridItem ("Маяк", "", 10, 11, "All", "app", "https://play.google.com/store/apps/details?id=com.lorvolin.e1.pars.mayak&hl=ru"));
        // Trailing filler rows
        appLR.listTopChoice.add (new GridItem ("", "", 2, 16, "", "", ""));
        // The same filler triple closes every list this class builds.
        appLR.listTopChoice.add (new GridItem ("", "", 2, 16, "", "", ""));
        appLR.listTopChoice.add (new GridItem ("", "", 2, 17, "", "", ""));

        // A separate copy of the home rows, so later builders that replace listTopChoice leave it
        // intact.
        appLR.fixedTop = new ArrayList<> (appLR.listTopChoice);

    }

    /**
     * Returns true on the first station whose main or second genre is the given one. Genres are
     * compared by reference, so a genre with no stations, or null when no station has a second
     * genre, gives false.
     */
    private boolean isInRadio ( Genre genre ) {
        boolean contains = false;
        for (Radio radio : radios) {
            if (radio.genre == genre || radio.genre2 == genre) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Only starts the task. The list is replaced later, in EchoLinksLoader.onPostExecute.
     */
    public void setListRssEcho ( String rssEchoUrl ) {

        new EchoLinksLoader ().execute (rssEchoUrl);

    }

    /**
     * Asynchronous like setListRssEcho: the grid is rebuilt and the screen opened once
     * StarLinksLoader finishes.
     */
    public void setListRssStar ( String rssTempUrl ) {
        new StarLinksLoader ().execute (rssTempUrl);
    }

    /**
     * Dispatches on appLR.newListState. The state must not be null, because a switch on a null
     * String throws NullPointerException. Any value other than the five cases leaves the list and
     * the flag unchanged.
     */
    public void selectListAndInflate () {

        final LrApp appLR = (LrApp) context.getApplicationContext ();
        switch (appLR.newListState) {

            case "full":
                appLR.doTrackSameActions (appLR.newListState + " " + appLR.newListFullProbableRadio);
                if (appLR.newListFullProbableRadio.equals ("Echo")) {
                    setListFullEcho ();
                }
                if (appLR.newListFullProbableRadio.equals ("Star")) {
                    setListFullStar ();
                }
                // newListIsRssList records whether the rows hold fetched podcast snippets rather
                // than catalogue rows.
                appLR.newListIsRssList = false;
                //Начальные установки, full это для echo, star
                break;
            case "short":
                setListBaseShort ();
                appLR.newListIsRssList = false;
                break;
            case "Echo":
                // For the RSS cases the flag is set to true right away, although the matching list
                // is only written when the task completes.
                appLR.doTrackAction ("Full list", appLR.newListState, appLR.newListUrl);
                setListRssEcho (appLR.newListUrl);
                appLR.newListIsRssList = true;
                break;
            case "Star":
                appLR.doTrackAction ("Full list", appLR.newListState, appLR.newListUrl);
                setListRssStar (appLR.newListUrl);
                appLR.newListIsRssList = true;
                break;
            case "dir":
                appLR.doTrackAction ("Directory", appLR.newListState, appLR.newListUrl);
                // In "dir" mode newListFullProbableRadio carries a genre name, not a station name.
                setListDir (appLR.newListFullProbableRadio);
                appLR.newListIsRssList = false;
                break;

        }

    }


    /**
     * Lists the stations of one genre under a header with its Russian title.
     */
    private void setListDir ( String genreName ) {
        final LrApp appLR = (LrApp) context.getApplicationContext ();
        appLR.listTopChoice = new ArrayList<> ();
        // getGenre and getGenreTranslation match the same name, so a known genre gets its own
        // title. An unknown name gives null here and the top-stations title, which leads to the
        // full catalogue.
        Genre genre = getGenre (genreName);
        appLR.listTopChoice.add (new GridItem ("*", getGenreTranslation (genreName), 0, 0, "", "", ""));
        // Positions of the matching radios follow each other, starting at 2
        int position = 2;
        // Stations that match on either genre get consecutive positions from 2. HUMOUR matches the
        // stations with ids 10 and 11, which become positions 2 and 3.
        if (genre != null) {
            for (int i = 0; i < radios.size (); i++) {
                if (genre.equals (radios.get (i).genre) || genre.equals (radios.get (i).genre2)) {
                    appLR.listTopChoice.add (
                            radios.get (i).getGridItem (position));
                    position++;
                }
            }
        } else {
            // With no genre every station is listed, and its position is its catalogue index plus
            // 2.
            for (int i = 0; i < radios.size (); i++) {
                appLR.listTopChoice.add (
                        radios.get (i).getGridItem (i + 2));
            }
        }

        // Trailing filler rows
        appLR.listTopChoice.add (new GridItem ("", "", 2, 16, "", "", ""));
        appLR.listTopChoice.add (new GridItem ("", "", 2, 16, "", "", ""));
        appLR.listTopChoice.add (new GridItem ("", "", 2, 17, "", "", ""));
    }

    /**
     * Finds a genre by the exact text of its toString, or returns null when none matches.
     */
    private Genre getGenre ( String genreName ) {
        for (GenreEntry genreEntry : genreEntries) {
            if (genreEntry.genre.toString ().equals (genreName))
                return genreEntry.genre;
        }
        return null;
    }

    private String getGenreTranslation ( String genreName ) {
        for (GenreEntry genreEntry : genreEntries) {
            if (genreEntry.genre.toString ().equals (genreName))
                return genreEntry.ruTranslation;
        }
        // Fallback title used when genreName matches no genre.
        return "Топ радиостанций";
    }

    /**
     * Fills a card's display fields from its source page according to originalRadio, which must
     * not be null for the switch.
     */
    public void parseCard ( GridItem item ) {
        switch (item.originalRadio) {
            case "Star":
                StarParser starParser = new StarParser (item.originalUrl);
                item.podcastFirstTitle = starParser.getLinkText ();
                item.podcastSecondTitle = starParser.getLinkTextSub ();
                item.personsList = starParser.getLinkTextAuthor ();
                item.podcastDescription = "";
                // For this source originalUrl is overwritten with the parsed link, and no mp3
                // address is set.
                item.originalUrl = starParser.getLinkHref ();
                item.mp3Url = null;
                break;
            case "Echo":
                EchoHtmlParser echoHtmlParser = new EchoHtmlParser (item.originalUrl);
                item.podcastFirstTitle = echoHtmlParser.getPodcastFirstTitle ();
                item.podcastSecondTitle = echoHtmlParser.getPodcastSecondTitle ();
                item.personsList = echoHtmlParser.getPersonsList ();
                item.podcastDescription = echoHtmlParser.getTextDescription ();
                // For this source originalUrl is kept, and the parsed link goes into linkUrl with
                // an mp3 address beside it.
                item.linkUrl = echoHtmlParser.getLinkUrl ();
                item.mp3Url = echoHtmlParser.getMp3Url ();

                break;
            default:
                item.podcastFirstTitle = "";
                // Any other source gets blank fields. The second title is two line breaks rather
                // than empty text.
                item.podcastSecondTitle = "\n\n";
                item.personsList = "";
                item.podcastDescription = "";
                item.originalUrl = "";
                item.mp3Url = null;

        }
    }

    /**
     * Returns the picture of the first station whose name matches exactly, or the default drawable
     * when none does.
     */
    public int getDrawable ( String radioName ) {
        int resID = R.drawable.all_l2;
        for (Radio radio : radios) {
            if (radioName.equals (radio.name)) {
                resID = radio.pic;
                break;
            }
        }
        return resID;
    }

    /**
     * Loads a feed, keeps each <item> element as one snippet, then shows them as PlayMp3 rows
     * headed with the current list title.
     */
    class EchoLinksLoader extends AsyncTask<String, Void, Void> {
        /**
         * Created in onPreExecute on the UI thread and cancelled in onPostExecute.
         */
        private ProgressDialog progress;

        public String[] PodcastsData = new String[300];

        @Override
        protected void onPreExecute () {
            super.onPreExecute ();
            progress = new ProgressDialog (context);
            progress.setMessage ("Загрузка передач... ");
            // The list is cleared only after the dialog shows, before the background work refills
            // it.
            progress.show ();
            //clearing podcastXmlList
            podcastsXmlList.clear ();
        }

        @Override
        protected Void doInBackground ( String... params ) {

            //org.jsoup
            Document doc = null;
            try {
                // jsoup parses the feed with its HTML parser, which is why items are found by tag
                // name below.
                doc = Jsoup.connect (params[0]).get ();
            } catch (IOException e) {
                e.printStackTrace ();
            }
            if (doc != null) {
                Elements elements = doc.getElementsByTag ("item");

                for (Element element : elements) {
                    // toString keeps the element's full outer markup, so later code can search the
                    // whole snippet for the mp3 address.
                    String subxml = element.toString ();
                    podcastsXmlList.add (subxml);

                }

            } else {
                // On a failed fetch the marker becomes the only snippet. The unsorted branch shows
                // it as one row, and both sorted branches drop it because it holds no mp3 address.
                podcastsXmlList.add ("XML Parsing Error");
            }

            return null;
        }

        @Override
        protected void onPostExecute ( Void xml ) {

            super.onPostExecute (xml);

            // The dialog is cancelled only when still visible, so a dialog closed earlier is not
            // touched again.
            if (progress.isShowing ()) {
                progress.cancel ();
            }
            final LrApp appLR = (LrApp) context.getApplicationContext ();

            appLR.listTopChoice = new ArrayList<> ();
            appLR.listTopChoice.add (new GridItem ("*", "Эхо Москвы - " + appLR.newListTitle, 1,
                            1, "Echo", "", ""));
            // Podcast rows are numbered from 10 upward. The two trailing rows take the next two
            // numbers.
            Integer positionOnBranch = 10;
            // A list mode of 50 orders the rows by the shared weights in topList, 60 by the user's
            // own weights in ownTopList. Any other value keeps feed order.
            if (appLR.newListPosOnBranch == 50) {
                for (ProgramSortEntry programSortEntry : makeSort ()) {
                    appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch, "Echo", "PlayMp3", programSortEntry.xml));
                    positionOnBranch++;
                }
            } else if (appLR.newListPosOnBranch == 60) {
                for (ProgramSortEntry programSortEntry : makeOwnSort ()) {
                    appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch, "Echo", "PlayMp3", programSortEntry.xml));
                    positionOnBranch++;
                }
            } else {
                // Unlike the sorted branches, this keeps every snippet, including ones with no mp3
                // address.
                for (String stringXml : podcastsXmlList) {
                    appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch, "Echo", "PlayMp3", stringXml));
                    positionOnBranch++;
                }
            }
            appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch, "", "", ""));
            appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch + 1, "", "", ""));
            // The activity is started only after listTopChoice is set, so it finds the new rows.
            Intent intent = new Intent (context, TopChoiceActivity.class);
            context.startActivity (intent);
        }
    }

    /**
     * Loads a page, joins the inner HTML of each element with class "podcast" into slots of
     * PodcastsData, and shows them as PlayMp3 rows.
     */
    class StarLinksLoader extends AsyncTask<String, Void, Void> {
        /**
         * Created when the task object is constructed, so construction must happen on a thread
         * that can make dialogs.
         */
        private ProgressDialog progress = new ProgressDialog (context);
        public String[] PodcastsData = new String[300];

        @Override
        protected void onPreExecute () {
            super.onPreExecute ();
            progress.setMessage ("Загрузка передач... ");
            progress.show ();
            //clearing podcastXmlList
            podcastsXmlList.clear ();
        }

        @Override
        protected Void doInBackground ( String... params ) {

            //org.jsoup
            Document doc = null;
            try {
                doc = Jsoup.connect (params[0]).get ();
            } catch (IOException e) {
                e.printStackTrace ();
            }
            if (doc != null) {
                Elements elements = doc.getElementsByClass ("podcast");
                Integer iPodcastsTotalCount;
                iPodcastsTotalCount = 0;

                for (Element element : elements) {
                    String html = element.html ();
                    // Slot 0 starts null, so the first element is stored as "null" followed by its
                    // HTML. Every later slot is primed with "" one step before it is filled.
                    PodcastsData[iPodcastsTotalCount] = PodcastsData[iPodcastsTotalCount] + html + "\r\n";
                    iPodcastsTotalCount++;
                    PodcastsData[iPodcastsTotalCount] = "";
                    // Stops after 131 elements, well within the 300 slots.
                    if (iPodcastsTotalCount > 130) {
                        break;
                    }

                }
                // Copies slots 1 to count-1. Slot 0 with the first element and the primed empty
                // slot at count are left out. With three elements, slots 1 and 2 reach the list.
                for (int i = 1; i <= iPodcastsTotalCount - 1; i++) {
                    podcastsXmlList.add (PodcastsData[i]);
                }

            } else {
                // On failure only slot 0 is set, which the copy loop never reads, so the list
                // stays empty and only the header and filler rows show.
                PodcastsData[0] = "XML Parsing Error";
            }

            return null;
        }

        @Override
        protected void onPostExecute ( Void xml ) {

            super.onPostExecute (xml);

            if (progress.isShowing ()) {
                progress.cancel ();
            }
            final LrApp appLR = (LrApp) context.getApplicationContext ();

            appLR.listTopChoice = new ArrayList<> ();
            appLR.listTopChoice.add (new GridItem ("*", "Радио Звезда - " + appLR.newListTitle, 1,
                            1, "Star", "", ""));
            Integer positionOnBranch = 10;
            for (String stringXml : podcastsXmlList) {
                // Empty snippets are skipped, so positions stay consecutive from 10.
                if (!stringXml.equals ("")) {
                    appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch, "Star", "PlayMp3", stringXml));
                    positionOnBranch++;
                }
            }
            appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch, "", "", ""));
            appLR.listTopChoice.add (new GridItem ("", "", 1, positionOnBranch + 1, "", "", ""));
            Intent intent = new Intent (context, TopChoiceActivity.class);
            context.startActivity (intent);


        }

    }

    /**
     * Keeps only snippets that contain a feed mp3 address, checking https before http. Each kept
     * snippet is paired with a title taken from that address and with its weight from topList.
     */
    private ArrayList<ProgramSortEntry> makeSort () {
        ArrayList<ProgramSortEntry> result = new ArrayList<> ();

        for (int i = 0; i < podcastsXmlList.size (); i++) {
            String mp3Url;
            String subxml = podcastsXmlList.get (i);
            // The check is greater than zero, not at least zero, so an address at the very start
            // of the snippet does not count. Item snippets begin with their tag, so this does not
            // arise for them.
            if (subxml.indexOf ("https://cdn.echo.msk.ru/snd/") > 0 && subxml.indexOf (".mp3") > 0) {
                mp3Url = subxml.substring (subxml.indexOf ("https://cdn.echo.msk.ru/snd/"), subxml.indexOf (".mp3") + 4);
            } else {
                if (subxml.indexOf ("http://cdn.echo.msk.ru/snd/") > 0 && subxml.indexOf (".mp3") > 0) {
                    mp3Url = subxml.substring (subxml.indexOf ("http://cdn.echo.msk.ru/snd/"), subxml.indexOf (".mp3") + 4);
                } else {
                    continue;
                }
            }
            // The third argument keeps the snippet's index in feed order.
            ProgramSortEntry programSortEntry = new ProgramSortEntry (subxml, Utils.getTitleFromName (mp3Url), i);
            programSortEntry.weight = LrApp.getInstance ().topList.get (programSortEntry.title);
            result.add (programSortEntry);
        }
        for (int j = 0; j < result.size (); j++) {
            // Titles missing from the weight map get 0.0, so sorting never meets a null weight.
            if (result.get (j).weight == null) result.get (j).weight = 0.0;
        }
        // The order comes from ProgramSortEntry's own comparison.
        Collections.sort (result);
        return result;
    }

    /**
     * Same filtering and title extraction as makeSort, but the weights come from ownTopList.
     */
    private ArrayList<ProgramSortEntry> makeOwnSort () {
        ArrayList<ProgramSortEntry> result = new ArrayList<> ();

        for (int i = 0; i < podcastsXmlList.size (); i++) {
            String mp3Url;
            String subxml = podcastsXmlList.get (i);
            if (subxml.indexOf ("https://cdn.echo.msk.ru/snd/") > 0 && subxml.indexOf (".mp3") > 0) {
                mp3Url = subxml.substring (subxml.indexOf ("https://cdn.echo.msk.ru/snd/"), subxml.indexOf (".mp3") + 4);
            } else {
                if (subxml.indexOf ("http://cdn.echo.msk.ru/snd/") > 0 && subxml.indexOf (".mp3") > 0) {
                    mp3Url = subxml.substring (subxml.indexOf ("http://cdn.echo.msk.ru/snd/"), subxml.indexOf (".mp3") + 4);
                } else {
                    continue;
                }
            }
            ProgramSortEntry programSortEntry = new ProgramSortEntry (subxml, Utils.getTitleFromName (mp3Url), i);
            programSortEntry.weight = LrApp.getInstance ().ownTopList.get (programSortEntry.title);
            result.add (programSortEntry);
        }
        for (int j = 0; j < result.size (); j++) {
            if (result.get (j).weight == null) result.get (j).weight = 0.0;
        }
        Collections.sort (result);
        return result;
    }

    /**
     * Rebuilds both catalogues from scratch. The clear calls keep repeated calls from adding
     * duplicates.
     */
    public void setGenres () {
        //general radios and genres
        genreEntries.clear ();
        genreEntries.add (new GenreEntry (1, Genre.TALK, "Разговорное"));
        genreEntries.add (new GenreEntry (60, Genre.HUMOUR, "Юмор"));
        genreEntries.add (new GenreEntry (5, Genre.INDY, "Инди, Локальные"));
        genreEntries.add (new GenreEntry (30, Genre.RELAX, "Релакс"));
        genreEntries.add (new GenreEntry (10, Genre.POP, "Поп"));
        genreEntries.add (new GenreEntry (20, Genre.DANCE, "Танцевальная"));
        genreEntries.add (new GenreEntry (50, Genre.ROCK, "Рок"));
        genreEntries.add (new GenreEntry (90, Genre.RAP, "Рэп, R&B, Хип-хоп"));
        // List order matters: it sets station positions in setListDir and which station
        // getDrawable finds first.
        radios.clear ();

        radios.add (new Radio (1, "Авторадио", Genre.POP,
                R.drawable.avtoradio, "http://ic6.101.ru:8000/stream/air/aac/64/100"));
        radios.add (new Radio (2, "Европа Плюс", Genre.POP,
                R.drawable.europaplus, "http://ep128server.streamr.ru:8030/ep128"));
        // setGenre2 and isHit act on the last station added, so each must come right after the add
        // it belongs to.
        radios.get (radios.size () - 1).setGenre2 (Genre.DANCE);
        radios.add (new Radio (3, "Ретро FM", Genre.POP,
                R.drawable.retrofm, "http://retroserver.streamr.ru:8043/retro128"));
        radios.add (new Radio (4, "Дорожное радио", Genre.POP,
                R.drawable.dorognoeradio, "http://dorognoe.hostingradio.ru:8000/radio"));
        radios.add (new Radio (5, "Русское Радио", Genre.POP,
                R.drawable.rusradio, "https://rusradio.hostingradio.ru/rusradio96.aacp"));
        radios.add (new Radio (6, "Радио Шансон", Genre.POP,
                R.drawable.shanson, "http://chanson.hostingradio.ru:8041/chanson128.mp3"));
        radios.add (new Radio (7, "Радио ENERGY", Genre.DANCE,
                R.drawable.energy, "http://ic4.101.ru:8000/stream/air/aac/64/99"));
        radios.add (new Radio (8, "Радио Дача", Genre.POP,
                R.drawable.radiodacha, "http://stream2.n340.com/12_dacha_64_reg_1093?type=.aac&UID=5F972AEA94F167FF896752728508162C"));

        radios.add (new Radio (9, "Эхо Москвы", Genre.TALK,
                R.drawable.em_l2, "http://ice912.echo.msk.ru:9120/stream"));
        radios.add (new Radio (10, "Юмор FM", Genre.HUMOUR,
                R.drawable.yumorfm, "http://pub0201.101.ru:8000/stream/air/aac/64/102"));
        radios.add (new Radio (11, "Comedy Radio", Genre.HUMOUR,
                R.drawable.comedy, "http://ic4.101.ru:8000/stream/air/aac/64/202"));
        radios.add (new Radio (12, "Радио Монте-Карло", Genre.RELAX,
                R.drawable.montecarlo, "https://montecarlo.hostingradio.ru/montecarlo96.aacp?e13c"));
        radios.get (radios.size () - 1).setGenre2 (Genre.POP);
        radios.add (new Radio (13, "Наше Радио", Genre.ROCK,
                R.drawable.nasheradio, "https://nashe1.hostingradio.ru:80/nashe-128.mp3"));
        radios.add (new Radio (14, "Вести ФМ", Genre.TALK,
                R.drawable.vesti, "http://icecast.vgtrk.cdnvideo.ru/vestifm_mp3_128kbps"));

        radios.add (new Radio (15, "Радио 7 на семи холмах", Genre.POP,
                R.drawable.radio7nasemikholmakh, "http://retroserver.streamr.ru:8040/radio7128.mp3"));
        radios.add (new Radio (16, "Relax FM", Genre.RELAX,
                R.drawable.relaxfm, "http://ic7.101.ru:8000/a200?edea"));
        radios.add (new Radio (17, "Love Radio", Genre.POP,
                R.drawable.loveradio, "http://stream2.n340.com/12_love_64_reg_44?type=.aac&UID=5F972AEA94F167FF896752728508162C"));
        radios.add (new Radio (18, "Радио Маяк", Genre.TALK,
                R.drawable.mayak2, "https://icecast-vgtrk.cdnvideo.ru/mayakfm_aac_64kbps"));
        radios.add (new Radio (19, "Бизнес ФМ", Genre.TALK,
                R.drawable.bfm_logo, "https://bfm.hostingradio.ru:9075/fm"));
        radios.add (new Radio (20, "Хит FM", Genre.POP,
                R.drawable.hitfm, "http://online-hitfm.tavrmedia.ua:8000/HitFM"));
        radios.get (radios.size () - 1).isHit = true;
        radios.add (new Radio (21, "Радио Джаз", Genre.RELAX,
                R.drawable.jazzfm, "http://nashe.streamr.ru/jazz-128.mp3?1ec0"));
        radios.add (new Radio (22, "Серебряный Дождь", Genre.POP,
                R.drawable.serebryanyydozhd, "http://213.59.4.27:8000/silver64.aac"));
        radios.add (new Radio (23, "Like FM", Genre.POP,
                R.drawable.likefm, "http://ic4.101.ru:8000/a219"));
        radios.get (radios.size () - 1).isHit = true;
        radios.add (new Radio (24, "Радио Звезда", Genre.TALK,
                R.drawable.rz_l2, "https://icecast-zvezda.mediacdn.ru/radio/zvezda/zvezda_96"));
        radios.add (new Radio (25, "Maximum", Genre.POP,
                R.drawable.maximum, "https://maximum.hostingradio.ru/maximum96.aacp"));
        radios.get (radios.size () - 1).setGenre2 (Genre.ROCK);
        radios.add (new Radio (26, "Rock FM", Genre.ROCK,
                R.drawable.rockfm, "http://nashe.streamr.ru/rock-128.mp3?afff"));
        radios.add (new Radio (27, "DFM", Genre.DANCE,
                R.drawable.dfm, "https://dfm.hostingradio.ru/dfm128.mp3"));
        radios.add (new Radio (28, "Коммерсант ФМ", Genre.TALK,
                R.drawable.kom, "http://kommersant77.hostingradio.ru:8016/kommersant128.mp3"));
        radios.add (new Radio (29, "Радио России", Genre.TALK,
                R.drawable.rad_rus, "http://icecast.vgtrk.cdnvideo.ru/rrzonam_mp3_192kbps?2dcf"));
        radios.add (new Radio (30, "Радио Romantika", Genre.POP,
                R.drawable.romantika, "http://ic7.101.ru:8000/a101?c1ea"));
        radios.get (radios.size () - 1).setGenre2 (Genre.RELAX);
        radios.add (new Radio (31, "Говорит Москва", Genre.TALK,
                R.drawable.govoritmoskva, "https://govoritmoskva.ru/radio/rufm.mp3"));
        radios.get (radios.size () - 1).setGenre2 (Genre.INDY);
        radios.add (new Radio (32, "Комсомольская правда", Genre.TALK,
                R.drawable.kplogo, "http://kpradio.hostingradio.ru:8000/128"));
        radios.add (new Radio (33, "Радио Шоколад", Genre.POP,
                R.drawable.radioshokolad, "http://choco.hostingradio.ru:10010/fm"));
        radios.get (radios.size () - 1).setGenre2 (Genre.RELAX);

        radios.add (new Radio (34, "Детское Радио", Genre.TALK,
                R.drawable.detskoye, "http://ic4.101.ru:8000/stream/air/aac/64/199"));

        radios.add (new Radio (35, "Москва FM", Genre.TALK,
                R.drawable.moskvafm, "http://icecast.vgtrk.cdnvideo.ru/moscowfm128?c65e"));
        radios.get (radios.size () - 1).setGenre2 (Genre.INDY);

        radios.add (new Radio (36, "Радио Культура", Genre.TALK,
                R.drawable.logo_kultura, "http://icecast.vgtrk.cdnvideo.ru/kulturafm_mp3_192kbps"));

        radios.add (new Radio (37, "Радио Русский Хит", Genre.POP,
                R.drawable.russkiyhit, "https://air2.volna.top/RusHit-MSK?type=.mp3"));
        radios.get (radios.size () - 1).isHit = true;

        radios.add (new Radio (38, "Жара FM", Genre.DANCE,
                R.drawable.zharafm, "https://live2.zharafm.ru/live"));

        radios.add (new Radio (39, "Такси FM", Genre.POP,
                R.drawable.taxifm, "https://air2.volna.top/TaxiFM-MSK?type=.mp3"));

        radios.add (new Radio (40, "Мегаполис FM", Genre.DANCE,
                R.drawable.megapolis, "https://fed.fmplay.ru:8000/megapolis-48.aac"));

        radios.add (new Radio (100, "Радио Свобода", Genre.TALK,
                R.drawable.svlogo2, "http://stream.radiojar.com/hcrb063nn3quv"));

        radios.add (new Radio (42, "Новое Радио", Genre.POP,
                R.drawable.logo_nr, "https://icecast-newradio.cdnvideo.ru/newradio3"));

        radios.add (new Radio (43, "Весна FM", Genre.POP,
                R.drawable.radiovesna, "http://air2.volna.top:10111/Vesna-MSK"));

        radios.add (new Radio (44, "STUDIO 21", Genre.DANCE,
                R.drawable.s21_logo, "https://icecast-studio21.cdnvideo.ru/S21cl_1p"));

        radios.add (new Radio (45, "Capital FM", Genre.TALK,
                R.drawable.logocapital, "http://icecast.vgtrk.cdnvideo.ru/capitalfmmp3"));

        radios.add (new Radio (46, "Питер FM", Genre.POP,
                R.drawable.piterfm, "https://radiosolo.ru/radio/piterfm/icecast.audio"));
        radios.get (radios.size () - 1).setGenre2 (Genre.INDY);

        radios.add (new Radio (47, "Эльдорадио", Genre.POP,
                R.drawable.logo_eldorad, "http://emgspb.hostingradio.ru/eldoradio128.mp3?c8585ea3"));
        radios.get (radios.size () - 1).setGenre2 (Genre.INDY);

        radios.add (new Radio (48, "Радио Рекорд", Genre.DANCE,
                R.drawable.record, "http://air2.radiorecord.ru:9003//rr_320"));

        radios.add (new Radio (50, "Радио Эрмитаж", Genre.RELAX,
                R.drawable.logo_ermitage, "https://hermitage.hostingradio.ru/hermitage128.mp3"));
        radios.get (radios.size () - 1).setGenre2 (Genre.INDY);

        radios.add (new Radio (51, "Радио для Двоих", Genre.RELAX,
                R.drawable.logodlyadvoih, "https://radiosolo.ru/radio/for2/icecast.audio"));

        radios.add (new Radio (52, "Радио Зенит", Genre.POP,
                R.drawable.radiozenit, "http://ic6.101.ru:8000/stream/trust/mp3/256/269"));
        radios.get (radios.size () - 1).setGenre2 (Genre.INDY);

        radios.add (new Radio (53, "Радио Петербург", Genre.RELAX,
                R.drawable.petburg, "https://www.5-tv.ru/radio.mp3"));
        radios.get (radios.size () - 1).setGenre2 (Genre.INDY);

        radios.add (new Radio (54, "Страна FM", Genre.TALK,
                R.drawable.logo_stranafm, "https://icecast-stranafm.cdnvideo.ru/stranafm_128"));

    }

    /**
     * The dialog helpers below pass this object's context and a layout to Utils.
     */
    public void startDialog () {
        Utils.inflateTinyDialog (context, R.layout.start_popup);
    }

    public void helpPublicDialog () {
        Utils.inflateTinyDialog (context, R.layout.help_popup_public);
    }

    public void helpShareDialog () {
        Utils.inflateTinyDialog (context, R.layout.help_popup_share);
    }

    public void helpAppInfoDialog () {
        Utils.inflateTinyDialog (context, R.layout.help_popup_appinfo);
    }

    public void infoPopup () {
        Utils.appInfo (context);
    }

    public void helpNewInfoDialog () {
        Utils.inflateTinyDialog (context, R.layout.new_popup_appinfo);
    }

    public void setListFullEcho () {

    }

    public void setListFullStar () {

    }

}
