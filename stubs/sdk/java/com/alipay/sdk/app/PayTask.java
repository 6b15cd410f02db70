/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing: no payment can be made here).
 * pay() answers at once the way the real SDK reports a payment the user cancelled:
 * resultStatus={6001};memo={...};result={}. Only tests may set paidForTests, to get the
 * successful form (resultStatus={9000}) instead; no main code sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Test-only switch: when true, pay() answers paid. Default: unpaid (cancelled). */
    public static boolean paidForTests = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
