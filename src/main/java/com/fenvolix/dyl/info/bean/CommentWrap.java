/*
 * Row model for the comment list: an empty-state row, a divider row, or a wrapped ArticleComment.
 * ArticleCommentView tests isEmptyView before isDividerView, so a row with both flags set shows as
 * empty.
 */
package com.fenvolix.dyl.info.bean;

public class CommentWrap {
    private boolean isEmptyView;
    private boolean isDividerView;
    private ArticleComment articleComment;

    public CommentWrap(boolean isEmptyView, boolean isDividerView) {
        this.isEmptyView = isEmptyView;
        this.isDividerView = isDividerView;
    }

    /**
     * Leaves both flags false, which makes this a comment row.
     */
    public CommentWrap(ArticleComment articleComment) {
        this.articleComment = articleComment;
    }

    public boolean isEmptyView() {
        return isEmptyView;
    }

    public void setEmptyView(boolean emptyView) {
        isEmptyView = emptyView;
    }

    public boolean isDividerView() {
        return isDividerView;
    }

    public void setDividerView(boolean dividerView) {
        isDividerView = dividerView;
    }

    public ArticleComment getArticleComment() {
        return articleComment;
    }

    public void setArticleComment(ArticleComment articleComment) {
        this.articleComment = articleComment;
    }
}
