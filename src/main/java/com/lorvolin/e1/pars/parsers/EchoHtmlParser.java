/*
 * Parses one podcast RSS item, given as raw text, into display strings; all parsing happens once
 * in the constructor and the getters only read the results. The title is split at its first colon
 * and rewrapped into two short lines, the publication date is translated to Russian and reordered,
 * and the description is parsed a second time as HTML to get an image URL, a closing paragraph and
 * a list of the other paragraphs. The link and the mp3 URL are cut out of the raw source by plain
 * string search, not from the parsed tree.
 */
package com.lorvolin.e1.pars.parsers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EchoHtmlParser {
    /**
     * Kept after parsing because the link and the mp3 URL are searched for in this raw text.
     */
    private String podcastXmlSource;

    private String linkUrl;
    private String img; // PodcastImageUrl - url картинки из тега description
    private String podcastFirstTitle; // заголовок 1-я строчка
    private String podcastSecondTitle; // заголовок 2-я строчка
    private String duration;
    private String textDescription; // последний <p>
    private String personsList; // все, кроме последнего <p>
    private String pubdate; // PodcastPubDate
    private String mp3Url; // url подкаста



    public EchoHtmlParser(String podcastXmlSource) {
        this.podcastXmlSource = podcastXmlSource;
        ParsePodcastHtml();
    }

    private void ParsePodcastHtml(){
        Document XmlDocument = Jsoup.parse(podcastXmlSource);

        String titleText="";
        // The jsoup HTML parser lowercases tag names, which is why the later selectors use
        // 'pubdate' and not 'pubDate'.
        Element XmlTitle = XmlDocument.select("title").first();
        if (XmlTitle!=null) {
            titleText = XmlTitle.text();
        }

        textDescription= "";
        podcastSecondTitle= "";
        // The part before the first colon becomes line one; +2 skips the colon and the space after
        // it, so 'Name: Topic' gives 'Name' and 'Topic'.
        if (titleText.contains(":") && titleText.indexOf(":")>0){ // если есть
            podcastFirstTitle = titleText.substring(0,titleText.indexOf(":")).trim();
            // Needs at least one character after ': ', e.g. 'ab: c' gives 5-2=3 and line two 'c',
            // while 'ab:' leaves line two empty.
            if (titleText.length()-titleText.indexOf(":") > 2)
            podcastSecondTitle = titleText.substring(titleText.indexOf(":")+2,titleText.length());
        } else
            podcastFirstTitle = titleText;


        // заголовок 1-я строчка. если он больше 20 символов, то сдвинем слово в строчку 2 (слово без пробела в 20 символах остаётся)
        if (podcastFirstTitle.length()>20 && podcastFirstTitle.substring(0,20).contains(" ")){
           // Cut at the last space within the first 20 characters and push the rest in front of
           // line two, e.g. 'aaaa bbbb cccc dddd eeeee' keeps 'aaaa bbbb cccc dddd' and line two
           // starts with 'eeeee '.
           String temp = podcastFirstTitle.substring(0,20);
           podcastSecondTitle = podcastFirstTitle.substring(temp.lastIndexOf(" ")+1) +" "+podcastSecondTitle;
           podcastFirstTitle = "" + podcastFirstTitle.substring(0,temp.lastIndexOf(" "));
        }
        // если 2-я строка длиннее 30-ти символов, то перенесём хвост в описание и добавим ... (если в 30 символах есть пробел)
        if (podcastSecondTitle.length()>30 && podcastSecondTitle.substring(0,30).contains(" ")) {
            // The overflow of line two, after its last space within 30 characters, opens the
            // description with '...', and line two gets '...' appended.
            String temp = podcastSecondTitle.substring(0, 30);
            textDescription="..."+podcastSecondTitle.substring(temp.lastIndexOf(" ") + 1)+" ";
            podcastSecondTitle = podcastSecondTitle.substring(0, temp.lastIndexOf(" "))+"...";
        }

        // текст последнего прочитанного тега; если description нет, разбирается он
        String tagText = titleText;

        Element XmlPubDate = XmlDocument.select("pubdate").first();
        if (XmlPubDate!=null) {
            try {

                tagText = XmlPubDate.text();
                tagText = convertStringDateToRussian(tagText);
                // For a date ending in 'HH:MM:SS +ZZZZ', length-14 to length-9 is 'HH:MM' and
                // everything before length-15 is the weekday and date, giving 'HH:MM, <weekday,
                // date>'; translation only changes the text ahead of the time.
                pubdate = tagText.substring(tagText.length() - 14, tagText.length() - 9) + ", " + tagText.substring(0, tagText.length() - 15);
            } catch (Exception ex) { // дата в неожиданном формате - оставляем как есть
                // A string shorter than 15 characters makes substring throw, so pubdate then holds
                // the whole translated text.
                pubdate = tagText;
            }

        } else {
            pubdate = "";
        }

            // 'itunes|duration' is jsoup's selector syntax for the namespaced tag itunes:duration.
            Element XmlDuration = XmlDocument.select("itunes|duration").first();
            if (XmlDuration!=null) {
                tagText = XmlDuration.text();
                duration = tagText;
            }
            else
                duration="";
            // With no description, tagText still holds the duration, date or title read last, in
            // that order of preference, and that string is what gets parsed below.
            Element XmlDescription = XmlDocument.select("description").first();
            if (XmlDescription!=null) {
                tagText = XmlDescription.text();
            }
            // text() yields escaped markup inside the description as plain characters, and parsing
            // it again turns that back into elements.
            Document DescriptionDocument = Jsoup.parse(tagText);

        Element XmlImg = DescriptionDocument.select("img").first();
        // With no <img>, img falls back to the whole tagText string, not to an empty one.
        if (XmlImg!=null) {
            img = XmlImg.attr("src");
        } else img = tagText;

        // Both tags must be found, the description past position 12; the link is the text between
        // fixed offsets from them, and otherwise linkUrl stays null.
        if ((podcastXmlSource.indexOf("<link>")>0) && (podcastXmlSource.indexOf("<description>")>12))
            linkUrl = podcastXmlSource.substring( podcastXmlSource.indexOf("<link>")+9,
                    podcastXmlSource.indexOf("<description>")-12);

        Elements OtherTags = DescriptionDocument.select("p");
         // последний <p> переносим в описание
        if (OtherTags.size()>1) {
             // Only with two or more paragraphs does the last one move to the description, after
             // any '...' overflow from line two; a single paragraph stays in the persons list.
             textDescription = textDescription + OtherTags.get(OtherTags.size() - 1).text();
             OtherTags.remove(OtherTags.size() - 1);
        }

        // добавляем ⌚дату [длительность]
        if (!textDescription.isEmpty())
             textDescription = textDescription + "\n⌚" +pubdate+ " ["+duration+"]";
        else textDescription = "⌚" +pubdate+ " ["+duration+"]";

        // Each remaining paragraph becomes one CRLF-terminated line.
        personsList="";
        for (Element currentP: OtherTags)
            personsList=personsList + currentP.text() + "\r\n";

        personsList = personsList.replace(" ,",",");
        // The final CRLF is stripped only when the list is longer than 4 characters, so a
        // 2-character line plus CRLF keeps it.
        if (personsList.length()>4) personsList = personsList.substring(0, personsList.length()-2);


        // The CDN prefix must occur after position 0; the URL runs from the prefix through the
        // first '.mp3', trying https before http, and otherwise the field holds 'error ' plus the
        // whole source.
        if ((podcastXmlSource.indexOf("https://cdn.echo.msk.ru/snd/")>0) && (podcastXmlSource.indexOf(".mp3")>0))
            mp3Url = podcastXmlSource.substring(podcastXmlSource.indexOf("https://cdn.echo.msk.ru/snd/"),
                    podcastXmlSource.indexOf(".mp3")+4);
        else if ((podcastXmlSource.indexOf("http://cdn.echo.msk.ru/snd/")>0) && (podcastXmlSource.indexOf(".mp3")>0))
            mp3Url = podcastXmlSource.substring(podcastXmlSource.indexOf("http://cdn.echo.msk.ru/snd/"),
                    podcastXmlSource.indexOf(".mp3")+4);
        else mp3Url = "error "+podcastXmlSource;
    }

    /**
     * Getters turn a field that was never set into an empty string; getLinkUrl alone returns null
     * as is.
     */
    public String getPodcastFirstTitle() {if (podcastFirstTitle!=null) return podcastFirstTitle; else return "";}

    public String getPodcastSecondTitle() {
        if (podcastSecondTitle!=null) return podcastSecondTitle; else return "";
    }

    public String getDuration() {
        if (duration!=null) return duration; else return "";
    }

    public String getTextDescription() {
        if (textDescription!=null) return textDescription; else return "";
    }

    public String getLinkUrl() {return linkUrl;}

    public String getImg() {
        if (img!=null)  return img;
        else return "";
    }

    public String getPersonsList() {
        if (personsList!=null) return personsList; else return "";
    }

    public String getPubdate() {
        if (pubdate!=null) return pubdate; else return "";
    }

    public String getMp3Url() {  if (mp3Url!=null) return mp3Url; else return "";}

    /**
     * Only the first weekday abbreviation found, in Mon to Sun order, is replaced with its Russian
     * full name, then the first month abbreviation with its genitive Russian name; every
     * occurrence of that one abbreviation is replaced.
     */
    public String convertStringDateToRussian(String XmlrawPubDate) {
        String rawPubDate = XmlrawPubDate;
        String [] weekdaysEn = {"Mon","Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        String [] weekdaysRus = {"Понедельник","Вторник", "Среда", "Четверг", "Пятница","Суббота", "Воскресенье"};
        String [] monthsEn = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
        String [] monthsRus = {"Января","Февраля","Марта","Апреля","Мая","Июня","Июля","Августа","Сентября","Октября","Ноября","Декабря"};
        for(int i=0; i< weekdaysEn.length; i++) {
            // The Cyrillic names contain no Latin abbreviation, so the month pass cannot match
            // inside a translated weekday.
            if(XmlrawPubDate.contains(weekdaysEn[i])) { rawPubDate = XmlrawPubDate.replace(weekdaysEn[i], weekdaysRus[i]); break;}
        }
        for(int i=0; i< monthsEn.length; i++) {
            if(rawPubDate.contains(monthsEn[i])) { rawPubDate = rawPubDate.replace(monthsEn[i], monthsRus[i]); break;}
        }
        return rawPubDate;
    }

}
