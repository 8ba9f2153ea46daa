/*
 * Confirmation dialog for cancelling a task; the caller supplies the action.
 */
package net.velnelin.dialog;

import android.content.Context;

/**
 * 取消任务
 */
public class CancelPublishDialog extends ConfirmDialog {

    public CancelPublishDialog(Context context) {
        super(context, "确定要取消该任务吗？");
    }
}
