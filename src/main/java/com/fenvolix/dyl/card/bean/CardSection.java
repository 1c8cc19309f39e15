/*
 * Wraps an ActivityCard or a VipCard as a section-list item and records which kind in cardType, or
 * builds a header row with an empty title.
 */
package com.fenvolix.dyl.card.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CardSection extends SectionEntity<CardDetail> {

    public static int TYPE_VIP = 1;
    public static int TYPE_ACTIVITY = 2;
    private boolean isFirst = false;
    private int cardType ;

    public CardSection(ActivityCard card ) {
        super(card);
        cardType = TYPE_ACTIVITY ;
    }

    public CardSection(VipCard card ) {
        super(card);
        cardType = TYPE_VIP ;
    }

    /**
     * Header rows leave cardType at 0, which matches neither TYPE_VIP nor TYPE_ACTIVITY.
     */
    public CardSection(boolean isHeader) {
        super(isHeader, "");
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setResId(int resId) {
        t.setResId(resId);
    }




}
