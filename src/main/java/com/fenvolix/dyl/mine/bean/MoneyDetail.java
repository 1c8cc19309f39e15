package com.fenvolix.dyl.mine.bean;

/**
 * One wallet account flow entry. state "2" is money going out, any other state money coming in;
 * createDate is in epoch milliseconds.
 */
public class MoneyDetail {

    private String info;
    /**
     * A long, because epoch milliseconds are far beyond the int range.
     */
    private long createDate;
    /**
     * Compared as a string, so a missing state counts as incoming.
     */
    private String state;
    private double price;

    public String getInfo() {
        return info;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getState() {
        return state;
    }

    public double getPrice() {
        return price;
    }
}
