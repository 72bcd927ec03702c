/*
 * Pairs a Genre with an int rank and a translation string; the constructor sets all three
 * package-private fields.
 */
package com.lorvolin.e1.pars.parsers;

public class GenreEntry {
    int rank;
    Genre genre;
    String ruTranslation;

    public GenreEntry(int rank, Genre genre, String ruTranslation) {
        this.rank = rank;
        this.genre = genre;
        this.ruTranslation = ruTranslation;
    }


}
