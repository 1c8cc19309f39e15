package com.fenvolix.dyl.info.bean;

/**
 * One article of a feed or a shop. cover holds one to three image urls joined by ";"; createDate
 * is in epoch milliseconds.
 */
public class Article {

    private String articleId;
    private String title;
    private String cover;
    private long createDate;
    private String businessName;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Split on ";" to get the images, e.g. "a.jpg;b.jpg" gives two.
     */
    public String getCover() {
        return cover;
    }

    /**
     * Already milliseconds: pass it to Date as is, not times 1000.
     */
    public long getCreateDate() {
        return createDate;
    }

    public String getBusinessName() {
        return businessName;
    }
}
