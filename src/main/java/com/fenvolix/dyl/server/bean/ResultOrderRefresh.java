package com.fenvolix.dyl.server.bean;

/**
 * description: 服务订单状态刷新接口
 */
public class ResultOrderRefresh {

    /**
     * Response wrapper holding the order whose status was refreshed.
     */
    private OrderRefreshBean order;

    public OrderRefreshBean getOrder() {
        return order;
    }

    public void setOrder(OrderRefreshBean order) {
        this.order = order;
    }

}
