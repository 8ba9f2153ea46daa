package net.velnelin.pay;

import android.app.Activity;

import com.dr.pay.common.OnPayListener;
import com.dr.pay.common.PayClient;

/**
 * Hands an order to the payment client; the listener gets the pay state (1 paid, 2 failed).
 */
public class MobilePay {

    public static void alipay(Activity activity, String subject, float price, String orderCode, OnPayListener listener) {
        PayClient.pay(activity, subject, price, orderCode, listener);
    }
}
