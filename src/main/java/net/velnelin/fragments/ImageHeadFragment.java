/*
 * Base for fragments whose header has two image slots and a title, bound from the fragment's view
 * on the first resume. Both image slots start invisible and get no click listener here, so onClick
 * only sees views that subclasses register; it routes them the same way as the text header.
 * Helpers set texts with a placeholder, load images with the shared image loader options and check
 * login before an action.
 */
package net.velnelin.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.home.LoginActivity;
import net.velnelin.entity.Fields;

public abstract class ImageHeadFragment extends CampusFragment implements View.OnClickListener {

    /**
     * Set on the first resume and never cleared, so later calls to initView change nothing even
     * when the fragment has a new view.
     */
    private boolean isInit;
    private View view;
    protected ImageView right;
    protected ImageView left;
    protected TextView title;

    @Override
    public void onResume() {
        super.onResume();
        initView(getView());
    }

    protected void initCenter(String text) {
        if (!isInit) {
            Toast.makeText(getActivity(), R.string.init_head_error, Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(text)) {
                title.setText(text);
            }
        }
    }

    /**
     * 0 is never a valid resource id, so it leaves the title as it is.
     */
    protected void initCenter(int text) {
        if (!isInit) {
            Toast.makeText(getActivity(), R.string.init_head_error, Toast.LENGTH_SHORT).show();
        } else {
            if (text != 0) {
                title.setText(text);
            }
        }
    }

    /**
     * Empty or null text shows a placeholder.
     */
    protected void initTextView(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("未设置");
        } else {
            textView.setText(text);
        }
    }

    protected void initImageView(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getOptions());
    }

    private void initView(View view) {
        if (!isInit) {
            isInit = true;
            this.view = view;
            left = (ImageView) view.findViewById(R.id.left);
            // INVISIBLE keeps the space, so the title does not move when a subclass shows a
            // button.
            left.setVisibility(View.INVISIBLE);
            right = (ImageView) view.findViewById(R.id.right);
            right.setVisibility(View.INVISIBLE);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onLeftClick(v);
                break;
            case R.id.right:
                onRightClick(v);
                break;
            default:
                perform(v);
                break;
        }
    }

    protected void onLeftClick(View v) {
    }

    protected void onRightClick(View v) {
    }

    protected void perform(View v) {
    }

    /**
     * Returns at once. False means the login screen was started with "from" attached, and its
     * result returns to this fragment with LOGIN_REQUEST_CODE.
     */
    protected boolean checkLoginAndGoto(String from) {
        boolean isLogin = false;
        if (CampusApplication.getInstance().checkLogin()) {
            isLogin = true;
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("from", from);
            startActivityForResult(intent, Fields.LOGIN_REQUEST_CODE);
        }
        return isLogin;
    }
}
