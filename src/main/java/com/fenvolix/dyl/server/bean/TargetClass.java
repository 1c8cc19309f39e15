package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * A target group with the classifications offered for it.
 */
public class TargetClass {

    private int targetId;
    private String name;
    /**
     * A singular name holding a list; the key must stay "classification" for parsing.
     */
    private List<TargetClassChild> classification;

    public int getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }

    public List<TargetClassChild> getClassification() {
        return classification;
    }
}
