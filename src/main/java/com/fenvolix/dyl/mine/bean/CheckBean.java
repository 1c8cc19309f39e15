package com.fenvolix.dyl.mine.bean;

/**
 * One checkbox of the publish screen's age grid: the age id, its text and whether it is checked.
 */
public class CheckBean {

    /**
     * The age id that identifies the box; content is only its label.
     */
    private int id;
    private String content;
    private boolean seclect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSeclect() {
        return seclect;
    }

    /**
     * Changes only this bean; the grid shows it only after being redrawn.
     */
    public void setSeclect(boolean seclect) {
        this.seclect = seclect;
    }
}
