package com.fenvolix.dyl.server.bean;

/**
 * One element of the classifiIdJson list sent to the category list: cid is a classification id,
 * isParent "1" for a main classification and "0" for a child.
 */
public class ClassTypeRequestBean {

    /**
     * Both values are strings, so isParent is the text "1" or "0", not a number.
     */
    private String isParent;
    private String cid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIsParent(String isParent) {
        this.isParent = isParent;
    }
}
