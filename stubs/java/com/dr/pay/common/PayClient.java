// Stand-in for the payment SDK's client (a billing stand-in): no money moves, so every order is answered
// unpaid (state 2) unless test code has set paid; the answer is posted on the activity's UI thread.
package com.dr.pay.common;

import android.app.Activity;
import android.os.Handler;

public class PayClient {
    /** Only test code sets this. */
    public static boolean paid;

    public static void pay(Activity activity, String subject, float price, String orderCode, final OnPayListener listener) {
        final int state = paid ? 1 : 2;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayState(state);
            }
        });
    }
}
