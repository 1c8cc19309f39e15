package com.fenvolix.dyl.card.bean;

import java.io.Serializable;

/**
 * Discount card (折扣卡). id is the user-card id in the user's lists and the card id in the sale
 * lists; rateValue is the discount rate as a decimal string, e.g. "0.8". resId is the background the
 * list gave the card, kept as a field so it survives the JSON round-trip to the detail screen.
 */
public class ActivityCard implements Serializable {

    private int id;
    private String rateName;
    private String rateValue;
    private double price;
    private String rule;
    private int resId;

    public int getId() {
        return id;
    }

    public String getRateName() {
        return rateName;
    }

    public String getRateValue() {
        return rateValue;
    }

    public double getPrice() {
        return price;
    }

    public String getRule() {
        return rule;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
