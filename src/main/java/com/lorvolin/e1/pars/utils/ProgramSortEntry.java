package com.lorvolin.e1.pars.utils;

public class ProgramSortEntry implements Comparable {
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
    public int compareTo(Object p) {
        ProgramSortEntry that = (ProgramSortEntry) p;
        Double thisWeight = that.weight;
        Integer thisXmlPos = that.xmlPos;
        if (this.weight < thisWeight) return 1;
        else if (this.weight > thisWeight) return -1;
        else  {
            if (this.xmlPos > thisXmlPos) return 1;
            else if (this.xmlPos < thisXmlPos) return -1;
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
