/*
 * Response envelope whose result wraps the target group list. Every field has a getter and a
 * setter so that fastjson can fill it, and the code is compared as text, not as a number.
 */
package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * Target group list response, parsed with fastjson; code "0" is success.
 */
public class TargetLevelResult {

    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so that the parser can create it without an outer TargetLevelResult instance.
     */
    public static class ResultBean {

        /**
         * Target groups in the order parsed, or null if nothing sets it.
         */
        private List<TargetLevel> targets;

        public List<TargetLevel> getTargets() {
            return targets;
        }

        public void setTargets(List<TargetLevel> targets) {
            this.targets = targets;
        }
    }
}
