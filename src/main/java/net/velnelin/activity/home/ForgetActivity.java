/*
 * Resets a forgotten password in three server calls: getKey requests an SMS captcha for the typed
 * phone and keeps the token it returns, checkKey sends that token with the typed code, and only
 * when that check passes does modifyCommit validate the two password fields and submit the new
 * password. While a captcha is pending, the handler counts down once per second and
 * updateSmsButton keeps the send button disabled, showing the remaining seconds. The close and
 * login buttons both finish this screen, and login first opens LoginActivity.
 */
package net.velnelin.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.velnelin.R;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText username;
    private EditText key;
    private EditText password;
    private EditText again_password;
    private TextView getKey;

    /**
     * Token from the captcha response; it stays null until a getKey request succeeds, and checkKey
     * sends it as it is.
     */
    private String oldKey;

    /**
     * sending and time drive the SMS button countdown and are shared by the handler and
     * updateSmsButton.
     */
    private boolean sending = false;
    private int time = 60;
    /**
     * Each message 1 lowers time by one and redraws the button, which schedules the next message
     * while sending is still true. Starting from 60, the label shows 60 down to 0; on the tick
     * after 0, time becomes -1, is reset to 60 and sending is cleared, so the button comes back
     * after about 61 seconds.
     */
    private Handler handler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                time--;
                if (time < 0) {
                    time = 60;
                    sending = false;
                }
                updateSmsButton();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_layout);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.modify).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        username = (EditText) findViewById(R.id.username);
        key = (EditText) findViewById(R.id.key);
        password = (EditText) findViewById(R.id.password);
        again_password = (EditText) findViewById(R.id.again_password);
        getKey = (TextView) findViewById(R.id.getKey);
        getKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                exitRegister();
                break;
            case R.id.getKey:
                getKey();
                break;
            case R.id.modify:
                checkKey();
                break;
            case R.id.login:
                login();
                break;
        }
    }

    private void modifyCommit() {
        String strPassword = password.getText().toString();
        String strAgainPasssword = again_password.getText().toString();

        // Checks run in order and stop at the first failure: empty password, then empty
        // confirmation, then a mismatch, each with its own toast.
        if (TextUtils.isEmpty(strPassword)) {
            Toast.makeText(this, R.string.hint_account_input_password_text, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strAgainPasssword)) {
            Toast.makeText(this, R.string.hint_register_input_again_password_text, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(strAgainPasssword, strPassword)) {
            Toast.makeText(this, R.string.tips_twice_password_not_equals, Toast.LENGTH_SHORT).show();
        } else {
            String phone = username.getText().toString();
            // Called only from a successful captcha check, so the phone sent is whatever the
            // username field holds at that moment.
            Call<BaseHeader> call = NetworkRequest.getInstance().modifyPassword(phone, phone, strAgainPasssword);
            call.enqueue(new ProgressRequestCallback<BaseHeader>(this, "提交中...") {
                @Override
                public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                    // A null response, a missing body or a false state all count as failure; on
                    // success the screen closes.
                    if (response == null || response.body() == null || !response.body().state) {
                        Toast.makeText(ForgetActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ForgetActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Disabling the button while sending stops a second countdown chain from starting, since each
     * call made while sending posts one more delayed message.
     */
    private void updateSmsButton () {
        getKey.setEnabled(!sending);
        if (sending) {
            getKey.setText(getResources().getString(R.string.sending_sms, time));
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            getKey.setText(R.string.label_code_send_text);
        }
    }

    private void checkKey() {
        String newCode = key.getText().toString();
        // An empty code is rejected locally and no request is made.
        if (TextUtils.isEmpty(newCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            Call<BaseHeader> call = NetworkRequest.getInstance().checkCaptcha(oldKey, newCode);
            call.enqueue(new ProgressRequestCallback<BaseHeader>(this) {
                @Override
                public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                    if (response == null || response.body() == null || !response.body().state) {
                        Toast.makeText(ForgetActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // The password change is sent only after the server accepts the code.
                        modifyCommit();
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                }
            });
        }
    }

    private void getKey() {
        String phone = username.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.hint_account_input_phone_text, Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request is sent and runs even if the request fails,
            // so a retry is blocked for the full period.
            sending = true;
            updateSmsButton();
            Call<BaseObjectType<String>> call = NetworkRequest.getInstance().getCaptcha(phone);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<String>>(this, "正在获取验证码...") {
                @Override
                public void onResponseCallback(Call<BaseObjectType<String>> call, Response<BaseObjectType<String>> response) {
                    // A body with a false state shows a toast; a missing body changes nothing and
                    // leaves oldKey as it was.
                    if (response.body() != null) {
                        BaseObjectType<String> entity = response.body();
                        if (!entity.state) {
                            Toast.makeText(ForgetActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                        } else {
                            oldKey = entity.getObject();
                        }
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<String>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Opens LoginActivity, then finishes this screen so going back does not return here.
     */
    private void login () {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        exitRegister();
    }

    private void exitRegister() {
        ForgetActivity.this.finish();
    }

}
