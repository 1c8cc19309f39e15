package com.fenvolix.dyl.card.bean;

/**
 * Member card (会员卡). Dates are shown as sent. isCount "1" marks a card counted in uses
 * (cardUseCount of cardCount), isExperience "1" a trial card; state "1" is a valid card and any
 * other state an expired one. resId is the background the list gave the card, kept as a field so it
 * survives the JSON round-trip to the detail screen.
 */
public class VipCard {

    private int id;
    private String title;
    private String cardNo;
    private String beginDate;
    private String endDate;
    private String detailInfo;
    private String businessName;
    private double price;
    private int cardCount;
    private int cardUseCount;
    private String isCount;
    private String isExperience;
    private String state;
    private int resId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getBusinessName() {
        return businessName;
    }

    public double getPrice() {
        return price;
    }

    public int getCardCount() {
        return cardCount;
    }

    public int getCardUseCount() {
        return cardUseCount;
    }

    public String getState() {
        return state;
    }

    public boolean isCount() {
        return "1".equals(isCount);
    }

    public boolean isExperienceCard() {
        return "1".equals(isExperience);
    }

    public boolean isOutTime() {
        return !"1".equals(state);
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
