/*
 * Dialog that shows a message with a cancel button and a confirm button. Cancel only closes the
 * dialog. Confirm runs the listener, if one is set, and then closes.
 */
package net.velnelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.velnelin.R;

/**
 * 确认/取消对话框，提示文字由子类给出
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private OnConfirmClickListener listener;

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.dialog);
        // The layout is set in the constructor, so the message and buttons exist before the lines
        // below look them up.
        setContentView(R.layout.dialog_confirm_layout);
        ((TextView) findViewById(R.id.message)).setText(message);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    /**
     * Despite its name, this takes the confirm listener; only one is kept, and the last one set
     * replaces any earlier one.
     */
    public void setOnClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.commit:
                // With no listener set, confirm just closes the dialog, the same as cancel.
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
                break;
        }
    }

    public interface OnConfirmClickListener {
        void confirm();
    }
}
