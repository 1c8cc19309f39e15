package com.fenvolix.dyl.card.bean;

/**
 * Member card (会员卡). Dates are shown as sent. isCount "1" marks a card counted in uses
 * (cardUseCount of cardCount), isExperienceCard "1" a trial card, isOutTime "1" an expired card
 * (the server's answer; state is only logged). The list's background (resId) is kept in CardDetail.
 */
public class VipCard extends CardDetail {

    private int id;
    private String title;
    private String cardNo;
    private String beginDate;
    private String endDate;
    private String detailInfo;
    private String businessName;
    private double price;
    /**
     * Total uses of a counted card; read together with cardUseCount.
     */
    private int cardCount;
    private int cardUseCount;
    private String isCount;
    private String isExperienceCard;
    private String isOutTime;
    private String state;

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

    /**
     * Uses spent so far; the remaining uses of a counted card are cardCount minus this, e.g. 10 -
     * 3 = 7.
     */
    public int getCardUseCount() {
        return cardUseCount;
    }

    public String getState() {
        return state;
    }

    /**
     * True only for the exact string "1"; null, "0" or any other value reads as false, the same
     * rule as the two flags below.
     */
    public boolean isCount() {
        return "1".equals(isCount);
    }

    public boolean isExperienceCard() {
        return "1".equals(isExperienceCard);
    }

    public boolean isOutTime() {
        return "1".equals(isOutTime);
    }
}
