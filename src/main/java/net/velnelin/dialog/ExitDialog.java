/*
 * Confirmation dialog for logging out; the caller supplies the action.
 */
package net.velnelin.dialog;

import android.content.Context;

/**
 * 退出登录
 */
public class ExitDialog extends ConfirmDialog {

    public ExitDialog(Context context) {
        super(context, "确定要退出当前账号吗？");
    }
}
