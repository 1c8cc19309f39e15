package com.fenvolix.dyl.mine.bean;

/**
 * One invited user: the (masked) mobile and the invitation time, already formatted by the server.
 */
public class InviteData {

    /**
     * There are no setters, so these fields are only set reflectively by the parser.
     */
    private String mobile;
    private String createDateFormat;

    public String getMobile() {
        return mobile;
    }

    public String getCreateDateFormat() {
        return createDateFormat;
    }
}
