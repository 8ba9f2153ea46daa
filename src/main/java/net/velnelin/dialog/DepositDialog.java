/*
 * Confirmation dialog for a withdrawal request; the caller supplies the action.
 */
package net.velnelin.dialog;

import android.content.Context;

/**
 * 申请提现
 */
public class DepositDialog extends ConfirmDialog {

    public DepositDialog(Context context) {
        super(context, "确定申请提现吗？");
    }
}
