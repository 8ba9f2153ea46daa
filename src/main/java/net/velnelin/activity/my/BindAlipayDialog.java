/*
 * A dialog that prefills an account field from the logged-in user. Commit passes whatever text is
 * in the field to the registered OnConfirmListener, then closes; cancel only closes. The text is
 * not checked here, so an empty string reaches the listener as it is.
 */
package net.velnelin.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.entity.User;

public class BindAlipayDialog extends Dialog implements View.OnClickListener {

    public BindAlipayDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.bind_alipay_layout);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);

        User user = CampusApplication.getInstance().getLoginUser();
        EditText account = ((EditText) findViewById(R.id.account));
        // With no user or no stored account, the field gets empty text and cursor 0. Otherwise the
        // cursor goes after the last character, so a 12-character account gets selection 12.
        account.setText(user == null || TextUtils.isEmpty(user.getAlipayAccount()) ? "" : user.getAlipayAccount());
        account.setSelection(user == null || TextUtils.isEmpty(user.getAlipayAccount()) ? 0 : user.getAlipayAccount().length());
    }

    private OnConfirmListener listener;

    /**
     * Only one listener is kept, and a later call replaces it. Without a listener, commit just
     * dismisses.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:

                dismiss();
                break;
            case R.id.commit:

                String account = ((EditText) findViewById(R.id.account)).getText().toString();
                if (listener != null) {
                    listener.onConfirm(account);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String account);
    }
}
