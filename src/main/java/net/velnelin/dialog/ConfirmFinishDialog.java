/*
 * Confirmation dialog for marking a task finished; the caller supplies the action.
 */
package net.velnelin.dialog;

import android.content.Context;

/**
 * 确认完成
 */
public class ConfirmFinishDialog extends ConfirmDialog {

    public ConfirmFinishDialog(Context context) {
        super(context, "确认该任务已经完成吗？");
    }
}
