/*
 * Envelope with an int code, a message and a TargetResponseResult. result has a getter but no
 * setter here, unlike code and msg.
 */
package com.fenvolix.dyl.server.bean;

/**
 * Whole body of the targets-and-classifications response; code 0 is success.
 */
public class TargetResponse {

    /**
     * Numeric here, while TargetLevelResult keeps its code as a String.
     */
    private int code;
    private String msg;
    /**
     * Null unless the parser fills it, so check it before reading targets from it.
     */
    private TargetResponseResult result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TargetResponseResult getResult() {
        return result;
    }
}
