/*
 * Shows the logged-in user's profile summary (nickname, balance, Alipay account, rating, avatar)
 * and sends taps on its rows to other screens. Each onResume calls loadUserInfo: when logged in it
 * fetches the user by id, stores the result as the application's user, then redraws through
 * updateView; when logged out it draws placeholders. Binding Alipay runs from the dialog through
 * onConfirm to commitAlipay, which updates the cached user on success. The background picture path
 * is saved by imageCallback and restored by initView when the view is created.
 */
package net.velnelin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.multi_image_selector.MultiImageSelectorActivity;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.my.AboutActivity;
import net.velnelin.activity.my.BindAlipayDialog;
import net.velnelin.activity.my.DepositActivity;
import net.velnelin.activity.my.EditPersonActivity;
import net.velnelin.activity.my.FeedbackActivity;
import net.velnelin.activity.my.MyFollowActivity;
import net.velnelin.activity.my.MyIncomeActivity;
import net.velnelin.activity.my.MyPublishCaseActivity;
import net.velnelin.activity.my.MyReceiveCaseActivity;
import net.velnelin.activity.my.PersonInfoActivity;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.tools.ShareUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends ImageHeadFragment implements BindAlipayDialog.OnConfirmListener {

    /**
     * Bound in initView, so they stay null until onCreateView has run; updateView needs all of
     * them.
     */
    private TextView money;
    private TextView name;
    private RatingBar rating;
    private ImageView picture;
    private ImageView background;
    private TextView alipay;

    @Override
    public void onResume() {
        super.onResume();
        initCenter(R.string.my_fragment_title);
        // Refetches the user each time the fragment resumes, so the summary is rebuilt from the
        // server on every return to this screen.
        loadUserInfo();
    }

    /**
     * Reads only the application's cached login user, never the network; loadUserInfo and
     * commitAlipay refresh that cache first and then call this.
     */
    private void updateView() {
        User user = CampusApplication.getInstance().getLoginUser();
        if (user == null) {
            // Logged-out placeholders: zero balance, empty account, zero stars.
            money.setText("￥0.00");
            initTextView(name, null);
            alipay.setText("");
            rating.setRating(0);
            initImageView(picture, null);
        } else {
            initTextView(name, user.getNickname());
            // The amount is appended as is, with no two-decimal formatting, so an amount of 12.5
            // shows as "￥12.5" while the placeholder shows "￥0.00".
            money.setText("￥" + user.getAmount());
            alipay.setText(user.getAlipayAccount());
            // The average rating arrives as a string and is parsed, e.g. "4.5" gives four and a
            // half stars.
            rating.setRating(Float.parseFloat(user.getAverage()));
            initImageView(picture, user.getFaceImage());
        }
    }

    @Override
    public void loginCallback(String from, User user) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_my_layout, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        // Every clickable row uses this fragment as its listener, and the clicks are handled by
        // the id switch in perform.
        root.findViewById(R.id.about).setOnClickListener(this);
        root.findViewById(R.id.feedback).setOnClickListener(this);
        root.findViewById(R.id.my_income).setOnClickListener(this);
        root.findViewById(R.id.my_follow).setOnClickListener(this);
        root.findViewById(R.id.bind_alipay).setOnClickListener(this);
        root.findViewById(R.id.deposit).setOnClickListener(this);
        root.findViewById(R.id.info).setOnClickListener(this);
        root.findViewById(R.id.publish_case).setOnClickListener(this);
        root.findViewById(R.id.receive_case).setOnClickListener(this);
        alipay = (TextView) root.findViewById(R.id.alipay_account);
        background = (ImageView) root.findViewById(R.id.background);
        background.setOnClickListener(this);
        String file = ShareUtils.getInstance().getBackgroundImage(getActivity());
        if (!TextUtils.isEmpty(file)) {
            ImageLoader.getInstance().displayImage("file://" + file, background);
        }
        name = (TextView) root.findViewById(R.id.name);
        name.setOnClickListener(this);
        money = (TextView) root.findViewById(R.id.money);
        rating = (RatingBar) root.findViewById(R.id.rating);
        picture = (ImageView) root.findViewById(R.id.picture);
    }

    private void loadUserInfo() {
        if (!CampusApplication.getInstance().checkLogin()) {
            updateView();
        } else {
            User user = CampusApplication.getInstance().getLoginUser();
            // Uses the id of the cached user, which checkLogin has just confirmed is logged in.
            Call<BaseObjectType<User>> call = NetworkRequest.getInstance().myInfo(user.getId());
            call.enqueue(new Callback<BaseObjectType<User>>() {
                @Override
                public void onResponse(Call<BaseObjectType<User>> call, Response<BaseObjectType<User>> response) {
                    // A missing body or a false state returns silently, leaving the values already
                    // on screen.
                    if (response.body() == null || !response.body().state) {
                        return;
                    }
                    // The cache is replaced before the redraw because updateView reads the user
                    // from there, not from the response.
                    CampusApplication.getInstance().setUser(response.body().getObject());
                    updateView();
                }

                @Override
                public void onFailure(Call<BaseObjectType<User>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    protected void perform(View v) {
        // Every target except background and about is opened only when checkLoginAndGoto returns
        // true; each call passes a short tag string naming the target.
        switch (v.getId()) {
            case R.id.name:
                if (checkLoginAndGoto("name")) {
                    Intent intent = new Intent(getActivity(), EditPersonActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.deposit:
                if (checkLoginAndGoto("deposit")) {
                    Intent intent = new Intent(getActivity(), DepositActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.background:
                choosePhoto();
                break;
            case R.id.my_follow:
                if (checkLoginAndGoto("follow")) {
                    Intent intent = new Intent(getActivity(), MyFollowActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.info:
                if (checkLoginAndGoto("info")) {
                    Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.publish_case:
                if (checkLoginAndGoto("publish")) {
                    Intent intent = new Intent(getActivity(), MyPublishCaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.receive_case:
                if (checkLoginAndGoto("receive")) {
                    Intent intent = new Intent(getActivity(), MyReceiveCaseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_income:
                if (checkLoginAndGoto("income")) {
                    Intent intent = new Intent(getActivity(), MyIncomeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bind_alipay:
                if (checkLoginAndGoto("alipay")) {
                    BindAlipayDialog dialog = new BindAlipayDialog(getActivity());
                    // Touches outside the dialog do not dismiss it; the entered account comes back
                    // through onConfirm.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnConfirmListener(this);
                    dialog.show();
                }
                break;
            case R.id.feedback:
                if (checkLoginAndGoto("publish")) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.about:
                // About opens without a login check.
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void commitAlipay(final String account) {
        // A null account is ignored, and no request is sent.
        if (account == null) {
            return;
        }
        // Binds the account to the current login user's id; the progress callback shows a
        // processing message while the request runs.
        Call<BaseHeader> call = NetworkRequest.getInstance().bindAlipay(CampusApplication.getInstance().getLoginUser().getId(), account);
        call.enqueue(new ProgressRequestCallback<BaseHeader>(getActivity(), "处理中...") {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // A null response, a missing body or a false state all show the failure toast.
                if (response == null || response.body() == null || !response.body().state) {
                    Toast.makeText(MyFragment.this.getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyFragment.this.getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
                    // On success the cached user is updated locally instead of being refetched, so
                    // updateView shows the new account straight away.
                    CampusApplication.getInstance().getLoginUser().setAlipayAccount(account);
                    updateView();
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

    @Override
    public void onConfirm(String account) {
        commitAlipay(account);
    }

    private void choosePhoto() {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // Picker options: show the camera, select at most 9 images, selection mode 0.
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 0);
        // Started through the host activity, so Android delivers the result with request code 5000
        // to the activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 5000);
    }

    @Override
    public void imageCallback(String path) {
        // The base class handles the path first; the path is then saved so that initView can
        // restore it the next time the view is created.
        super.imageCallback(path);
        ShareUtils.getInstance().setBackgroundImage(getActivity(), path);
        ImageLoader.getInstance().displayImage("file://" + path, background);
    }

}
