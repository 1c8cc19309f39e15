/*
 * Carries one page of hot services as fastjson fills it through the setters: code tells success,
 * result wraps serviceList, and each ServiceListBean holds one service's id, title, cover, price
 * and oldPrice. There is no msg field, so a message in the response is not kept. Missing keys
 * leave fields null or 0, so reading serviceList needs a null check on result first.
 */
package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * One page of hot services for the service tab, parsed with fastjson; code "0" is success.
 */
public class HotServerResult {

    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private List<ServiceListBean> serviceList;

        public List<ServiceListBean> getServiceList() {
            return serviceList;
        }

        public void setServiceList(List<ServiceListBean> serviceList) {
            this.serviceList = serviceList;
        }

        /**
         * One hot service; prices are in yuan.
         */
        public static class ServiceListBean {

            private int serviceId;
            private String title;
            private String cover;
            private double price;
            /**
             * Kept apart from price; both are doubles in yuan, so a value such as 19.9 is held as
             * the nearest double.
             */
            private double oldPrice;

            public int getServiceId() {
                return serviceId;
            }

            public void setServiceId(int serviceId) {
                this.serviceId = serviceId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public void setOldPrice(double oldPrice) {
                this.oldPrice = oldPrice;
            }
        }
    }
}
