/*
 * Pairs a track file name with its play count; title is set separately from the name.
 */
package com.lorvolin.e1.pars.utils;

public class TopEntry {
    public String title;
    public String name;
    public Integer count;

    public TopEntry(String _name, Integer _count) {
        name = _name;
        count = _count;
    }


}
