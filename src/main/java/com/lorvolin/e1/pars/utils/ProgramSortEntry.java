/*
 * Holds one program's XML, title and position in its source and orders entries by weight, highest
 * first. Entries of equal weight are ordered by ascending xmlPos, so they keep their source order.
 */
package com.lorvolin.e1.pars.utils;

public class ProgramSortEntry implements Comparable<ProgramSortEntry> {
    public String xml;
    public Double weight;
    public String title;
    public Integer xmlPos;

    public ProgramSortEntry(String xml, String title, Integer xmlPos) {
        this.xml = xml;
        this.title = title;
        this.xmlPos = xmlPos;
    }


    @Override
    public int compareTo(ProgramSortEntry that) {
        // Weight and xmlPos must be set before sorting, since both are unboxed here. E.g. weights
        // 3.0 and 5.0 return 1, which places the 5.0 entry first.
        if (this.weight < that.weight) return 1;
        else if (this.weight > that.weight) return -1;
        else  {
            if (this.xmlPos > that.xmlPos) return 1;
            else if (this.xmlPos < that.xmlPos) return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "ProgramSortEntry{" +
                ", weight=" + weight +
                ", title='" + title + '\'' +
                ", xmlPos=" + xmlPos +
                "xml='" + xml + '\'' +
                '}' ;
    }
}
