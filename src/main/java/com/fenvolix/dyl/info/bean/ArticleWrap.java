/*
 * Row model for the article list: a placeholder flagged as empty or banner, or a wrapped Article.
 * ArticleItemView checks isEmpty first and skips rows that have no article.
 */
package com.fenvolix.dyl.info.bean;

public class ArticleWrap {
    private boolean isEmpty;
    private boolean isBanner;
    private Article article;

    public ArticleWrap(boolean isEmpty, boolean isBanner) {
        this.isEmpty = isEmpty;
        this.isBanner = isBanner;
    }

    /**
     * Both flags stay false, so this row is treated as an article row.
     */
    public ArticleWrap(Article article) {
        this.article = article;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isBanner() {
        return isBanner;
    }

    public void setBanner(boolean banner) {
        isBanner = banner;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
