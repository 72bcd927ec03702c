/*
 * Holds one station's rank, picture resource, name, stream URL and up to two genres, and converts
 * itself into a GridItem for a grid list.
 */
package com.lorvolin.e1.pars.parsers;

import com.lorvolin.e1.pars.adapters.GridItem;

public class Radio {
    Integer inTop;
    int pic;
    String name;
    String url;
    String kbps;
    Genre genre;
    Genre genre2;
    boolean isHit = false;

    /**
     * This constructor leaves kbps and genre2 unset.
     */
    public Radio(int inTop, String name, Genre genre, int pic, String url) {
        this.name = name;
        this.genre = genre;
        this.pic = pic;
        this.url = url;
        this.isHit = false;
        this.inTop=inTop;
    }

    /**
     * Only name, position and url vary per station; the other GridItem arguments are fixed
     * literals.
     */
    public GridItem getGridItem(int position){
        return new GridItem("*",name,
                position,
                1,
                "r","online", url);
    }

    public Genre getGenre() {
        return genre;
    }

    public boolean isHit() {
        return isHit;
    }

    public Genre getGenre2() {
        return genre2;
    }

    public void setGenre2(Genre genre2) {
        this.genre2 = genre2;
    }



}
