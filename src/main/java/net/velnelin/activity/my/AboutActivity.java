/*
 * Shows the about screen, where each of four rows does one thing. Help and disclaimer open
 * WebHtmlActivity, the email row hands prefilled text to an external app, and exit asks before
 * logging out. Logging out happens only inside ExitDialog's confirm callback. That callback signs
 * out of the EMClient chat client, clears the app-wide user and the stored account, then closes
 * this screen.
 */
package net.velnelin.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMClient;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.activity.home.WebHtmlActivity;
import net.velnelin.dialog.ExitDialog;
import net.velnelin.tools.ShareUtils;

public class AboutActivity extends ImageHeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);

        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.declare).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.email).setOnClickListener(this);
    }

    /**
     * One WebHtmlActivity intent is built for every click, but only the help and declare branches
     * start it. Those two differ only in their web_title text and their other_type value: 4 for
     * help, 2 for declare.
     */
    @Override
    protected void perform(View v) {
        Intent intent = new Intent(this, WebHtmlActivity.class);
        switch (v.getId()) {
            case R.id.help:

                intent.putExtra("web_title", "帮助中心");
                intent.putExtra("other_type", 4);
                startActivity(intent);
                break;
            case R.id.declare:
                intent.putExtra("web_title", "免责申明");
                intent.putExtra("other_type", 2);
                startActivity(intent);
                break;
            case R.id.exit:

                exit();
                break;
            case R.id.email:

                // The intent is not email-specific. ACTION_SEND with type text/plain goes to any
                // app that accepts shared text, with the subject and body prefilled.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "我想说点什么");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "以下是我的描述");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is cleared at this point. The session survives unless ExitDialog calls confirm.
     */
    private void exit() {
        ExitDialog dialog = new ExitDialog(this);
        dialog.setOnClickListener(new ExitDialog.OnConfirmClickListener() {
            @Override
            public void confirm() {
                // 退出imsdk
                EMClient.getInstance().logout(true);
                // The chat logout runs first. Then the user held by CampusApplication is set to
                // null and the saved account is removed, so later getLoginUser calls find no user.
                CampusApplication.getInstance().setUser(null);
                ShareUtils.getInstance().clearAccount(AboutActivity.this);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is applied in onStart, so it is set again each time the screen becomes
        // visible.
        initViewStyle(R.string.about_title);

    }
}
