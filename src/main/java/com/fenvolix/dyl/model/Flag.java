package com.fenvolix.dyl.model;

/**
 * Wraps a single boolean fixed at construction; nothing shown reads it back.
 */
public class Flag {

    private boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }

}
