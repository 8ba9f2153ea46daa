// Stand-in for the payment SDK's result listener: state 1 paid, 2 failed.
package com.dr.pay.common;

public interface OnPayListener {
    void onPayState(int state);
}
