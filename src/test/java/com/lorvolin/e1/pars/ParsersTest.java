/*
 * Calls the list parsers and helpers directly with small hand-built inputs and checks their
 * outputs, without Robolectric or a running app. echoItem builds one feed item in the shape
 * EchoHtmlParser reads, with a fixed 00:45:12 duration. The other tests feed StarParser and
 * TedParser fragments of HTML and XML. The last test runs similar inputs through
 * ListInflator.parseCard to show which GridItem fields each source fills.
 */
package com.lorvolin.e1.pars;

import com.lorvolin.e1.pars.adapters.GridItem;
import com.lorvolin.e1.pars.parsers.EchoHtmlParser;
import com.lorvolin.e1.pars.parsers.ListInflator;
import com.lorvolin.e1.pars.parsers.StarParser;
import com.lorvolin.e1.pars.parsers.TedParser;
import com.lorvolin.e1.pars.utils.ProgramSortEntry;
import com.lorvolin.e1.pars.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The parsers and helpers the lists rest on, called as the app calls them. */
public class ParsersTest {

    /**
     * pubDate is passed as a whole element or as an empty string, so items without a date leave it
     * out entirely.
     */
    private static String echoItem(String title, String pubDate, String description, String mp3) {
        return "<item><title>" + title + "</title><link>https://echo.msk.ru/programs/x/</link>"
                + "<description>" + description + "</description>" + pubDate
                + "<itunes:duration>00:45:12</itunes:duration><enclosure url=\"" + mp3 + "\"/></item>";
    }

    /**
     * An item with only a title, for the title-splitting checks.
     */
    private static EchoHtmlParser echo(String title) {
        return new EchoHtmlParser(echoItem(title, "", "", ""));
    }

    /**
     * Titles split at the colon. A first part over its limit is cut at a word and the rest flows
     * into the second title: the 27-character first part keeps its first 17 characters. A second
     * part over 30 characters is cut at the last space before that, here at 26, with ..., and its
     * tail goes to the description ahead of the duration.
     */
    @Test
    public void echoTitlesSplitAtTheColonAndLongOnesFlowOn() {
        assertEquals("Новости", echo("Новости").getPodcastFirstTitle());
        assertEquals("", echo("Новости").getPodcastSecondTitle());
        EchoHtmlParser colon = echo("Особое мнение : Иван Петров");
        assertEquals("Особое мнение", colon.getPodcastFirstTitle());
        assertEquals("Иван Петров", colon.getPodcastSecondTitle());
        EchoHtmlParser longFirst = echo("Программа передач на завтра : Гость");
        assertEquals("Программа передач", longFirst.getPodcastFirstTitle());
        assertEquals("на завтра Гость", longFirst.getPodcastSecondTitle());
        EchoHtmlParser longSecond = echo("Итоги : Очень длинный подзаголовок этой передачи сегодня");
        assertEquals("Очень длинный подзаголовок...", longSecond.getPodcastSecondTitle());
        assertEquals("...этой передачи сегодня \n⌚ [00:45:12]", longSecond.getTextDescription());
        // a word that fills the first 20 or 30 characters stays whole
        assertEquals("Социально-политический", echo("Социально-политический").getPodcastFirstTitle());
        assertEquals("Социально-политическо-экономический", echo("Итоги : Социально-политическо-экономический").getPodcastSecondTitle());
    }

    /**
     * The date gets Russian day and month names, and getPubdate moves the time to the front. All
     * description paragraphs but the last become the persons list, joined by CRLF with the space
     * before the comma dropped. The last paragraph becomes the description, followed by the clock
     * sign, the date and the duration.
     */
    @Test
    public void echoDatePersonsAndDescription() {
        EchoHtmlParser parser = new EchoHtmlParser(echoItem("Итоги", "<pubDate>Sun, 20 Dec 2020 19:05:00 +0300</pubDate>",
                "&lt;p&gt;Иван Петров , гость&lt;/p&gt;&lt;p&gt;Сергей Бунтман&lt;/p&gt;&lt;p&gt;Итоги недели&lt;/p&gt;", ""));
        assertEquals("Воскресенье, 20 Декабря 2020 19:05:00 +0300", parser.convertStringDateToRussian("Sun, 20 Dec 2020 19:05:00 +0300"));
        assertEquals("19:05, Воскресенье, 20 Декабря 2020", parser.getPubdate());
        assertEquals("Иван Петров, гость\r\nСергей Бунтман", parser.getPersonsList());
        assertEquals("Итоги недели\n⌚19:05, Воскресенье, 20 Декабря 2020 [00:45:12]", parser.getTextDescription());
        // Without a pubDate element the date is empty.
        assertEquals("", echo("Итоги").getPubdate());
    }

    @Test
    public void echoMp3UrlIsFoundOverHttpsOrHttpOrReportedAsAnError() {
        String https = "https://cdn.echo.msk.ru/snd/2020-12-20-itogi-1905.mp3";
        assertEquals(https, new EchoHtmlParser(echoItem("Итоги", "", "", https)).getMp3Url());
        String http = "http://cdn.echo.msk.ru/snd/2020-12-20-itogi-1905.mp3";
        assertEquals(http, new EchoHtmlParser(echoItem("Итоги", "", "", http)).getMp3Url());
        String none = echoItem("Итоги", "", "", "https://example.org/itogi.ogg");
        // When no http or https mp3 URL is found, the result is the word error followed by the
        // whole input.
        assertEquals("error " + none, new EchoHtmlParser(none).getMp3Url());
    }

