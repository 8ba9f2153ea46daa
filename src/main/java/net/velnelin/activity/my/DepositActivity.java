/*
 * Requests an amount out of the logged-in user's balance, to the account stored on their profile.
 * onCreate shows the balance and that account, or a placeholder when it is empty. The all button
 * copies the whole balance into the amount field. The deposit button validates the amount, shows
 * DepositDialog, and on confirm sends NetworkRequest.deposit; a successful reply closes the
 * screen. The icon on the right of the title bar opens DepositHistoryActivity.
 */
package net.velnelin.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.dialog.DepositDialog;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.tools.ViewUtils;

import retrofit2.Call;
import retrofit2.Response;

public class DepositActivity extends ImageHeadActivity {

    private TextView account;
    private TextView balance;
    private EditText money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_layout);

        findViewById(R.id.deposit).setOnClickListener(this);
        findViewById(R.id.all).setOnClickListener(this);

        account = (TextView) findViewById(R.id.account);
        balance = (TextView) findViewById(R.id.balance);
        money = (EditText) findViewById(R.id.money);




        User user = CampusApplication.getInstance().getLoginUser();
        if (user != null) {
            // With no logged-in user both labels keep their layout text. The balance is formatted
            // through the deposit_text_format resource, with getAmount() as its only argument.
            balance.setText(String.format(getResources().getString(R.string.deposit_text_format), user.getAmount()));
            account.setText(TextUtils.isEmpty(user.getAlipayAccount()) ? "未设置" : user.getAlipayAccount());
        }
    }

    @Override
    protected void perform(View v) {
        super.perform(v);
        switch (v.getId()) {
            case R.id.all:

                depositAll();
                break;
            case R.id.deposit:

                deposit();
                break;
            default:
                break;
        }
    }

    private void depositAll() {
        if (!checkLoginAndGoto("deposit")) {
            return;
        }
        User user = CampusApplication.getInstance().getLoginUser();
        // %1$.2f rounds to two decimals, so a balance of 123.456 becomes "123.46". String.format
        // uses the default locale here.
        money.setText(String.format("%1$.2f", user.getAmount()));
    }

    /**
     * Checks run in this order and stop at the first failure: a bound account, a non-empty nonzero
     * amount, at least 50, and no more than the balance. Only then is the confirm dialog shown.
     * Without a logged-in user the login screen comes first.
     */
    private void deposit() {
        if (!checkLoginAndGoto("deposit")) {
            return;
        }
        final User user = CampusApplication.getInstance().getLoginUser();
        if (TextUtils.isEmpty(user.getAlipayAccount())) {
            Toast.makeText(this, "请先绑定您的支付宝账户", Toast.LENGTH_SHORT).show();
            return;
        }

        final String str_money = money.getText().toString();
        // The || short-circuits, so parseDouble is not reached when isEmptyNumber returns true. An
        // entry of 0 or 0.00 gets the same prompt as an empty field.
        if (ViewUtils.isEmptyNumber(str_money) || Double.parseDouble(str_money) == 0) {
            Toast.makeText(this, "请输入您要提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // With a balance of 80: 30 is refused here, 90 is refused by the next check, and 60 passes
        // both.
        if (Double.parseDouble(str_money) < 50){
            Toast.makeText(this, "余额不足50元", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Double.parseDouble(str_money) > user.getAmount()) {
            Toast.makeText(this, "您的提现金额不能超过余额", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user and str_money are final so the confirm callback can use them. The amount is
        // parsed again from that same string when the request is sent.
        DepositDialog dialog = new DepositDialog(this);
        dialog.setOnClickListener(new DepositDialog.OnConfirmClickListener() {
            @Override
            public void confirm() {

                Call<BaseHeader> call = NetworkRequest.getInstance().deposit(user.getId(), Double.parseDouble(str_money));
                call.enqueue(new ProgressRequestCallback<BaseHeader>(DepositActivity.this, "处理中...") {
                    @Override
                    public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                        // Success needs a non-null body whose state is true, and then the screen
                        // finishes. In every other case the server message is appended to the
                        // failure toast, or nothing is appended when there is no body.
                        if (response != null && response.body() != null && response.body().state) {
                            Toast.makeText(DepositActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String message = response != null && response.body() != null ? response.body().message : "";
                            Toast.makeText(DepositActivity.this, "提现失败," + message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(R.string.deposit_title, R.mipmap.deposit_history);
    }

    @Override
    protected void onRightClick(View v) {
        // Reached through the history icon that initViewStyle sets in onStart; it opens the list
        // of past requests.
        super.onRightClick(v);
        Intent intent = new Intent(this, DepositHistoryActivity.class);
        startActivity(intent);
    }
}
