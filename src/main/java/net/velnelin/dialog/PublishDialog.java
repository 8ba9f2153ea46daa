/*
 * Confirmation dialog for publishing a task; the caller supplies the action.
 */
package net.velnelin.dialog;

import android.content.Context;

/**
 * 发布任务
 */
public class PublishDialog extends ConfirmDialog {

    public PublishDialog(Context context) {
        super(context, "确定发布该任务吗？");
    }
}
