package com.fenvolix.dyl.server.bean;

/**
 * Result of submitting a service order: the order to pay, with the amount to pay in price.
 */
public class ResultOrder {

    private Order order;

    public Order getOrder() {
        return order;
    }

    public static class Order {

        private int id;
        /**
         * A double, so round it before showing the amount to pay.
         */
        private double price;
        /**
         * The text order number; id is the separate numeric key.
         */
        private String orderNo;
        private String title;

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getTitle() {
            return title;
        }
    }
}
