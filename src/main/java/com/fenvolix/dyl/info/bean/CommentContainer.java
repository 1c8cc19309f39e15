/*
 * Holds one article comment in a single field, null until assigned.
 */
package com.fenvolix.dyl.info.bean;

public class CommentContainer {
    private ArticleComment comment;

    public ArticleComment getComment() {
        return comment;
    }

    public void setComment(ArticleComment comment) {
        this.comment = comment;
    }
}
