package com.fenvolix.dyl.info.holder;

import com.fenvolix.dyl.mine.bean.OrderSimpleInfo;

/**
 * Pairs an order with its list position, so a receiver can tell which row the order came from.
 */
public class OrderInfoHolder {
    private OrderSimpleInfo orderInfo;
    private int position;

    /**
     * The position is stored as given and is not checked against any list size.
     */
    public OrderInfoHolder(int position, OrderSimpleInfo orderInfo) {
        this.orderInfo = orderInfo;
        this.position = position;
    }

    public OrderSimpleInfo getOrderInfo() {
        return orderInfo;
    }

    public int getPosition() {
        return position;
    }
}
