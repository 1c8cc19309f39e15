package com.fenvolix.dyl.video.bean;

/**
 * Whether the user may watch a channel without limit, parsed with fastjson; code "0" is success
 * and result.isVip "1" means yes.
 */
public class VipResultBean {

    private String code;
    private String msg;
    /**
     * Null when the JSON lacks it. Read code first.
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
         * A string, not a boolean. Only "1" means yes, so null or any other value counts as no.
         */
        private String isVip;

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }
    }
}
