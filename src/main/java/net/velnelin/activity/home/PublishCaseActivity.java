/*
 * Collects a new task's name, description, reward, optional principal, balance share, category and
 * up to three local images, then posts it to the server after a confirmation dialog. The balance
 * field's watcher keeps the balance no larger than reward plus, for type 2, principal, and writes
 * the split into tips. commit validates the form, sends publishCase and, on success, starts one
 * upload per selected image without waiting for them. It then either opens Alipay through payCases
 * for the amount the server returns or finishes. The files list and the images container are kept
 * in step by addImage and each thumbnail's close button.
 */
package net.velnelin.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.dr.pay.common.OnPayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.dialog.PublishDialog;
import net.velnelin.dialog.SelectCategoryDialog;
import net.velnelin.entity.PayEntity;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.pay.MobilePay;
import net.velnelin.tools.ViewUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 发布新任务
 */
public class PublishCaseActivity extends ImageHeadActivity implements RadioGroup.OnCheckedChangeListener {

    private EditText name;
    private EditText money;
    private RadioGroup pay_type;
    private EditText balance;
    private EditText reward;
    private EditText desc;
    private TextView category;
    private TextView publish;
    private ImageView add;
    private LinearLayout images;
    private TextView tips;
    /**
     * The server gets the category as a 1-based number: commit sends categoryIndex + 1, so the
     * default "代买" at index 0 goes out as 1.
     */
    public static String[] categoryNames = {"代买", "劳务", "咨询", "二手", "活动", "其他"};
    /**
     * Local paths of the chosen images, in the order they were added. perform and onActivityResult
     * keep it at no more than 3 entries, and the close buttons remove entries from it.
     */
    private List<String> files;
    private int categoryIndex = 0;
    /**
     * Stays 0 unless the starting intent carries a "type" extra. A value of 1 hides the view with
     * id type, and only a value of 2 adds the principal field into the totals and requires it in
     * commit.
     */
    private int type;

