/*
 * Stand-in for the TalkingData SDK's com.tendcloud.tenddata.TCAgent (analytics: nothing is sent
 * anywhere; the events are only logged).
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void init(Context context) {
    }

    public static void onPlaceOrder(String accountId, Order order) {
        Log.i(TAG, "onPlaceOrder " + accountId + " " + order);
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
        Log.i(TAG, "onOrderPaySucc " + accountId + " " + payType + " " + order);
    }
}
