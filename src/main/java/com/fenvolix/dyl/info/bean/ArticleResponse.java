package com.fenvolix.dyl.info.bean;

/**
 * Whole body of the article list response; code 0 is success.
 */
public class ArticleResponse {

    /**
     * An int here, unlike the string codes of the fastjson beans, so compare with 0.
     */
    private int code;
    private String msg;
    private ArticleResult result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArticleResult getResult() {
        return result;
    }
}
