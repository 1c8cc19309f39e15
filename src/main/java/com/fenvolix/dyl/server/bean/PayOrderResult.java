package com.fenvolix.dyl.server.bean;

/**
 * Payment order response: code "0" is success and result is the order string handed to the
 * payment SDK.
 */
public class PayOrderResult {

    private String code;
    /**
     * Passed as is to the payment SDK; null when the key is absent.
     */
    private String result;

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
