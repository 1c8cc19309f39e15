package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * A classification under a target group. Main classifications carry a child list (possibly
 * empty); child classifications have none.
 */
public class TargetClassChild {

    private int id;
    private String name;
    /**
     * Test for null to tell a child from a main classification, since an empty list still marks a
     * main one.
     */
    private List<TargetClassChild> child;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TargetClassChild> getChild() {
        return child;
    }
}
