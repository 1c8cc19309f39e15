/*
 * Envelope of code, msg and the created order, each with a getter and a setter so that fastjson
 * can fill it. The nested ResultBean carries the order's id, price, order number and title.
 */
package com.fenvolix.dyl.video.bean;

/**
 * The order created to buy a channel, parsed with fastjson; code "0" is success and result is the
 * order itself.
 */
public class CreateChannelOrderBean {

    private String code;
    private String msg;
    /**
     * Stays null when the response carries no result, so read the order only after a null check.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so that the parser can build it without an outer CreateChannelOrderBean.
     */
    public static class ResultBean {

        private int id;
        /**
         * Kept as the double parsed from the response.
         */
        private double price;
        /**
         * Kept as text, so any leading zeros or letters in the order number stay as they were
         * received.
         */
        private String orderNo;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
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
    }
}
