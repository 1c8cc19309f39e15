package com.fenvolix.dyl.info.holder;

import com.fenvolix.dyl.mine.bean.OrderSimpleInfo;

/**
 * Pairs an order with the action chosen on its row: 1 pay, 2 cancel, 3 comment, 4 detail,
 * 5 delete.
 */
public class OrderInfoHolder {
    private OrderSimpleInfo orderInfo;
    private int action;

    /**
     * The action is stored as given and is not checked against the known codes.
     */
    public OrderInfoHolder(int action, OrderSimpleInfo orderInfo) {
        this.orderInfo = orderInfo;
        this.action = action;
    }

    public OrderSimpleInfo getOrderInfo() {
        return orderInfo;
    }

    public int getAction() {
        return action;
    }
}
