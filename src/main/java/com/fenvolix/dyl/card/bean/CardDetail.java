package com.fenvolix.dyl.card.bean;

import java.io.Serializable;

/**
 * What every card shown in a list has in common: resId, the background the list gave the card. It is
 * a field so that it survives the JSON round-trip to the detail screen and the card extras.
 */
public class CardDetail implements Serializable {

    /**
     * Stays 0, which is not a valid resource id, until setResId is called.
     */
    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
