package com.fenvolix.dyl.card.bean;

/**
 * Discount card (折扣卡). id is the user-card id in the user's lists and the card id in the sale
 * lists; rateValue is the discount rate as a decimal string, e.g. "0.8". The list's background (resId)
 * is kept in CardDetail, which also makes the card Serializable.
 */
public class ActivityCard extends CardDetail {

    private int id;
    private String rateName;
    private String rateValue;
    private double price;
    private String rule;

    /**
     * Which id this is depends on the list the card came from, so use it only with that list's
     * requests.
     */
    public int getId() {
        return id;
    }

    public String getRateName() {
        return rateName;
    }

    public String getRateValue() {
        return rateValue;
    }

    /**
     * A double, so format it for display, e.g. with DecimalFormat("#.##"), rather than printing
     * the raw value.
     */
    public double getPrice() {
        return price;
    }

    public String getRule() {
        return rule;
    }
}
