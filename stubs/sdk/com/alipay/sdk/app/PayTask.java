// Stand-in for the Alipay SDK (com.alipay.sdk.app): paying an order. There is no Alipay app or
// cashier here, so a payment answers unpaid, resultStatus "6001" (cancelled by the user), unless a
// test has set the status of the next payment with setResultStatusForTest. Nothing here can pass a
// payment by itself.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Only tests call this: the resultStatus the next payment answers (e.g. "9000" paid). */
    public static synchronized void setResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Answers the payment's outcome (the app calls it on a worker thread, as the real call blocks). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored here. The real PayTask sends orderInfo to
        // Alipay.
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus == null ? "6001" : nextResultStatus;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
