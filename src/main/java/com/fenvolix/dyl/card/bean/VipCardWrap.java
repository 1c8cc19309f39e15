/*
 * Models one row of the VIP card list as a card, a named divider or an empty-state placeholder,
 * depending on which constructor built it. The other fields keep their defaults, so readers tell
 * rows apart by isDivider, isEmpty and getCard; resId is set separately after construction.
 */
package com.fenvolix.dyl.card.bean;

/**
 * 包装VipCard
 */
public class VipCardWrap {

    private boolean isDivider;

    private String dividerName;

    private VipCard card;

    private boolean isEmpty;

    private int resId;

    public VipCardWrap(boolean isDivider, String dividerName) {
        this.isDivider = isDivider;
        this.dividerName = dividerName;
    }

    public VipCardWrap(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public VipCardWrap(VipCard card) {
        this.card = card;
    }

    public boolean isDivider() {
        return isDivider;
    }

    public String getDividerName() {
        return dividerName;
    }

    public VipCard getCard() {
        return card;
    }


    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}
