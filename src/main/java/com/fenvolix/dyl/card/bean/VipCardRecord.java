/*
 * Represents one line of a VIP card record list: a content row, or a header or footer row when
 * isHeaderOrFooter is true, both using the same text field. The no-argument constructor gives a
 * content row with null content.
 */
package com.fenvolix.dyl.card.bean;

public class VipCardRecord {
    private boolean isHeaderOrFooter = false;
    private String content;

    public VipCardRecord() {

    }

    public VipCardRecord(boolean isHeaderOrFooter, String content) {
        this.isHeaderOrFooter = isHeaderOrFooter;
        this.content = content;
    }

    public boolean isHeaderOrFooter() {
        return isHeaderOrFooter;
    }

    public void setHeaderOrFooter(boolean headerOrFooter) {
        isHeaderOrFooter = headerOrFooter;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
