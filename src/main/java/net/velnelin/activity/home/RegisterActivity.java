/*
 * Registers an account using a phone number, an SMS captcha, a password typed twice and a school
 * chosen in SelectProvinceActivity. getKey requests a captcha, stores the returned key in oldKey
 * and starts a 60-second countdown on the send button, driven by the handler. Pressing register
 * runs checkKey, which requires the agreement checkbox and verifies the typed code against oldKey
 * on the server. Only then does registerCommit check the passwords and school and post the
 * registration. Pending countdown ticks are removed in onDestroy.
 */
package net.velnelin.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.velnelin.R;
import net.velnelin.activity.register.SelectProvinceActivity;
import net.velnelin.entity.School;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用户注册界面
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText username;
    private EditText key;
    private EditText password;
    private EditText again_password;
    private TextView school;
    private School schoolEntity;
    private TextView getKey;
    /**
     * sending disables the send button while true, and time is the number of seconds shown on it.
     */
    private boolean sending = false;
    private int time = 60;

    /**
     * Each tick lowers time by one, and updateSmsButton posts the next tick one second later while
     * sending. Starting from 60, the button shows 60 down to 0; on the next tick time reaches -1,
     * resets to 60 and re-enables the button, so it stays disabled about 61 seconds.
     */
    private Handler handler = new Handler() {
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
    /**
     * Set from the getCaptcha response and sent with the typed code in checkKey. It is null until
     * a captcha request succeeds.
     */
    private String oldKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.look_protocal).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.protocal)).setOnCheckedChangeListener(this);
        username = (EditText) findViewById(R.id.username);
        key =(EditText) findViewById(R.id.key);
        password = (EditText) findViewById(R.id.password);
        again_password = (EditText) findViewById(R.id.again_password);
        school = (TextView) findViewById(R.id.school);
        getKey = (TextView) findViewById(R.id.getKey);
        getKey.setOnClickListener(this);
        findViewById(R.id.select_school).setOnClickListener(this);
    }

    /**
     * Left empty because checkKey reads the checkbox state directly when register is pressed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                exitRegister();
                break;

            case R.id.select_school:
                Intent intent = new Intent(this, SelectProvinceActivity.class);
                // Request code 90 is matched in onActivityResult to read the chosen school.
                startActivityForResult(intent, 90);
                break;

            case R.id.getKey:
                getKey();
                break;
            case R.id.login:
                login();
                break;

            case R.id.register:
                checkKey();
                break;

            case R.id.look_protocal:
                Intent web = new Intent(this, WebHtmlActivity.class);
                web.putExtra("web_title", "校园协议");
                web.putExtra("other_type", 3);
                startActivity(web);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects the result intent to carry a Serializable School under "school". updateSchool
        // ignores a null value.
        if (RESULT_OK == resultCode && requestCode == 90) {
            updateSchool((School) data.getSerializableExtra("school"));
        }
    }

    private void updateSchool(School school) {
        if (school != null) {
            schoolEntity = school;
            ((TextView) findViewById(R.id.school)).setText(school.getName());
        }
    }

    /**
     * Reached only from checkKey after the server accepts the captcha. The phone number is sent
     * both as the first and the third register argument.
     */
    private void registerCommit() {
        final String strPassword = password.getText().toString();
        final String strAgainPasssword = again_password.getText().toString();

        if (TextUtils.isEmpty(strPassword)) {
            Toast.makeText(this, R.string.hint_account_input_password_text, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(strAgainPasssword)) {
            Toast.makeText(this, R.string.hint_register_input_again_password_text, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.equals(strAgainPasssword, strPassword)) {
            Toast.makeText(this, R.string.tips_twice_password_not_equals, Toast.LENGTH_SHORT).show();
            return;
        }

        if (schoolEntity == null) {
            Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = username.getText().toString();

        Call<BaseHeader> call = NetworkRequest.getInstance().register(phone, strPassword, phone, schoolEntity.getId());
        call.enqueue(new ProgressRequestCallback<BaseHeader>(this, "注册中...") {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // A missing body shows nothing, and the progress callback's failure handler is
                // also empty, so such errors stay silent.
                if (response.body() != null) {
                    if (!response.body().state) {
                        Toast.makeText(RegisterActivity.this, R.string.tips_register_unsuccessful_text, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.tips_register_successful_text, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

    /**
     * Called once by getKey to start the countdown and then by each handler tick. Posting again
     * only while sending keeps the one-second loop going until the reset.
     */
    private void updateSmsButton() {
        getKey.setEnabled(!sending);
        if (sending) {
            getKey.setText(getResources().getString(R.string.sending_sms, time));
            handler.sendEmptyMessageDelayed(1, 1000);
        } else
            getKey.setText(R.string.label_code_send_text);
    }

    private void checkKey() {
        if (!((CheckBox) findViewById(R.id.protocal)).isChecked()) {
            Toast.makeText(this, "请先同意校园协议", Toast.LENGTH_SHORT).show();
            return;
        }
        String newCode = key.getText().toString();
        if (TextUtils.isEmpty(newCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // oldKey is whatever the last successful getCaptcha returned. If no code was requested,
        // null is sent.
        Call<BaseHeader> call = NetworkRequest.getInstance().checkCaptcha(oldKey, newCode);
        call.enqueue(new ProgressRequestCallback<BaseHeader>(this) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response == null || response.body() == null || !response.body().state) {
                    Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                registerCommit();
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

    private void getKey() {
        String phone = username.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.hint_account_input_phone_text, Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request, so the button stays disabled for the full
        // countdown even if the request fails.
        sending = true;
        updateSmsButton();
        Call<BaseObjectType<String>> call = NetworkRequest.getInstance().getCaptcha(phone);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<String>>(this, "正在获取验证码...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<String>> call, Response<BaseObjectType<String>> response) {
                if (response.body() != null) {
                    BaseObjectType<String> entity = response.body();
                    if (!entity.state) {
                        Toast.makeText(RegisterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // The returned key is kept for checkKey, replacing any key from an earlier
                        // request.
                        oldKey = entity.getObject();
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<String>> call, Throwable t) {
            }
        });
    }

    private void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Registration closes once the login screen is started.
        exitRegister();
    }

    private void exitRegister() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so the self-posting countdown does not keep running on the destroyed
        // activity.
        handler.removeMessages(1);
    }
}
