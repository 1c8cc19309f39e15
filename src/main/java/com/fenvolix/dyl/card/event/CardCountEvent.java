package com.fenvolix.dyl.card.event;

/**
 * Card count for one tab of the card page: type 0 is the VIP cards, type 1 the activity cards.
 */
public class CardCountEvent {

    private int type;
    private int count;

    /**
     * Neither value is checked; a type other than 0 or 1 matches neither tab.
     */
    public CardCountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
