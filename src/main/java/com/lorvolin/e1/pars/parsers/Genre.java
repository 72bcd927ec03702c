/*
 * Categories a Radio station can be tagged with, as genre or genre2.
 */
package com.lorvolin.e1.pars.parsers;

enum Genre {
    POP, DANCE, ROCK, RELAX, HUMOUR, RAP, INDY, TALK
}
