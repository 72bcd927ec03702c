package com.lorvolin.e1.pars.parsers;

public class Genreric {
    int rank;
    Genre genre;
    String ruTranslation;

    public Genreric(int rank, Genre genre, String ruTranslation) {
        this.rank = rank;
        this.genre = genre;
        this.ruTranslation = ruTranslation;
    }


}