    /**
     * Finishes the activity when it receives a message whose what is 1.
     */
    private Handler refreshHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_case_layout);

        if (getIntent() != null && getIntent().hasExtra("type")) {
            // The default of 1 applies only when the extra exists but is not an int; when the
            // extra is missing, this line is skipped and type remains 0.
            type = getIntent().getIntExtra("type", 1);
        }

        if (type == 1) {
            findViewById(R.id.type).setVisibility(View.GONE);
        } else findViewById(R.id.type).setVisibility(View.VISIBLE);


        files = new ArrayList<>();
        name = (EditText) findViewById(R.id.name);
        money = (EditText) findViewById(R.id.money);
        pay_type = (RadioGroup) findViewById(R.id.pay_type);
        pay_type.setOnCheckedChangeListener(this);
        balance = (EditText) findViewById(R.id.blance);
        // The watcher reads reward and tips, which are assigned further down in onCreate. This
        // works because the watcher only runs on later edits, after onCreate has returned.
        balance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or non-number entry counts as a balance of 0.
                double blance = 0;
                if (!ViewUtils.isEmptyNumber(s.toString())) {
                    blance = Double.parseDouble(s.toString());
                }
                double total = 0;
                if (!ViewUtils.isEmptyNumber(reward.getText().toString())) {
                    total += Double.parseDouble(reward.getText().toString());
                }
                // The principal is part of the total only for type 2. For other types, only the
                // reward limits how much balance can be used.
                if (type == 2 && !ViewUtils.isEmptyNumber(money.getText().toString())) {
                    total += Double.parseDouble(money.getText().toString());
                }
                // Example: reward 10, type 2 with principal 5 and a typed balance of 20 gives a
                // total of 15, so the balance is clamped to 15.
                if (blance > total) {
                    blance = total;
                    // setText runs this watcher again. On that second pass the balance equals the
                    // total, so the clamp is skipped and the recursion stops.
                    balance.setText("" + blance);
                }
                // Shows the part paid from the balance and the remainder still to pay. With the
                // example above that is 15 and 0; with a balance of 4 it would be 4 and 11.
                tips.setText(String.format(getResources().getString(R.string.pay_format), blance, total - blance));
            }
        });
        reward = (EditText) findViewById(R.id.reward);
        desc = (EditText) findViewById(R.id.desc);
        category = (TextView) findViewById(R.id.category);
        category.setText(categoryNames[0]);
        publish = (TextView) findViewById(R.id.publish);
        publish.setOnClickListener(this);
        category.setOnClickListener(this);
        add = (ImageView) findViewById(R.id.add);
        add.setOnClickListener(this);
        images = (LinearLayout) findViewById(R.id.images);
        tips = (TextView) findViewById(R.id.tips);
        // Starts tips at zero for both amounts before anything is typed.
        tips.setText(String.format(getResources().getString(R.string.pay_format), 0f, 0f));
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(R.string.publish_case_title);
    }


    @Override
    protected void perform(View v) {
        super.perform(v);
        switch (v.getId()) {
            case R.id.category:
                selectCategory();
                break;

            case R.id.publish:
                commit();
                break;

            case R.id.add:
                // A fourth image is refused here, before the selector opens.
                if (files.size() == 3) {
                    Toast.makeText(this, "任务图片不能超过3张", Toast.LENGTH_SHORT).show();
                    break;
                }
                choosePhoto();
                break;
        }
    }

    private void choosePhoto() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // Asks the selector for only the free slots. With one image already added it allows 2
        // more. Request code 500 is matched in onActivityResult.
        intent.putExtra("max_select_count", 3 - files.size());
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                // 获取返回的图片列表
                List<String> paths = data.getStringArrayListExtra("select_result");
                // The size check repeats the cap of 3 in case the selector returns more than the
                // free slots; a null list adds nothing.
                for (int i = 0; paths != null && i < paths.size() && files.size() < 3; i++) {
                    addImage(paths.get(i));
                }
            }
        }
    }

    private void addImage(final String imageFile) {
        // Inflated without a parent, so the square size and right margin are supplied through
        // params when the view is added at the end.
        final View view = LayoutInflater.from(this).inflate(R.layout.publish_image_item, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        int width = (int) getResources().getDimension(R.dimen.publish_case_image);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_image);
        ImageLoader.getInstance().displayImage("file://" + imageFile, image);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                images.removeView(view);
                // remove(Object) drops only the first equal path, so if the same file was added
                // twice, one entry remains for the other thumbnail.
                files.remove(imageFile);
            }
        });
        files.add(imageFile);
        images.addView(view, params);
    }


    /**
     * Checks run in order: name, description, reward, balance against the user's amount, principal
     * for type 2, then balance against the task amount. The first failing check shows a toast and
     * returns before the dialog opens.
     */
    private void commit() {
        final String str_name = name.getText().toString();
        final String str_desc = desc.getText().toString();
        if (TextUtils.isEmpty(str_name)) {
            Toast.makeText(this, "请输入悬赏名称", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(str_desc)) {
            Toast.makeText(this, "请输入悬赏描述", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ViewUtils.isEmptyNumber(reward.getText().toString())) {
            Toast.makeText(this, "请输入赏金", Toast.LENGTH_SHORT).show();
            return;
        }

        // When Alipay is selected, the balance text is ignored and 0 is used. onCheckedChanged
        // also clears the field in that case.
        boolean alipay_type = pay_type.getCheckedRadioButtonId() == R.id.alipay_type;
        double blanceValue = 0;
        if (!alipay_type && !ViewUtils.isEmptyNumber(balance.getText().toString())) {
            blanceValue = Double.parseDouble(balance.getText().toString());
        }
        // Compares against the logged-in user's amount. For example, an amount of 8 with a balance
        // of 10 is rejected, and the toast names 8 as the most that can be used.
        if (CampusApplication.getInstance().getLoginUser().getAmount() < blanceValue) {
            Toast.makeText(this, "您的余额不足，最多能使用" + CampusApplication.getInstance().getLoginUser().getAmount() + "元余额", Toast.LENGTH_SHORT).show();
            return;
        }

        final double str_reward = Double.parseDouble(reward.getText().toString());
        double str_money = 0;
        if (type == 2) {
            if (ViewUtils.isEmptyNumber(money.getText().toString())) {
                Toast.makeText(this, "请输入本金", Toast.LENGTH_SHORT).show();
                return;
            }
            str_money = Double.parseDouble(money.getText().toString());
        }

        // The watcher only runs when the balance is edited, so lowering the reward afterwards can
        // leave a stale balance. Example: balance 15, then reward changed to 5 with no principal;
        // 5 < 15, so the task is refused here.
        if (str_money + str_reward < blanceValue) {
            Toast.makeText(this, "您使用的余额已经超过了任务金额", Toast.LENGTH_SHORT).show();
            return;
        }
        PublishDialog dialog = new PublishDialog(this);
        // The callback below is an anonymous class and can only capture effectively final values,
        // so the computed amounts are copied into finals.
        final double finalStr_money = str_money;
        final double finalBlanceValue = blanceValue;
        Log.i("Publish", "blance -" + finalBlanceValue);
        dialog.setOnClickListener(new PublishDialog.OnConfirmClickListener() {
            @Override
            public void confirm() {
                showProgress();
                LatLng loc = CampusApplication.getInstance().getCurrent();
                // Without a known current location, coordinates 0 and 0 are sent.
                double lat = loc == null ? 0 : loc.latitude;
                double lng = loc == null ? 0 : loc.longitude;
                Call<BaseObjectType<PayEntity>> call = NetworkRequest.getInstance().publishCase(str_name, categoryIndex + 1, str_desc, type, finalStr_money, str_reward,
                        "2015-12-22 10:00:00", CampusApplication.getInstance().getLoginUser().getId(), lat, lng, finalBlanceValue);
                call.enqueue(new retrofit2.Callback<BaseObjectType<PayEntity>>() {
                    @Override
                    public void onResponse(Call<BaseObjectType<PayEntity>> call, Response<BaseObjectType<PayEntity>> response) {
                        // Success needs a non-null response and body and a true state flag.
                        // Anything else falls to the failure toast and hides the progress.
                        if (response != null && response.body() != null && response.body().state) {
                            Toast.makeText(PublishCaseActivity.this, "发布任务成功", Toast.LENGTH_SHORT).show();
                            // Each image is uploaded on its own call, labelled image/png whatever
                            // the file type. Results are ignored, and the activity may finish
                            // while uploads are still running.
                            for (String file : files) {
                                NetworkRequest.getInstance().addCaseImage(response.body().data.getId(),
                                        RequestBody.create(MediaType.parse("image/png"), new File(file))).enqueue(new retrofit2.Callback<BaseHeader>() {
                                    @Override
                                    public void onResponse(Call<BaseHeader> call, Response<BaseHeader> response) {

                                    }

                                    @Override
                                    public void onFailure(Call<BaseHeader> call, Throwable t) {

                                    }
                                });
                            }
                            // When the server reports the task as not yet paid and a non-zero
                            // amount, the progress stays shown and payment continues in payCases.
                            // Otherwise publishing is complete.
                            if (!response.body().data.isStatus() && response.body().data.getPayMoney() != 0) {
                                payCases(response.body().data.getCode(), response.body().data.getPayMoney());
                            } else {
                                hideProgress();
                                finish();
                            }


                        } else {
                            Toast.makeText(PublishCaseActivity.this, "发布任务失败", Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectType<PayEntity>> call, Throwable t) {
                        Toast.makeText(PublishCaseActivity.this, "发布任务失败", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * price is narrowed to float for MobilePay. State 1 finishes the activity after a success
     * toast. State 2 hides the progress and keeps the form open so the user can retry. No other
     * state is handled here.
     */
    private void payCases(String name, double price) {
        MobilePay.alipay(this, "任务发布", (float) price, name, new OnPayListener() {
            @Override
            public void onPayState(int state) {
                if (state == 1) {
                    Toast.makeText(PublishCaseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    finish();
                } else if (state == 2) {
                    Toast.makeText(PublishCaseActivity.this, "支付失败，请刷新重试", Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }
        });
    }


    private void selectCategory() {
        SelectCategoryDialog dialog = new SelectCategoryDialog(this);
        dialog.setOnConfirmListener(new SelectCategoryDialog.OnConfirmClickListener() {
            @Override
            public void confirm(String entity, int position) {
                // Stores the dialog's position for commit; the label shown is the string the
                // dialog passes back.
                categoryIndex = position;
                category.setText(entity);
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing Alipay hides and empties the balance field. Emptying it fires the watcher,
        // which resets tips to a balance of 0 and the full total.
        if (checkedId == R.id.alipay_type) {
            balance.setVisibility(View.GONE);
            balance.setText("");
        } else balance.setVisibility(View.VISIBLE);
    }
}
