/*
 * Extracts a two-line title and an optional reader credit from one HTML fragment in the
 * constructor. getLinkHref rebuilds the audio URL from the fragment's serialized HTML on each
 * call.
 */
package com.lorvolin.e1.pars.parsers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class StarParser {
    public String linkHref;
    public String linkText = null;
    public String linkTextAuthor = null;
    public String linkTextSub = null;
    private String text;

    private Document starItemHtml;

    public StarParser(String starItemHtml) {
        this.starItemHtml = Jsoup.parse(starItemHtml);

        // Needs at least one <a> in the fragment, since first() gives null when none is found.
        linkText = this.starItemHtml.select("a").first().text();
        linkTextAuthor = "";
        linkTextSub = "";

        if (linkText.contains(". Читает"))
            {
                // In 'Title. Читает Name', +2 skips '. ', so the author becomes 'Читает Name' and
                // the title 'Title'.
                linkTextAuthor = linkText.substring(linkText.lastIndexOf(". Читает")+2, linkText.length());
                linkText = linkText.substring(0, linkText.lastIndexOf(". Читает"));
            }

            if (linkText.length() > 20 && linkText.substring(0, 20).contains(" ")) { // заголовок 1-я строчка 20 символов, если он по-прежнему больше, то сдвинем слово в строчку 2
                // Cut at the last space within the first 20 characters; the rest, without that
                // space, goes to linkTextSub.
                text = linkText.substring(0, 20);
                linkTextSub=linkText.substring(text.lastIndexOf(" ")+1,linkText.length());
                linkText = linkText.substring(0, text.lastIndexOf(" "));
            }
    }



    public String getLinkHref() {
        String linkHref = starItemHtml.html();

        String link = "http://www.radiozvezda.ru/";
        // pos ends one character past 'source src='; with no '.mp3', pos1 is -1+4=3, below any
        // pos, which is at least 11, so the result is null.
        int pos = linkHref.indexOf("source src=") + 11;  // 11. source src
        pos=pos+1; // пропускаем символ после "source src="
        int pos1 = linkHref.indexOf(".mp3") + 4;
        if (pos < pos1)  {
            linkHref =  link + linkHref.substring(pos, pos1);
        } else {
            linkHref = null;
        }

        return linkHref;
    }

    public String getLinkText() {
        if (linkText!=null) return linkText; else return "";
    }

    public String getLinkTextSub() {
        if (linkTextSub!=null) return linkTextSub; else return "";
    }

    public String getLinkTextAuthor() {
        if (linkTextAuthor!=null) return linkTextAuthor; else return "";
    }
}
