/*
 * The value is fixed at construction and there is no setter, so holders are read-only.
 */
package com.fenvolix.dyl.im.event;

/**
 * 对int值的一层包装
 */

public class IntHolder {
    private int value;

    public IntHolder(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
