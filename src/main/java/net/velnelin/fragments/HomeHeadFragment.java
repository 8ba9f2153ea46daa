/*
 * Base for fragments whose header has a left text, a right image and a title, bound from the
 * fragment's view on resume. Clicks on left go to onLeftClick, which starts login when nobody is
 * logged in. Clicks on right go to onRightClick, and any other view a subclass registers goes to
 * perform.
 */
package net.velnelin.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.LoginActivity;
import net.velnelin.entity.Fields;
import net.velnelin.entity.User;

public abstract class HomeHeadFragment extends CampusFragment implements View.OnClickListener {

    /**
     * Set by the first binding. Calling initCenter before the first resume only shows an error
     * toast.
     */
    private boolean isInit;
    private View view;
    protected ImageView right;
    protected TextView title;
    protected TextView left;

    @Override
    public void onResume() {
        super.onResume();
        // The header views are looked up on the first resume and again whenever the fragment has
        // a new view.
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

    private void initView(View view) {
        // Compares by reference, so the lookups run again only when getView returns a different
        // view than last time.
        if (this.view != view) {
            isInit = true;
            this.view = view;
            left = (TextView) view.findViewById(R.id.left);
            left.setOnClickListener(this);
            right = (ImageView) view.findViewById(R.id.right);
            right.setOnClickListener(this);
            title = (TextView) view.findViewById(R.id.title);
            updateLeft();
        }
    }

    /**
     * Needs left and title already bound. When logged in it shows the nickname and school name,
     * otherwise the login label and a fixed guest title.
     */
    protected void updateLeft() {
        if (CampusApplication.getInstance().checkLogin()) {
            User user = CampusApplication.getInstance().getLoginUser();
            left.setText(user.getNickname());
            title.setText(user.getSchoolName());
        } else {
            left.setText(R.string.btn_login_label);
            title.setText("游客");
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

    protected void onRightClick(View v) {
    }

    protected void perform(View v) {
    }

    protected void onLeftClick(View v) {
        if (!CampusApplication.getInstance().checkLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Started from the activity, so the login result reaches the activity, not this
            // fragment.
            getActivity().startActivityForResult(intent, Fields.LOGIN_REQUEST_CODE);
        }
    }
}
