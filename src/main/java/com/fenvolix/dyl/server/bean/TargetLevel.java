package com.fenvolix.dyl.server.bean;

/**
 * A target group shown as an icon on the service tab; id 0 stands for all groups.
 */
public class TargetLevel {

    /**
     * 0 means all groups, so it must not be the id of a real group.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
