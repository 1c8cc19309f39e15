/*
 * Mirrors the reply of the merchant's article list as three nested levels: code and msg beside a
 * result holding the articles list. Every field has a getter and setter so the parser can fill it
 * by key, which means field names must match the reply's keys exactly. Code is a String, so
 * callers compare it with "0" rather than as a number.
 */
package com.fenvolix.dyl.mine.bean;

import java.util.List;

/**
 * One page of the merchant's own articles, parsed with fastjson; code "0" is success. isShow "1"
 * means the article is shown in the feed.
 */
public class InfoManageResultBean {

    private String code;
    private String msg;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Stays null when the reply has no articles key, which is not the same as an empty list.
         */
        private List<ArticlesBean> articles;

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        public void setArticles(List<ArticlesBean> articles) {
            this.articles = articles;
        }

        /**
         * One article row. isShow is a String, so callers compare it with "1" rather than as a
         * boolean, and a missing key leaves it null.
         */
        public static class ArticlesBean {

            private String articleId;
            private String title;
            private String cover;
            /**
             * A plain int, so a reply without viewCount leaves 0, not null.
             */
            private int viewCount;
            private String isShow;

            public String getArticleId() {
                return articleId;
            }

            public void setArticleId(String articleId) {
                this.articleId = articleId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getViewCount() {
                return viewCount;
            }

            public void setViewCount(int viewCount) {
                this.viewCount = viewCount;
            }

            public String getIsShow() {
                return isShow;
            }

            public void setIsShow(String isShow) {
                this.isShow = isShow;
            }
        }
    }
}
