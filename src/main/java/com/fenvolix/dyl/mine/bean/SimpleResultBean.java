package com.fenvolix.dyl.mine.bean;

/**
 * A response whose result is not read, parsed with fastjson; code "0" is success.
 */
public class SimpleResultBean {

    /**
     * code is a string, so compare it with "0" by equals, never by ==.
     */
    private String code;
    private String msg;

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
}
