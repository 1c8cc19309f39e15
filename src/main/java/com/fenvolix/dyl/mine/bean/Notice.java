package com.fenvolix.dyl.mine.bean;

/**
 * One system notice; createDate is in epoch milliseconds.
 */
public class Notice {

    private String title;
    /**
     * A long, since epoch milliseconds overflow an int. A missing value reads as 0.
     */
    private long createDate;

    public String getTitle() {
        return title;
    }

    public long getCreateDate() {
        return createDate;
    }
}
