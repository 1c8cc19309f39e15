/*
 * An id and name pair, exposed through getters only.
 */
package com.fenvolix.dyl.server.bean;

/**
 * A child service classification.
 */
public class SubType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
