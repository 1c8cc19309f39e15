/*
 * Wraps each entry of a letter-sectioned list. The two-argument constructor makes a header row
 * that holds a letter, while the single-argument one wraps an item T with isHeader false and
 * letter null.
 */
package com.fenvolix.dyl.db;

/**
 * 构造City/District列表头部数据
 */
public class HeaderAndBody<T> {

    private String letter;
    private boolean isHeader;
    private T t;

    public HeaderAndBody(boolean isHeader, String letter) {
        this.isHeader = isHeader;
        this.letter = letter;
    }

    public HeaderAndBody(T t) {
        this.t = t;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
