/*
 * Holds one row of the home page video section, which shows two items side by side. Each side has
 * one slot for a live channel and one for a recorded video, and type and tagName mark which kind
 * the row is. The getters and setters do no checking, so any mix of the four slots can be set
 * together.
 */
package com.fenvolix.dyl.server.bean;

/**
 * description: 首页视频目一行2个
 */
public class VideoDoubleBean {

    /**
     * Live channel pair for one row. These fields stay null until set, so a row with only one
     * channel has a null rightLiveBean and readers must check each side.
     */
    private LiveResultBean.ResultBean.ChannelsBean leftLiveBean;
    private LiveResultBean.ResultBean.ChannelsBean rightLiveBean;
    /**
     * Recorded-video pair, set independently of the live pair above.
     */
    private RecordVideoBean.ResultBean.VideoesBean leftRecordBean;
    private RecordVideoBean.ResultBean.VideoesBean rightRecordBean;

    private String tagName;//  直播，回播
    private int type;//类型标志  0 ：回播 1，直播

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public LiveResultBean.ResultBean.ChannelsBean getLeftLiveBean() {
        return leftLiveBean;
    }

    public void setLeftLiveBean(LiveResultBean.ResultBean.ChannelsBean leftLiveBean) {
        this.leftLiveBean = leftLiveBean;
    }

    public LiveResultBean.ResultBean.ChannelsBean getRightLiveBean() {
        return rightLiveBean;
    }

    public void setRightLiveBean(LiveResultBean.ResultBean.ChannelsBean rightLiveBean) {
        this.rightLiveBean = rightLiveBean;
    }

    public RecordVideoBean.ResultBean.VideoesBean getLeftRecordBean() {
        return leftRecordBean;
    }

    public void setLeftRecordBean(RecordVideoBean.ResultBean.VideoesBean leftRecordBean) {
        this.leftRecordBean = leftRecordBean;
    }

    public RecordVideoBean.ResultBean.VideoesBean getRightRecordBean() {
        return rightRecordBean;
    }

    public void setRightRecordBean(RecordVideoBean.ResultBean.VideoesBean rightRecordBean) {
        this.rightRecordBean = rightRecordBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
