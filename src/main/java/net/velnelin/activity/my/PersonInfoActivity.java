/*
 * Shows the logged-in user's profile and lets the user replace the avatar. Each onResume fetches
 * the profile by user id, stores it in CampusApplication and fills the views from that stored
 * user. Tapping select_photo opens an image picker; the chosen file is shown at once and uploaded
 * as the new avatar. The title-bar edit icon opens EditPersonActivity, and returning from it
 * triggers onResume, which reloads the profile. A successful login result also reloads it.
 */
package net.velnelin.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.util.List;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.entity.Fields;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.view.RoundImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人信息界面
 */

public class PersonInfoActivity extends ImageHeadActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_layout);
        // The activity itself is the click listener; the click arrives in perform, which checks
        // the view id.
        findViewById(R.id.select_photo).setOnClickListener(this);
    }

    /**
     * Request code 500 must match the check in onActivityResult. The picker allows up to 9 images
     * and shows the camera option.
     */
    private void choosePhoto() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra(
                "select_count_mode",
                0
        );
        startActivityForResult(intent, 500);
    }

    /**
     * Triggered by the edit icon set in onStart.
     */
    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(this, EditPersonActivity.class);
        startActivity(intent);
    }

    /**
     * When checkLoginAndGoto returns false nothing is fetched here; a later RESULT_OK with
     * Fields.LOGIN_REQUEST_CODE calls this method again.
     */
    private void loadUserInfo() {
        if ( !checkLoginAndGoto("info") ) return;
        User user = CampusApplication.getInstance().getLoginUser();
        Call<BaseObjectType<User>> call = NetworkRequest.getInstance().myInfo(user.getId());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<User>>(this, "获取中...") {

            @Override
            public void onResponseCallback(Call<BaseObjectType<User>> call, Response<BaseObjectType<User>> response) {
                if (response.body() != null && response.body().state) {
                    // The fresh user replaces the application-wide login user before updateView
                    // reads it back, so other screens see the same data.
                    CampusApplication.getInstance().setUser(response.body().getObject());
                    updateView();
                } else {
                    Toast.makeText(PersonInfoActivity.this, R.string.tips_request_server_error,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<User>> call, Throwable t) {

            }
        });
    }

    /**
     * Reads from CampusApplication rather than from a response, so it shows whatever user is
     * stored there; with none, the views are left unchanged.
     */
    private void updateView() {
        User user = CampusApplication.getInstance().getLoginUser();
        if ( user != null ){
            initTextView((TextView)findViewById(R.id.nickname), user.getNickname());
            initTextView((TextView)findViewById(R.id.sex), user.getSex());
            initTextView((TextView)findViewById(R.id.mobile), user.getTelephone());
            initTextView((TextView)findViewById(R.id.school), user.getSchoolName());
            initTextView((TextView)findViewById(R.id.level), user.getSchooling());
            initTextView((TextView)findViewById(R.id.year), user.getEntryYear());
            initImageView((RoundImageView)findViewById(R.id.picture), user.getFaceImage());
            initTextView((TextView)findViewById(R.id.professor), user.getSpecialtyName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if ( resultCode == RESULT_OK){
            if ( requestCode == 500){
                // Only the first path is used, even though the picker allows several.
                List<String> paths = data.getStringArrayListExtra("select_result");
                if ( paths != null && paths.size() > 0){
                    String imgFile = paths.get(0);
                    ImageLoader.getInstance().displayImage("file://" + imgFile,(RoundImageView)findViewById(R.id.picture));
                    uploadImage(imgFile);
                }
            }else if (requestCode == Fields.LOGIN_REQUEST_CODE){
                loadUserInfo();
            }
        }
    }

    /**
     * A path whose file no longer exists is skipped with no message. The file is sent with media
     * type image/png whatever its real format, together with the login user's id.
     */
    private void uploadImage(String imgFile){
        File file = new File(imgFile);
        if ( file.exists()){
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            Call<BaseHeader> call = NetworkRequest.getInstance().editPerson(
                    CampusApplication.getInstance().getLoginUser().getId(), fileBody);
            call.enqueue(new ProgressRequestCallback<BaseHeader>(this, "处理中...") {

                @Override
                public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                    if (response != null && response.body() != null && response.body().state){
                        Toast.makeText(PersonInfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(PersonInfoActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

                }
            });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the title and the edit icon whose click reaches onRightClick.
        initViewStyle(R.string.my_info_title, R.mipmap.edit_person);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, including after EditPersonActivity closes.
        loadUserInfo();
    }

    @Override
    protected void perform(View v) {
        super.perform(v);
        // Only select_photo is handled here; other ids fall through to the base class.
        if ( R.id.select_photo == v.getId()){
            choosePhoto();
        }
    }
}
