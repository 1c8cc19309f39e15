/*
 * Holds the single ActCardOrder carried in a result, with a plain getter and setter.
 */
package com.fenvolix.dyl.card.bean;

public class ResultActOrder {
    private ActCardOrder order;

    public ActCardOrder getOrder() {
        return order;
    }

    public void setOrder(ActCardOrder order) {
        this.order = order;
    }
}
