/*
 * Holds the recorded videos a business has for one date, as fastjson fills it through the setters:
 * code and msg give the outcome, result holds the date and the videoes list, and each VideoesBean
 * describes one video. A missing key leaves its field null or 0, so result and videoes both need a
 * null check before the list is read.
 */
package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * A business's recorded videos of one date, parsed with fastjson; code "0" is success. The list
 * key is spelled "videoes".
 */
public class RecordVideoBean {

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

    public static class ResultBean {

        /**
         * Kept as the string the server sent; nothing here parses it into a date.
         */
        private String date;
        private List<VideoesBean> videoes;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<VideoesBean> getVideoes() {
            return videoes;
        }

        /**
         * Named after the key's spelling; a setter named setVideos would make fastjson look for a
         * videos key and leave this list null.
         */
        public void setVideoes(List<VideoesBean> videoes) {
            this.videoes = videoes;
        }

        /**
         * One recorded video: url is the file to play, vid its player id.
         */
        public static class VideoesBean {

            private int channelId;
            /**
             * String player id, unlike the int channelId beside it.
             */
            private String vid;
            private String name;
            private String url;
            private String snapshotUrl;

            public int getChannelId() {
                return channelId;
            }

            public void setChannelId(int channelId) {
                this.channelId = channelId;
            }

            public String getVid() {
                return vid;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getSnapshotUrl() {
                return snapshotUrl;
            }

            public void setSnapshotUrl(String snapshotUrl) {
                this.snapshotUrl = snapshotUrl;
            }
        }
    }
}
