/*
 * Wraps the single order returned by the service-order status refresh call, typed as the mine
 * package's OrderSimpleInfo.
 */
package com.fenvolix.dyl.server.bean;

/**
 * description: 服务订单状态刷新接口
 */
public class ResultOrderRefresh {

    private com.fenvolix.dyl.mine.bean.OrderSimpleInfo order;

    public com.fenvolix.dyl.mine.bean.OrderSimpleInfo getOrder() {
        return order;
    }

    public void setOrder(com.fenvolix.dyl.mine.bean.OrderSimpleInfo order) {
        this.order = order;
    }

}
