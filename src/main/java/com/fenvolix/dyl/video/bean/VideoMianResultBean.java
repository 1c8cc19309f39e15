/*
 * A three-level holder. The envelope's result holds a list of businesses, each business holds its
 * id, its name and a list of channels, and each channel holds only a picture url. Every level has
 * getters and setters so that fastjson can fill it. The nested classes are static so that each
 * level can be built without an outer object.
 */
package com.fenvolix.dyl.video.bean;

import java.util.List;

/**
 * One page of businesses with channels for the video home, parsed with fastjson; code "0" is
 * success.
 */
public class VideoMianResultBean {

    private String code;
    private String msg;
    /**
     * Null when nothing sets it, so getResult().getBusinesses() needs a check before anything is
     * read from it.
     */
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

    public static class ResultBean {

        /**
         * One entry per business on the page, in the order parsed, or null if none is set.
         */
        private List<BusinessesBean> businesses;

        public List<BusinessesBean> getBusinesses() {
            return businesses;
        }

        public void setBusinesses(List<BusinessesBean> businesses) {
            this.businesses = businesses;
        }

        /**
         * A business and the pictures of its channels.
         */
        public static class BusinessesBean {

            /**
             * Business id as an int.
             */
            private int businessId;
            private String businessName;
            /**
             * Each ChannelsBean carries only a picture url, so a channel's pictures are all this
             * list gives.
             */
            private List<ChannelsBean> channels;

            public int getBusinessId() {
                return businessId;
            }

            public void setBusinessId(int businessId) {
                this.businessId = businessId;
            }

            public String getBusinessName() {
                return businessName;
            }

            public void setBusinessName(String businessName) {
                this.businessName = businessName;
            }

            public List<ChannelsBean> getChannels() {
                return channels;
            }

            public void setChannels(List<ChannelsBean> channels) {
                this.channels = channels;
            }

            /**
             * Static, so that the parser can build it on its own.
             */
            public static class ChannelsBean {

                /**
                 * Picture url of one channel.
                 */
                private String picUrl;

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }
            }
        }
    }
}
