package com.fenvolix.dyl.card.bean;

/**
 * The order created when buying a discount card: its id and order number.
 */
public class ActCardOrder {

    private int id;
    private String orderNo;

    public int getId() {
        return id;
    }

    /**
     * Order number as text, kept apart from the numeric id.
     */
    public String getOrderNo() {
        return orderNo;
    }
}
