/*
 * Nests the order under result beside code and msg, matching the reply's shape; getters and
 * setters at each level let the parser fill it by key.
 */
package com.fenvolix.dyl.mine.bean;

/**
 * Order detail response, parsed with fastjson; code "0" is success and result.order the order.
 */
public class OrderDetailRusultBean {

    private String code;
    private String msg;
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
     * Static, so it can be built without an outer instance; order stays null when the reply has no
     * such key.
     */
    public static class ResultBean {

        private OrderSimpleInfo order;

        public OrderSimpleInfo getOrder() {
            return order;
        }

        public void setOrder(OrderSimpleInfo order) {
            this.order = order;
        }
    }
}
