/*
 * Logs a user in with an account and password, both prefilled from the last saved values. After a
 * successful server login, loginSuccess stores the user in CampusApplication, saves the
 * credentials, sends the push registration id without waiting for it, and starts the chat login.
 * The result reaches the caller through back() only when that chat login ends, whether it succeeds
 * or fails. So a caller always gets RESULT_OK once the server accepts the login, and gets no
 * result if the activity is closed first.
 */
package net.velnelin.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.tools.ShareUtils;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录。成功后以 RESULT_OK 返回 "user_extra" 和启动时带来的 "From"
 */
public class LoginActivity extends ImageHeadActivity {

    private EditText account;
    private EditText password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        // These are the values saveAccount stored after the last successful login, so a returning
        // user can log in again without retyping.
        account.setText(ShareUtils.getInstance().getAccount(this));
        password.setText(ShareUtils.getInstance().getPassword(this));
        // The activity is the listener for all three buttons, and perform() sends each click on by
        // view id.
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle("登录");
    }

    @Override
    protected void perform(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        final String strAccount = account.getText().toString().trim();
        final String strPassword = password.getText().toString();
        // Either empty field stops the login before any request is made; for example, an account
        // of "  " trims to empty and shows the prompt to enter an account.
        if (TextUtils.isEmpty(strAccount)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        Call<BaseObjectType<User>> call = NetworkRequest.getInstance().login(strAccount, strPassword);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<User>>(this, "登录中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<User>> call, Response<BaseObjectType<User>> response) {
                // The login fails when there is no body, when state is false or when no user
                // object comes back; the server's message is shown if it has one, otherwise a
                // generic failure text.
                if (response.body() == null || !response.body().state || response.body().getObject() == null) {
                    String message = response.body() == null ? null : response.body().message;
                    Toast.makeText(LoginActivity.this, TextUtils.isEmpty(message) ? "登录失败" : message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed account and password are passed on, not values from the server, so the
                // saved credentials and the chat password are the ones the user entered.
                loginSuccess(response.body().getObject(), strAccount, strPassword);
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<User>> call, Throwable t) {
                Toast.makeText(LoginActivity.this, R.string.tips_request_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The user is set first, so the app counts as logged in even if the chat login fails later.
     */
    private void loginSuccess(final User user, String strAccount, String strPassword) {
        CampusApplication.getInstance().setUser(user);
        ShareUtils.getInstance().saveAccount(this, strAccount, strPassword);

        // 上传推送设备id，结果不影响登录
        NetworkRequest.getInstance().registerId(user.getId(), JPushInterface.getRegistrationID(this), "android").enqueue(new Callback<BaseHeader>() {
            @Override
            public void onResponse(Call<BaseHeader> call, Response<BaseHeader> response) {
            }

            @Override
            public void onFailure(Call<BaseHeader> call, Throwable t) {
            }
        });

        // 登录聊天，完成后返回调用者
        EMClient.getInstance().login(user.getLoginAccount(), strPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                // runOnUiThread keeps finish() and the toast on the main thread, whatever thread
                // the chat SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        back(user);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "聊天登录失败", Toast.LENGTH_SHORT).show();
                        // A failed chat login still returns the user; the toast is the only sign
                        // of the failure.
                        back(user);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Returns the user under "user_extra", together with the caller's origin tag, so the caller
     * can tell which action asked for the login.
     */
    private void back(User user) {
        // The tag is read from "From" and, if that key is missing, from "from"; it is always
        // returned as "From". For example, a start with from="mine" returns From="mine", and a
        // start with neither key returns null.
        String from = getIntent().hasExtra("From") ? getIntent().getStringExtra("From") : getIntent().getStringExtra("from");
        Intent intent = new Intent();
        intent.putExtra("user_extra", user);
        intent.putExtra("From", from);
        setResult(RESULT_OK, intent);
        finish();
    }
}
