/*
 * Carries one boolean flag fixed at construction.
 */
package com.fenvolix.dyl.model;

public class FirstLocationDone {

    private boolean enabled;

    public FirstLocationDone(boolean enabled) {
        this.enabled = enabled;
    }

}
