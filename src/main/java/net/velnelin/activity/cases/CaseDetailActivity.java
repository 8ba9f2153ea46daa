/*
 * Shows a single case, loaded by the int id passed in "case_extra". onCreate binds the views and
 * starts four independent asynchronous requests (reward rate, case details, bid list and images),
 * and each one fills its own part of the screen in whatever order the replies arrive. The field
 * cases is null until the details load, and perform ignores every tap except share until then.
 * Follow and unfollow are toggled through attentionId, where 0 means not followed. The bid button
 * opens BindTipsDialog, and its confirmation comes back to onConfirm, which posts the bid. After a
 * login, loginCallback reloads the case.
 */
package net.velnelin.activity.cases;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ortiz.touch.SingleTouchImageViewActivity;

import java.util.List;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.adapter.BidPersonAdapter;
import net.velnelin.entity.BidPerson;
import net.velnelin.entity.CaseImage;
import net.velnelin.entity.CaseType;
import net.velnelin.entity.Cases;
import net.velnelin.entity.FlowType;
import net.velnelin.entity.FollowCase;
import net.velnelin.entity.Reward;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.tools.ViewUtils;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 赏金详情
 */
public class CaseDetailActivity extends ImageHeadActivity implements BindTipsDialog.OnConfirmListener {
    /**
     * Id of the case being shown. Every load request sends it.
     */
    private int caseId;
    private TextView name, caseName, caseMoney, caseReward, code, datetime, desc;
    private RatingBar rating;
    private ImageView picture;
    private ImageView category;
    private LinearLayout images;
    private GridView bids;
    /**
     * Null until loadCases succeeds. perform, handleFollow and onConfirm all read it.
     */
    private Cases cases;
    private ViewGroup bid_pane;
    private ViewGroup image_pane;
    private ImageView flag;
    /**
     * Starts at 0.0, so a bid dialog opened before loadReward returns shows the full extra.
     */
    private double rate;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_detail_layout);

        if (getIntent() != null && getIntent().hasExtra("case_extra")) {
            caseId = getIntent().getIntExtra("case_extra",-1);
        }
        // -1 is the fallback passed to getIntExtra. Returning here leaves the views unbound and
        // starts no request.
        if (caseId == -1) {
            return;
        }

        name = (TextView) findViewById(R.id.name);
        caseName = (TextView) findViewById(R.id.case_name);
        caseMoney = (TextView) findViewById(R.id.case_money);
        caseReward = (TextView) findViewById(R.id.case_reward);
        code = (TextView) findViewById(R.id.code);
        datetime = (TextView) findViewById(R.id.datetime);
        desc = (TextView) findViewById(R.id.desc);
        rating = (RatingBar) findViewById(R.id.rating);
        picture = (RoundImageView) findViewById(R.id.picture);
        picture.setOnClickListener(this);
        images = (LinearLayout) findViewById(R.id.images);
        category = (ImageView) findViewById(R.id.category);
        bids = (GridView) findViewById(R.id.bids);
        bid_pane = (ViewGroup)findViewById(R.id.bid_pane);
        image_pane = (ViewGroup)findViewById(R.id.image_pane);


        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.bid).setOnClickListener(this);

        // The four loads run concurrently, and none of them depends on another's result.
        loadReward();
        loadCases();
        loadBids();
        loadImages();
    }

    //获取赏金率
    private void loadReward() {
        // The rate is taken from the returned Reward's getNumber().
        Call<BaseObjectType<Reward>> call = NetworkRequest.getInstance().getReward(5);
        call.enqueue(new Callback<BaseObjectType<Reward>>() {
            @Override
            public void onResponse(Call<BaseObjectType<Reward>> call, Response<BaseObjectType<Reward>> response) {
                if(response != null && response.body() != null && response.body().state){
                    rate = response.body().data.getNumber();
                }else{
                    // A reply with a false state resets the rate to 0. A network failure leaves
                    // the current value unchanged.
                    rate = 0f;
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<Reward>> call, Throwable t) {

            }
        });
    }

    /**
     * Parses the case type string to an int and compares it with CaseType ordinals. For example,
     * "1" matches the constant declared second in CaseType. A number that matches none keeps
     * other_flag, and a non-numeric string throws NumberFormatException.
     */
    private void updateCategory(ImageView imageView,Cases cases) {
        int res = R.mipmap.other_flag;
        int type = Integer.parseInt(cases.getType());
        if(type == CaseType.BUY.ordinal()){
            res = R.mipmap.replace_buy;
        }else if(type == CaseType.WORK.ordinal()){
            res = R.mipmap.work_flag;
        }else if(type == CaseType.CONSULT.ordinal()){
            res = R.mipmap.consult_flag;
        }else if(type == CaseType.USED.ordinal()){
            res = R.mipmap.used_flag;
        }else if(type == CaseType.ACTIVITY.ordinal()){
            res = R.mipmap.activity_flag;
        }
        imageView.setImageResource(res);
    }

    /*
    加载赏金详情
     */
    private void loadCases() {
        // Sends the logged-in user's id with the case id, or -1 when nobody is logged in.
        int myId = -1 ;
        if(CampusApplication.getInstance().checkLogin()){
            myId = CampusApplication.getInstance().getLoginUser().getId();
        }
        Call<BaseObjectType<Cases>> call = NetworkRequest.getInstance().findCases(caseId,myId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<Cases>>(CaseDetailActivity.this,"获取中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<Cases>> call, Response<BaseObjectType<Cases>> response) {
                if(response != null && response.body() != null && response.body().state){
                    cases = response.body().getObject();
                    initView();
                }else{
                    Toast.makeText(CaseDetailActivity.this,"加载任务失败",Toast.LENGTH_SHORT).show();
                    // Without case data there is nothing to show, so both a failed reply and a
                    // network failure close the screen.
                    finish();
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<Cases>> call, Throwable t) {
                Toast.makeText(CaseDetailActivity.this,"加载任务失败",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /*
    加载图片
     */
    private void loadImages() {
        Call<BaseSequenceType<CaseImage>> call = NetworkRequest.getInstance().getCaseImages(caseId);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<CaseImage>>(CaseDetailActivity.this,"获取中...") {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<CaseImage>> call, Response<BaseSequenceType<CaseImage>> response) {
                if(response != null && response.body() != null && response.body().state){
                    // With zero images, image_pane keeps the visibility set in its layout.
                    if(response.body().getSize() != 0){
                        initImages(response.body().getList());
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<CaseImage>> call, Throwable t) {

            }
        });
    }

    /*
    添加图片到图片区域
     */
    private void initImages(List<CaseImage> list) {
        // Adds one ImageView per image to the images row. Each view has weight 1, so the views
        // share the row's width equally. Every view except the last gets a right margin: three
        // images get margins on the first two only. Tapping a view opens
        // SingleTouchImageViewActivity with that image's URL.
        image_pane.setVisibility(View.VISIBLE);

        for(int i = 0 ; i < list.size(); i++){
            // The final local captures this iteration's image, so each click listener opens its
            // own URL.
            final  CaseImage image = list.get(i);

            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            if(i != (list.size()-1)){
                params.rightMargin = (int)getResources().getDimension(R.dimen.margin_image);
            }
            images.addView(view,params);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CaseDetailActivity.this, SingleTouchImageViewActivity.class);
                    intent.putExtra("url", image.getImage());
                    startActivity(intent);
                }
            });
            ImageLoaderUtils.initImageView(view,image.getImage());
        }
    }

    /*
    初始化赏金信息
     */
    private void initView() {
        // The poster's name falls back to the telephone number when the nickname is empty.
        name.setText(TextUtils.isEmpty(cases.getNickname()) ? cases.getTelephone() : cases.getNickname());
        caseName.setText(cases.getName());
        caseMoney.setText("￥" + cases.getPrincipal());
        caseReward.setText("￥" + cases.getExtra());

        // The follow listener is attached only here, after the case has arrived, so taps before
        // that do nothing.
        findViewById(R.id.follow).setOnClickListener(this);

        code.setText(cases.getCode());
        datetime.setText(cases.getCreateTime());
        ImageLoaderUtils.initImageView(picture, cases.getFaceImage());
        rating.setRating((float) cases.getAverage());
        desc.setText(cases.getDepict());
        updateCase();
        updateCategory(category, cases);

        // A principal of exactly 0 hides the whole money row.
        if (cases.getPrincipal() == 0) {
            findViewById(R.id.money_pane).setVisibility(View.GONE);
        }

        // The bids grid is visible only while the parsed status equals FlowType.ING.type.
        // INVISIBLE keeps its space in the layout.
        if(Integer.parseInt(cases.getStatus()) == FlowType.ING.type){
            bids.setVisibility(View.VISIBLE);
        }else{
            bids.setVisibility(View.INVISIBLE);
        }
    }

    /*
    更新赏金关注标志
     */
    private void updateCase() {
        // Redraws the follow icon from attentionId, where 0 means the case is not followed and any
        // other value is the id of the follow record.
        if (cases.getAttentionId() == 0) {
            ((ImageView) findViewById(R.id.follow)).setImageResource(R.mipmap.follow);
        }else{
            ((ImageView) findViewById(R.id.follow)).setImageResource(R.mipmap.follow_cased);
        }
    }

    /*
    初始化竞标列表
     */
    private void initBids(List<BidPerson> list) {
        // bid_pane is shown only when a non-empty list arrives, so a case with no bids keeps the
        // pane's layout visibility.
        bid_pane.setVisibility(View.VISIBLE);
        BidPersonAdapter adapter = new BidPersonAdapter(this,list);
        bids.setAdapter(adapter);
    }

    /*
    加载竞标人的列表
     */
    private void loadBids() {
        Call<BaseSequenceType<BidPerson>> call = NetworkRequest.getInstance().getBids(caseId);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<BidPerson>>(CaseDetailActivity.this,"获取中...") {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<BidPerson>> call, Response<BaseSequenceType<BidPerson>> response) {
                if(response != null && response.body() != null && response.body().state){
                    if(response.body().getSize() != 0){
                        initBids(response.body().getList());
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<BidPerson>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewStyle(R.string.case_detail_title);
    }

    /**
     * Reloads the case after a login so that fields sent back for the new user, such as
     * attentionId, are refreshed. The tag is not used.
     */
    @Override
    protected void loginCallback(String tag,User user) {
        loadCases();
    }

    @Override
    protected void perform(View v) {
        // Until the case has arrived only share works.
        if (cases == null && v.getId() != R.id.share) {
            return;
        }
        switch (v.getId()) {
            case R.id.picture:
                Intent intent = new Intent(this, LookPersonInfoActivity.class);
                // Tapping the avatar opens the profile of the case's creator.
                intent.putExtra("userId",cases.getCreateUser());
                startActivity(intent);
                break;
            case R.id.call:
                // ACTION_CALL dials the poster's number directly, without the dialer confirming
                // first.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cases.getTelephone()));
                startActivity(callIntent);
                break;
            case R.id.share:
                ViewUtils.showShare(this,"分享任务");
                break;
            case R.id.follow:
                handleFollow();
                break;
            case R.id.bid:
                // The dialog receives the rate as loaded at this moment.
                BindTipsDialog bindTipsDialog = new BindTipsDialog(this,rate,cases);
                bindTipsDialog.setOnConfirmListener(this);
                bindTipsDialog.show();
                break;
        }
    }

    private void handleFollow() {
        // Chooses follow or unfollow from the current attentionId, so each tap toggles the state.
        if (cases.getAttentionId() == 0) {
            follow();
        } else {
            cancelfollow();
        }
    }

    private void follow() {
        // The request is sent only when checkLoginAndGoto returns true.
        if(checkLoginAndGoto("bid")){
            Call<BaseObjectType<FollowCase>> call = NetworkRequest.getInstance().followCase(CampusApplication.getInstance().getLoginUser().getId(), cases.getId());
            call.enqueue(new ProgressRequestCallback<BaseObjectType<FollowCase>>(CaseDetailActivity.this,"正在处理...") {
                @Override
                public void onResponseCallback(Call<BaseObjectType<FollowCase>> call, Response<BaseObjectType<FollowCase>> response) {
                    if(response != null && response.body() != null && response.body().state){
                        Toast.makeText(CaseDetailActivity.this,"关注成功",Toast.LENGTH_SHORT).show();
                        // Stores the id of the new follow record, which cancelfollow later sends
                        // to remove it.
                        cases.setAttentionId(response.body().getObject().getId());
                        updateCase();
                    }else{
                        Toast.makeText(CaseDetailActivity.this,"您已经关注此任务了",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<FollowCase>> call, Throwable t) {

                }
            });
        }
    }

    private void cancelfollow() {
        if(checkLoginAndGoto("bid")){
            // Cancels by follow-record id, not by case id.
            Call<BaseHeader> call = NetworkRequest.getInstance().cancelFollowCase(cases.getAttentionId());
            call.enqueue(new ProgressRequestCallback<BaseHeader>(CaseDetailActivity.this,"正在处理...") {
                @Override
                public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                    if(response != null && response.body() != null && response.body().state){
                        Toast.makeText(CaseDetailActivity.this,"取消关注成功",Toast.LENGTH_SHORT).show();
                        // Resetting to 0 makes the next tap follow again.
                        cases.setAttentionId(0);
                        updateCase();
                    }else{
                        Toast.makeText(CaseDetailActivity.this,"取消关注失败",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void onConfirm() {
        if(checkLoginAndGoto("bid")){
            // Compares the case creator with the logged-in user's id and blocks bidding on one's
            // own case.
            if(cases.getCreateUser() == CampusApplication.getInstance().getLoginUser().getId()){
                Toast.makeText(this,"您不能竞标您自己的任务",Toast.LENGTH_SHORT).show();
            }else{
                // The bid carries the case id, the creator's id and the bidder's id.
                Call<BaseHeader> call = NetworkRequest.getInstance().bidCase(cases.getId(), cases.getCreateUser(), CampusApplication.getInstance().getLoginUser().getId());
                call.enqueue(new ProgressRequestCallback<BaseHeader>(CaseDetailActivity.this,"竞标中...") {
                    @Override
                    public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                        if(response != null && response.body() != null && response.body().state){
                            Toast.makeText(CaseDetailActivity.this,"竞标成功",Toast.LENGTH_SHORT).show();
                            updateCase();
                        }else{
                            Toast.makeText(CaseDetailActivity.this,"竞标失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                    }
                });
            }
        }
    }
}
