package com.fenvolix.dyl.mine.bean;

import java.util.List;

/**
 * One page of the merchant's own services (the result of serviceApp/getMyService). isShow "1"
 * means the service is listed in the app, isAdvert "1" means it is shown as hot.
 */
public class ServiceManageResultBean {

    /**
     * Null when the key is absent, so check it before iterating.
     */
    private List<ServicesBean> services;

    public List<ServicesBean> getServices() {
        return services;
    }

    /**
     * Only isShow and isAdvert can change after parsing. Every other field is read-only.
     */
    public static class ServicesBean {

        private String serviceId;
        private String title;
        private String cover;
        private double price;
        private int viewCount;
        /**
         * Both flags are strings compared with "1", not booleans.
         */
        private String isShow;
        private String isAdvert;

        public String getServiceId() {
            return serviceId;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public double getPrice() {
            return price;
        }

        public int getViewCount() {
            return viewCount;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getIsAdvert() {
            return isAdvert;
        }

        public void setIsAdvert(String isAdvert) {
            this.isAdvert = isAdvert;
        }
    }
}
