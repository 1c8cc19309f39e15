/*
 * Holds the live channels of one business as fastjson fills it through the setters: code and msg
 * give the outcome, result wraps channels, and each ChannelsBean describes one channel. Each
 * setter's name matches a JSON key, such as setHttpPullUrl for httpPullUrl, so renaming one stops
 * that key from being read. Fields whose keys are missing stay null or 0.
 */
package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * A business's live channels, parsed with fastjson; code "0" is success.
 */
public class LiveResultBean {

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
     * Static, so the parser can build it without an outer LiveResultBean instance.
     */
    public static class ResultBean {

        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            this.channels = channels;
        }

        /**
         * One live channel: httpPullUrl is the stream to play, cid the channel's player id.
         */
        public static class ChannelsBean {

            /**
             * The numeric channel id; cid, the string player id, is a different value, so the two
             * are not interchangeable.
             */
            private int channelId;
            /**
             * The business the channel belongs to; 0 when the key is absent.
             */
            private int businessId;
            private String cid;
            private String name;
            private String httpPullUrl;
            private String picUrl;

            public int getChannelId() {
                return channelId;
            }

            public void setChannelId(int channelId) {
                this.channelId = channelId;
            }

            public int getBusinessId() {
                return businessId;
            }

            public void setBusinessId(int businessId) {
                this.businessId = businessId;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHttpPullUrl() {
                return httpPullUrl;
            }

            public void setHttpPullUrl(String httpPullUrl) {
                this.httpPullUrl = httpPullUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }
    }
}
