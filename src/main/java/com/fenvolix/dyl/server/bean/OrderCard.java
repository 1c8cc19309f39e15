/*
 * Carries the card details attached to a service order: the user card id, whether a discount or
 * cash card is available, the discount rate and the amount the card takes off. getCardType and
 * getRate turn the raw string fields into numbers.
 */
package com.fenvolix.dyl.server.bean;

import android.text.TextUtils;

/**
 * 服务订单中的卡的信息
 */

public class OrderCard {

    private String userCardId;
    // 是否有可用的卡（0：无，1：有折扣卡，2：有代金卡）
    private String isHaveAvailableCard;
    private String rateValue;
    // 订单能折扣了多钱，代金卡或者折扣卡都有这个值
    private double cardPrice;

    public String getIsHaveAvailableCard() {
        return isHaveAvailableCard;
    }

    public void setIsHaveAvailableCard(String isHaveAvailableCard) {
        this.isHaveAvailableCard = isHaveAvailableCard;
    }

    public String getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }

    public String getRateValue() {
        return rateValue;
    }

    public void setRateValue(String rateValue) {
        this.rateValue = rateValue;
    }

    /**
     * Maps "1" to 1 and "2" to 2. Null, empty, "0" and any other string all give 0.
     */
    public int getCardType(){
        int type = 0;
        if(!TextUtils.isEmpty(isHaveAvailableCard)){
            if(!isHaveAvailableCard.equals("0")){
                if(isHaveAvailableCard.equals("1")){
                    type = 1;
                }else if(isHaveAvailableCard.equals("2")){
                    type = 2;
                }
            }
        }
        return type;
    }

    public double getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(double cardPrice) {
        this.cardPrice = cardPrice;
    }

    /**
     * 返回折扣率，不传递的时候返回 1
     * @return
     */
    public double getRate(){
        // Parses rateValue directly, so "0.8" gives 0.8. A non-numeric string makes
        // Double.parseDouble throw NumberFormatException.
        return TextUtils.isEmpty(rateValue) ? 1 : Double.parseDouble(rateValue);
    }
}
