package com.fenvolix.dyl.bean;

/**
 * One age group from result.ages; selected is the UI state of the age filter.
 */
public class Age {

    private int id;
    private String age;
    private long createDate;
    /**
     * Not set from the server, so it defaults to false and parsed lists start with nothing
     * selected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
