/*
 * Turns one podcast RSS item, given as raw text, into display strings; everything is computed in
 * the constructor and then read through getters. The title is split at its first colon and
 * rewrapped into two lines, the date is reordered but left untranslated, and the description is
 * parsed again as HTML to get an image, a closing paragraph and a persons list. The mp3 URL comes
 * from the enclosure tag's url attribute, and the link is cut between <link> and </link> in the
 * raw text.
 */
package com.lorvolin.e1.pars.parsers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TedParser {
    /**
     * Kept so the link can be found by string search after the parsed tree is built.
     */
    private String podcastXmlSource;

    private String img; // PodcastImageUrl - url картинки из тега description
    private String linkUrl;

    private String podcastSecondTitle; // заголовок 2-я строчка
    private String duration;
    private String textDescription; // последний <p>
    private String personsList; // все, кроме последнего <p>
    private String pubdate; // PodcastPubDate
    private String mp3Url; // url подкаста
    private String podcastFirstTitle;

    public TedParser(String podcastXmlSource) {
        this.podcastXmlSource = podcastXmlSource;
        ParsePodcastHtml();
    }

    private void ParsePodcastHtml(){

        Document XmlDocument = Jsoup.parse(podcastXmlSource);

        String titleText="";
        // Tag names are lowercased by the jsoup HTML parser, so the selectors below are written in
        // lower case.
        Element XmlTitle = XmlDocument.select("title").first();
        if (XmlTitle!=null)
        {
            titleText = XmlTitle.text();
        }

        // Разбираем заголовок
        textDescription= "";
        podcastSecondTitle= "";

        // 'Host: Talk' gives line one 'Host' and, after skipping the colon and the space after it,
        // line two 'Talk'.
        if (titleText.contains(":") && titleText.indexOf(":")>0){
            podcastFirstTitle = titleText.substring(0,titleText.indexOf(":")).trim();
            // At least one character must follow ': ', e.g. 'ab: c' gives 5-2=3 > 2, while 'ab:'
            // leaves line two empty.
            if (titleText.length()-titleText.indexOf(":") > 2)
                podcastSecondTitle = titleText.substring(titleText.indexOf(":")+2,titleText.length());
        } else podcastFirstTitle = titleText;


        if (podcastFirstTitle.length()>20 && podcastFirstTitle.substring(0,20).contains(" ")){
            // A first line over 20 characters is cut at its last space within 20, and the cut-off
            // words go in front of line two, separated by a space.
            String temp = podcastFirstTitle.substring(0,20);
            podcastSecondTitle = podcastFirstTitle.substring(temp.lastIndexOf(" ")+1) +" "+podcastSecondTitle;
            podcastFirstTitle = "" + podcastFirstTitle.substring(0,temp.lastIndexOf(" "));
        }

        if (podcastSecondTitle.length()>30 && podcastSecondTitle.substring(0,30).contains(" ")) {
            // A second line over 30 characters keeps the words up to its last space within 30 plus
            // '...', and the rest opens the description after '...'.
            String temp = podcastSecondTitle.substring(0, 30);
            textDescription="..."+podcastSecondTitle.substring(temp.lastIndexOf(" ") + 1)+" ";
            podcastSecondTitle = podcastSecondTitle.substring(0, temp.lastIndexOf(" "))+"...";
        }

        // текст последнего прочитанного тега; если description нет, разбирается он
        String tagText = titleText;

        // Разбираем пубдату
        Element XmlPubDate = XmlDocument.select("pubdate").first();
        if (XmlPubDate!=null) {
            try {
                tagText = XmlPubDate.text();
                // The raw date is sliced directly, so with a trailing 'HH:MM:SS +ZZZZ' the result
                // reads 'HH:MM, <weekday, date>' in the source language; strings under 15
                // characters throw and are kept whole.
                pubdate = tagText.substring(tagText.length()-14,tagText.length()-9) +", "+tagText.substring(0,tagText.length()-15);
            }  catch (Exception ex){
                // дата в неожиданном формате - оставляем как есть
                pubdate = tagText;
            }
        } else pubdate = "";

        // Длительность
        Element XmlDuration = XmlDocument.select("itunes|duration").first();
        // 'itunes|duration' selects the namespaced itunes:duration tag in jsoup syntax.
        if (XmlDuration!=null) {
            tagText = XmlDuration.text();
            duration=tagText;
        } else duration="";

        // Description / img / p - в дальнейшем список участников
        Element XmlDescription = XmlDocument.select("description").first();
        // Without a description, tagText keeps the duration, date or title read last, and that
        // text is parsed instead.
        if (XmlDescription!=null) {
            tagText = XmlDescription.text();
        }
        Document DescriptionDocument = Jsoup.parse(tagText);
        // Ссылка на файл из тега <enclosure url="...">
        String mp3UrlFromTag = XmlDocument.select("enclosure").attr("url"); // Получаем url из атрибута url
        // jsoup's Elements.attr returns the first matching element's value or an empty string, so
        // with no enclosure mp3Url ends up empty.
        if (mp3UrlFromTag!=null) {
            mp3Url = mp3UrlFromTag;
        } else mp3Url = "";

        // When the description has no <img>, img takes the whole tagText string.
        Element XmlImg = DescriptionDocument.select("img").first();
        if (XmlImg!=null) {
            img = XmlImg.attr("src");
        } else img = tagText;

        // The link is the text between fixed offsets from <link> and </link>; if either tag is not
        // found, linkUrl stays null.
        if ((podcastXmlSource.indexOf("<link>")>0) && (podcastXmlSource.indexOf("</link>")>2))
            linkUrl = podcastXmlSource.substring( podcastXmlSource.indexOf("<link>")+9,
                    podcastXmlSource.indexOf("</link>")-2);

        Elements OtherTags = DescriptionDocument.select("p");
        if (OtherTags.size()>1) {
            // With two or more paragraphs the last is appended to the description and removed, so
            // the persons list holds the others; one paragraph stays a person line.
            textDescription = textDescription + OtherTags.get(OtherTags.size() - 1).text();
            OtherTags.remove(OtherTags.size() - 1);
        }

        // добавляем ⌚дату [длительность]
        if (!textDescription.isEmpty())
             textDescription = textDescription + "\n⌚" +pubdate+ " ["+duration+"]";
        else textDescription = "⌚" +pubdate+ " ["+duration+"]";

        // Each remaining paragraph adds its text plus CRLF.
        personsList = "";
        for (Element currentP: OtherTags)
            personsList=personsList + currentP.text() + "\r\n";

        personsList = personsList.replace(" ,",",");
        // The trailing CRLF is removed only for lists longer than 4 characters.
        if (personsList.length()>4) personsList = personsList.substring(0, personsList.length()-2);
    }

    /**
     * Unset fields read as empty strings; getLinkUrl may return null.
     */
    public String getPodcastFirstTitle() {
        if (podcastFirstTitle!=null) return podcastFirstTitle; else return "";
    }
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
        if (img!=null)  return img; else return "";
    }
    public String getPersonsList() {
        if (personsList!=null) return personsList; else return "";
    }
    public String getPubdate() {
        if (pubdate!=null) return pubdate; else return "";
    }
    public String getMp3Url() {
        if (mp3Url!=null) return mp3Url; else return "";
    }


    /**
     * The first matching weekday abbreviation is replaced by its Russian full name, then the first
     * matching month by its genitive Russian name, each for all its occurrences; the Cyrillic
     * results cannot match a later Latin abbreviation.
     */
    public String convertStringDateToRussian(String XmlrawPubDate) {
        String rawPubDate = XmlrawPubDate;
        String [] weekdaysEn = {"Mon","Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        String [] weekdaysRus = {"Понедельник","Вторник", "Среда", "Четверг", "Пятница","Суббота", "Воскресенье"};
        String [] monthsEn = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
        String [] monthsRus = {"Января","Февраля","Марта","Апреля","Мая","Июня","Июля","Августа","Сентября","Октября","Ноября","Декабря"};
        for(int i=0; i< weekdaysEn.length; i++) {
            if(XmlrawPubDate.contains(weekdaysEn[i])) { rawPubDate = XmlrawPubDate.replace(weekdaysEn[i], weekdaysRus[i]); break;}
        }
        for(int i=0; i< monthsEn.length; i++) {
            if(rawPubDate.contains(monthsEn[i])) { rawPubDate = rawPubDate.replace(monthsEn[i], monthsRus[i]); break;}
        }
        return rawPubDate;
    }

}
