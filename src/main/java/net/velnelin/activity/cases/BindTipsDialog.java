/*
 * Asks the user to confirm a bid. The message shows the case's extra reduced by the reward rate.
 * Commit calls the optional OnConfirmListener and then dismisses the dialog, and cancel only
 * dismisses it. The listener has to be set with setOnConfirmListener after construction and before
 * the user taps commit.
 */
package net.velnelin.activity.cases;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.velnelin.R;
import net.velnelin.entity.Cases;

/**
 * 投标提示
 */
public class BindTipsDialog extends Dialog implements View.OnClickListener{
    private double rate;
    private Cases cases;
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public BindTipsDialog(Context context,double rate,Cases cases) {
        super(context, R.style.dialog);
        this.rate = rate;
        this.cases = cases;

        setContentView(R.layout.bid_tips_layout);

        TextView message = (TextView)findViewById(R.id.message);
        // The amount shown is extra × (1 − rate). For example, an extra of 100 with a rate of 0.2
        // puts 80.0 into the bid_message_format string, and a rate of 0 shows the full extra.
        message.setText(String.format(context.getResources().getString(R.string.bid_message_format),cases.getExtra()*(1-rate)));

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.commit:
                // With no listener set, commit only closes the dialog.
                if(onConfirmListener != null){
                    onConfirmListener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    public static interface OnConfirmListener{
        public void onConfirm();
    }
}
