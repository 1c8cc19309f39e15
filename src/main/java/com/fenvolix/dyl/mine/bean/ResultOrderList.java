/*
 * Holds the orders list of OrderSimpleInfo entries, read and written through a plain getter and
 * setter.
 */
package com.fenvolix.dyl.mine.bean;

import java.util.List;

public class ResultOrderList {
    private List<OrderSimpleInfo> orders;

    public List<OrderSimpleInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderSimpleInfo> orders) {
        this.orders = orders;
    }
}
