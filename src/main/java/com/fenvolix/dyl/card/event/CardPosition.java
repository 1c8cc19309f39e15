/*
 * Holds one int list position, exposed through a getter only.
 */
package com.fenvolix.dyl.card.event;

public class CardPosition {
    private int position ;

    public int getPosition() {
        return position;
    }
}
