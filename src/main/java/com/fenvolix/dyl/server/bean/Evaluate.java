package com.fenvolix.dyl.server.bean;

/**
 * One comment on a service, left when an order was evaluated; createDate is in epoch milliseconds.
 */
public class Evaluate {

    private String operatorUserIcon;
    private String operatorUserNickName;
    private String content;
    /**
     * A long because epoch milliseconds overflow an int; for example, 1.6e12 is far above
     * 2,147,483,647.
     */
    private long createDate;

    public String getOperatorUserIcon() {
        return operatorUserIcon;
    }

    public String getOperatorUserNickName() {
        return operatorUserNickName;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }
}
