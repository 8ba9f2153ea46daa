/*
 * Confirmation dialog for unfollowing; the caller supplies the action.
 */
package net.velnelin.dialog;

import android.content.Context;

/**
 * 取消关注
 */
public class CancelFollowDialog extends ConfirmDialog {

    public CancelFollowDialog(Context context) {
        super(context, "确定要取消关注吗？");
    }
}
