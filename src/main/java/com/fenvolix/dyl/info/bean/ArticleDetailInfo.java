package com.fenvolix.dyl.info.bean;

import java.util.List;

/**
 * One page of an article's comments with its counts; isCollect and isPraise are 0/1 for the
 * requesting user.
 */
public class ArticleDetailInfo {

    /**
     * Holds one page only, so its size can be below commentCount.
     */
    private List<ArticleComment> comments;
    private int commentCount;
    private int praiseCount;
    private int isCollect;
    private int isPraise;

    public List<ArticleComment> getComments() {
        return comments;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Counts a comment just posted, so the shown count grows without reloading.
     */
    public void increaseCommentCount() {
        commentCount++;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * Counts a praise just made, so a later refresh of the counts keeps it.
     */
    public void increasePraiseCount() {
        praiseCount++;
    }

    public int getIsCollect() {
        return isCollect;
    }

    /**
     * Takes 0 or 1, the same values as the server's flag.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * No setter, unlike isCollect, so a praise made here changes only praiseCount.
     */
    public int getIsPraise() {
        return isPraise;
    }
}
