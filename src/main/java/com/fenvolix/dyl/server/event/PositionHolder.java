/*
 * Wraps one int position set in the constructor; classes in the same package may also write the
 * field directly.
 */
package com.fenvolix.dyl.server.event;

public class PositionHolder {

    int position;

    public PositionHolder(int position) {
        super();
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
