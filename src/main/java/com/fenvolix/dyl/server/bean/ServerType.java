package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * A main service classification with its child classifications.
 */
public class ServerType {

    private int id;
    private String name;
    /**
     * Child classifications; null when the key is absent.
     */
    private List<SubType> child;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubType> getChild() {
        return child;
    }
}
