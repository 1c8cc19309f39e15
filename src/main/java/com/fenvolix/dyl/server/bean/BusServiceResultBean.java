/*
 * Holds a business's popular-services response as fastjson fills it through the setters: the outer
 * object carries the status code and message, result holds the services list, and each
 * ServicesBean holds one service's id, title, cover and detail text. A key missing from the JSON
 * leaves its field at the Java default, null for objects and 0 for serviceId.
 */
package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * A business's popular services, parsed with fastjson; code "0" is success.
 */
public class BusServiceResultBean {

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
     * Static, so the parser can create it without an enclosing BusServiceResultBean instance.
     */
    public static class ResultBean {

        private List<ServicesBean> services;

        public List<ServicesBean> getServices() {
            return services;
        }

        public void setServices(List<ServicesBean> services) {
            this.services = services;
        }

        public static class ServicesBean {

            /**
             * An int here, unlike the string serviceId of ServiceManageResultBean; 0 when the key
             * is absent.
             */
            private int serviceId;
            private String title;
            private String cover;
            private String detailInfo;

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

            public String getDetailInfo() {
                return detailInfo;
            }

            public void setDetailInfo(String detailInfo) {
                this.detailInfo = detailInfo;
            }
        }
    }
}
