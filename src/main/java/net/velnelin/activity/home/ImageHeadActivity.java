/*
 * Base activity for screens with a shared header made of a left arrow, a right icon and a title.
 * onStart looks up the header views once, so subclasses must set their layout in onCreate and call
 * initViewStyle only after super.onStart; otherwise a toast is shown instead. Its onClick closes
 * the screen for the left view, hands the right view to onRightClick and every other view to
 * perform. checkLoginAndGoto opens LoginActivity for a result that comes back through
 * onActivityResult to loginCallback.
 */
package net.velnelin.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.entity.Fields;
import net.velnelin.entity.User;

public abstract class ImageHeadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set on the first onStart, after which the header fields hold the looked-up views.
     */
    private boolean isInit;
    private ImageView left;
    private ImageView right;
    private TextView title;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showProgress() {
        // The dialog is not cancelable, so it stays until hideProgress is called.
        dialog = ProgressDialog.show(this, "", "加载中...", true, false);
    }

    public void hideProgress() {
        // Needs a prior showProgress; the dialog reference is dropped after dismissing.
        dialog.dismiss();
        dialog = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
    }

    protected void initViewStyle(int center_res) {
        if (!isInit) {
            Toast.makeText(this, R.string.init_head_error, Toast.LENGTH_SHORT).show();
        } else {
            left.setVisibility(View.VISIBLE);
            // The one-argument forms hide the right icon but keep its space, since INVISIBLE still
            // takes layout room.
            right.setVisibility(View.INVISIBLE);
            title.setText(center_res);
        }
    }

    protected void initViewStyle(String center_res) {
        if (!isInit) {
            Toast.makeText(this, R.string.init_head_error, Toast.LENGTH_SHORT).show();
        } else {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.INVISIBLE);
            title.setText(center_res);
        }
    }

    protected void initViewStyle(int center_res, int right_res) {
        if (!isInit) {
            Toast.makeText(this, R.string.init_head_error, Toast.LENGTH_SHORT).show();
        } else {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            // Only this form registers the right icon, so onRightClick is reached only on screens
            // that use it.
            right.setOnClickListener(this);

            right.setImageResource(right_res);
            title.setText(center_res);
        }
    }

    private void initView () {
        // findViewById runs once per activity; later onStart calls reuse the stored views.
        if (!isInit) {
            isInit = true;
            left = (ImageView) findViewById(R.id.left);
            left.setOnClickListener(this);
            right = (ImageView) findViewById(R.id.right);
            title = (TextView) findViewById(R.id.title);
        }
    }

    protected void initTextView(TextView textView, String text) {
        // Empty or null text shows a fixed placeholder instead.
        if (TextUtils.isEmpty(text)) {
            textView.setText("未设置");
        } else {
            textView.setText(text);
        }
    }

    protected void initImageView(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                onRightClick(v);
                break;
            // Subclasses register this activity as the listener on their own views and handle
            // those clicks in perform.
            default:
                perform(v);
                break;
        }
    }

    protected void perform (View v) { }

    protected void onRightClick(View v) { }

    /**
     * 检查登录状态，如果未登录则执行登录功能
     */
    protected boolean checkLoginAndGoto(String from) {
        // Returns true at once when already logged in; otherwise it starts LoginActivity with the
        // from tag and returns false, and the result arrives later in loginCallback.
        boolean loggedIn = true;
        if (!CampusApplication.getInstance().checkLogin()) {
            loggedIn = false;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from", from);
            startActivityForResult(intent, Fields.LOGIN_REQUEST_CODE);
        }
        return loggedIn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Fields.LOGIN_REQUEST_CODE) {
            // from stays null when no data comes back.
            String from = null;
            if (data != null) {
                from = data.getExtras().getString("From", "");
            }

            // A cancelled login always reports a null user; otherwise the user is read from the
            // "user_extra" extra when it is present.
            if (resultCode == RESULT_CANCELED) {
                loginCallback(from, null);
            } else {
                User user = null;
                if (data != null && data.hasExtra("user_extra")) {
                    user = (User) data.getSerializableExtra("user_extra");
                }
                loginCallback(from, user);
            }
        }
    }

    /**
     * 登录回调方法 ，子act直接重写此方法完成登录结果处理，
     */
    protected void loginCallback(String from, User user) { }
}