    /**
     * The link text before the reader marker splits into a short title and its overflow, and the
     * relative audio source gets the site's address in front. With no reader the author is empty,
     * and with no audio the link is null.
     */
    @Test
    public void starParserSplitsReaderAndLongTitleAndFindsTheRecording() {
        StarParser parser = new StarParser("<a href=\"/news/1\">Тайны истории и легенды. Читает Иван Иванов</a>"
                + "<audio><source src=\"upload/1.mp3\"></audio>");
        assertEquals("Тайны истории и", parser.getLinkText());
        assertEquals("легенды", parser.getLinkTextSub());
        assertEquals("Читает Иван Иванов", parser.getLinkTextAuthor());
        assertEquals("http://www.radiozvezda.ru/upload/1.mp3", parser.getLinkHref());
        StarParser silent = new StarParser("<a href=\"/news/2\">Анонс</a>");
        assertEquals("", silent.getLinkTextAuthor());
        assertNull(silent.getLinkHref());
    }

    @Test
    public void tedParserTakesTheEnclosureUrl() {
        TedParser parser = new TedParser("<item><title>Talk : Speaker</title>"
                + "<enclosure url=\"https://download.example.org/talk.mp4\" type=\"video/mp4\"/></item>");
        assertEquals("https://download.example.org/talk.mp4", parser.getMp3Url());
        assertEquals("Talk", parser.getPodcastFirstTitle());
        // An item without an enclosure yields an empty URL, not null.
        assertEquals("", new TedParser("<item><title>Talk</title></item>").getMp3Url());
    }

    @Test
    public void programTitleIsBetweenTheThirdAndFourthDash() {
        // In the first URL the program name sits between the file name's third and fourth dash;
        // the second URL has only two dashes and the stream URL none, so both give null.
        assertEquals("osoboe", Utils.getTitleFromName("https://cdn.echo.msk.ru/snd/2019-01-15-osoboe-1905.mp3"));
        assertNull(Utils.getTitleFromName("https://cdn.echo.msk.ru/snd/2019-01-osoboe.mp3"));
        assertNull(Utils.getTitleFromName("http://ic6.101.ru:8000/stream/air/aac/64/100"));
    }

    @Test
    public void trimAndDotCutsAtTheLastSpaceOrAtTheLimit() {
        // With limit 10, Особое мнение is cut at the space after its sixth character.
        // Разворотвечерний has no space, so it is cut at exactly 11 characters. A string within
        // the limit comes back unchanged.
        assertEquals("Особое...", Utils.trimAndDot("Особое мнение", 10));
        assertEquals("Разворотвеч...", Utils.trimAndDot("Разворотвечерний", 11));
        assertEquals("Итоги", Utils.trimAndDot("Итоги", 10));
    }

    @Test
    public void programsSortByWeightThenByPosition() {
        // Weights 5, 9, 5 and 0 at positions 0 to 3 sort to 1, 0, 2, 3: higher weight first, equal
        // weights by position. The shuffle keeps the result from depending on insertion order.
        List<ProgramSortEntry> entries = new ArrayList<>();
        double[] weights = {5, 9, 5, 0};
        for (int i = 0; i < weights.length; i++) {
            ProgramSortEntry entry = new ProgramSortEntry("xml" + i, "t" + i, i);
            entry.weight = weights[i];
            entries.add(entry);
        }
        Collections.shuffle(entries);
        Collections.sort(entries);
        List<Integer> order = new ArrayList<>();
        for (ProgramSortEntry entry : entries) order.add(entry.xmlPos);
        assertEquals(Arrays.asList(1, 0, 2, 3), order);
    }

    @Test
    public void parseCardReadsEchoAndStarItemsAndBlanksOthers() {
        // parseCard runs here with a null activity.
        ListInflator inflator = new ListInflator(null);
        GridItem echo = new GridItem("", "", 1, 10, "Echo", "PlayMp3",
                echoItem("Особое мнение : Иван Петров", "", "", "https://cdn.echo.msk.ru/snd/2019-01-15-osoboe-1905.mp3"));
        inflator.parseCard(echo);
        assertEquals("Особое мнение", echo.podcastFirstTitle);
        assertEquals("Иван Петров", echo.podcastSecondTitle);
        assertEquals("https://cdn.echo.msk.ru/snd/2019-01-15-osoboe-1905.mp3", echo.mp3Url);

        // A Star item fills personsList and originalUrl but leaves mp3Url null.
        GridItem star = new GridItem("", "", 1, 10, "Star", "PlayMp3",
                "<a href=\"/news/1\">Тайны. Читает Иван Иванов</a><audio><source src=\"upload/1.mp3\"></audio>");
        inflator.parseCard(star);
        assertEquals("Тайны", star.podcastFirstTitle);
        assertEquals("Читает Иван Иванов", star.personsList);
        assertEquals("http://www.radiozvezda.ru/upload/1.mp3", star.originalUrl);
        assertNull(star.mp3Url);

        // An item of no known type gets an empty title and URL and a second title of two line
        // breaks.
        GridItem other = new GridItem("", "", 1, 10, "", "", "<item/>");
        inflator.parseCard(other);
        assertEquals("", other.podcastFirstTitle);
        assertEquals("\n\n", other.podcastSecondTitle);
        assertEquals("", other.originalUrl);
    }
}
