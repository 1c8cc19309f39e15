package com.fenvolix.dyl.info.bean;

/**
 * One comment on an article. A non-empty recipientUserNickName makes it a reply to that user;
 * createDate is in epoch milliseconds.
 */
public class ArticleComment {

    private long operatorUserId;
    private String operatorUserIcon;
    private String operatorUserNickName;
    private String recipientUserNickName;
    private String content;
    private long createDate;

    /**
     * A long, whereas User.getUserId is an int; widen the int before comparing the two.
     */
    public long getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperatorUserIcon() {
        return operatorUserIcon;
    }

    /**
     * The only setter, so the icon can be replaced after parsing; every other field stays as
     * parsed.
     */
    public void setOperatorUserIcon(String operatorUserIcon) {
        this.operatorUserIcon = operatorUserIcon;
    }

    public String getOperatorUserNickName() {
        return operatorUserNickName;
    }

    public String getRecipientUserNickName() {
        return recipientUserNickName;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }
}
