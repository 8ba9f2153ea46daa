/*
 * Sends free-text feedback for the logged-in user. commitFeedback runs from the commit button,
 * refuses blank input, and posts the text with the user id through NetworkRequest.feedback. A
 * reply with state true shows a success toast and closes the screen. A reply with state false
 * shows the failure toast and leaves the text in place for another try.
 */
package net.velnelin.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends ImageHeadActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);

        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(R.string.feedback_title);
    }

    @Override
    protected void perform(View v) {
        switch (v.getId()) {
            case R.id.commit:

                commitFeedback();
                break;
            default:
                break;
        }
    }

    private void commitFeedback() {
        // The login check comes first, so no text is read or sent when it returns false.
        if (!checkLoginAndGoto("feedback")) {
            return;
        }
        final User user = CampusApplication.getInstance().getLoginUser();
        String strContent = ((TextView) findViewById(R.id.content)).getText().toString();
        // Blank means empty after trim, so three spaces are refused. Text that is not blank is
        // sent untrimmed, surrounding spaces included.
        if (TextUtils.isEmpty(strContent.trim())) {
            Toast.makeText(this, R.string.tips_input_feedback_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Call<BaseHeader> call = NetworkRequest.getInstance().feedback(strContent, user.getId());
        call.enqueue(new ProgressRequestCallback<BaseHeader>(this, "发送中...") {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // A reply without a body shows no toast and leaves the screen open.
                if (response.body() == null) {
                    return;
                }
                if (!response.body().state)
                    Toast.makeText(FeedbackActivity.this, R.string.tips_input_feedback_unsuccessful_text, Toast.LENGTH_SHORT).show();
                else {

                    Toast.makeText(FeedbackActivity.this, R.string.tips_input_feedback_successful_text, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });


    }
}
