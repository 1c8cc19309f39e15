/*
 * Holds the card lists from a server result: activity cards in discountCards and VIP cards in
 * serviceCard. Either list may be null, so the fragments check before they iterate.
 */
package com.fenvolix.dyl.card.bean;

import java.util.List;

public class ResultCard {

    private List<ActivityCard> discountCards;
    private List<VipCard> serviceCard;

    public List<ActivityCard> getDiscountCards() {
        return discountCards;
    }

    public void setDiscountCards(List<ActivityCard> discountCards) {
        this.discountCards = discountCards;
    }

    public List<VipCard> getServiceCard() {
        return serviceCard;
    }

    public void setServiceCard(List<VipCard> serviceCard) {
        this.serviceCard = serviceCard;
    }


}
