/*
 * Carries a card's use-record reply as code, msg and a result whose userecord list holds
 * VipCardRecord entries; every field has a getter and setter for the parser, so field names must
 * match the reply's keys.
 */
package com.fenvolix.dyl.mine.bean;

import com.fenvolix.dyl.card.bean.VipCardRecord;

import java.util.List;

/**
 * Use records of one member card, parsed with fastjson; code "0" is success.
 */
public class CardRecordBean {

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
     * Static, so the parser can create it without a CardRecordBean instance.
     */
    public static class ResultBean {

        private List<VipCardRecord> userecord;

        public List<VipCardRecord> getUserecord() {
            return userecord;
        }

        public void setUserecord(List<VipCardRecord> userecord) {
            this.userecord = userecord;
        }
    }
}
