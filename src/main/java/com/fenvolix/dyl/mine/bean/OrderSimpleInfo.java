package com.fenvolix.dyl.mine.bean;

/**
 * One order of the user's list and of the order detail. state is "1" unpaid, "2" paid, "3" done,
 * "-1" cancelled; type "2" is a card order, "5" a channel order, anything else a service order.
 * Prices are in yuan, createDate in epoch milliseconds. Parsed by Gson (order list) and by fastjson
 * (order detail, through the setters).
 */
public class OrderSimpleInfo {

    /**
     * orderId is numeric and defaults to 0 when absent. orderNo stays a string.
     */
    private int orderId;
    private String orderNo;
    private String title;
    private String businessName;
    private String cover;
    private String detailInfo;
    private String type;
    /**
     * The raw string from the server. Use getStateInt where spaces or a missing value must be
     * tolerated.
     */
    private String state;
    /**
     * Amounts are in yuan and are held as double.
     */
    private double price;
    private double goodPrice;
    /**
     * The snake_case names match the JSON keys. Gson maps by field name and fastjson by setter
     * name, so renaming either one breaks parsing.
     */
    private double discount_card_price;
    private double discount_price;
    private double actual_payment;
    /**
     * A long, because epoch milliseconds do not fit in an int.
     */
    private long createDate;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The state as a number: -1, 1, 2 or 3; 0 when it is missing or not a number.
     */
    public int getStateInt() {
        // 0 matches no real state, so a missing state never passes a state check.
        if (state == null) {
            return 0;
        }
        try {
            // Surrounding spaces are dropped first. For example, "-1" gives -1, " 2 " gives 2, and
            // "paid" gives 0.
            return Integer.parseInt(state.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(double goodPrice) {
        this.goodPrice = goodPrice;
    }

    public double getDiscount_card_price() {
        return discount_card_price;
    }

    public void setDiscount_card_price(double discount_card_price) {
        this.discount_card_price = discount_card_price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public double getActual_payment() {
        return actual_payment;
    }

    public void setActual_payment(double actual_payment) {
        this.actual_payment = actual_payment;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
