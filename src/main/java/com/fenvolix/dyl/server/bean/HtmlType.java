/*
 * Holds one integer telling which kind of HTML5 page to display; TYPE_BAITIAO, 1, is the only
 * named value.
 */
package com.fenvolix.dyl.server.bean;

/**
 * html5页面显示的类型
 */

public class HtmlType {
    public final static int TYPE_BAITIAO = 1;

    private int htmlType;

    public int getHtmlType() {
        return htmlType;
    }

    public void setHtmlType(int htmlType) {
        this.htmlType = htmlType;
    }
}
