package com.fenvolix.dyl.info.bean;

import java.util.List;

/**
 * Result of the article list response: one page of articles, null when the key is absent.
 */
public class ArticleResult {

    private List<Article> articles;

    /**
     * Returns the field itself, not a copy.
     */
    public List<Article> getArticles() {
        return articles;
    }
}
