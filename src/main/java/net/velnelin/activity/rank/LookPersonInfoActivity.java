/*
 * Shows another user's profile, fetched from the server by the id in the "userId" extra, and lets
 * the viewer follow or unfollow that user, open a chat or open their comments. onCreate reads the
 * id, and onResume calls loadUserInfo each time the screen comes forward. A successful response
 * stores the User in a field and fills the views through updateView. Follow state lives in the
 * user's attentionId, where 0 means not followed, and is mirrored in the follow view's selected
 * flag, which handleFollow reads to choose between follow and cancelFollow.
 */
package net.velnelin.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.activity.home.ImageHeadActivity;
import net.velnelin.activity.my.ChatActivity;
import net.velnelin.activity.my.LookCommentActivity;
import net.velnelin.entity.FollowPerson;
import net.velnelin.entity.User;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.network.ProgressRequestCallback;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Response;

public class LookPersonInfoActivity extends ImageHeadActivity {

   /**
    * Profile returned by the server; it is null until the first successful load, and perform
    * relies on that to ignore taps.
    */
   private User user;
   /**
    * Id of the profile to show; -1 marks a missing id, which loadUserInfo reports with a toast
    * instead of sending a request.
    */
   private int userId = -1;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.look_person_layout);
      findViewById(R.id.send).setOnClickListener(this);
      findViewById(R.id.comment).setOnClickListener(this);
      findViewById(R.id.follow).setOnClickListener(this);
      if (getIntent() != null) {
         // getIntExtra also falls back to -1, so an extra that is present but not an int still
         // leaves the sentinel in place.
         if (getIntent().hasExtra("userId")) {
            userId = getIntent().getIntExtra("userId", -1);
         }
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      initViewStyle(R.string.look_person_title);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Loading here rather than in onCreate refreshes the profile and follow state every time the
      // screen returns to the foreground, for example after coming back from another screen.
      loadUserInfo();
   }

   private void loadUserInfo() {
      if (userId == -1) {
         Toast.makeText(this, "用户信息获取失败", Toast.LENGTH_SHORT).show();
      } else {
         // The viewer's own id goes with the request, or -1 when nobody is logged in.
         int myId = -1;
         if (CampusApplication.getInstance().checkLogin()) {
            myId = CampusApplication.getInstance().getLoginUser().getId();
         }

         Call<BaseObjectType<User>> call = NetworkRequest.getInstance().userInfo(userId, myId);

         call.enqueue(new ProgressRequestCallback<BaseObjectType<User>>(this, "获取中") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<User>> call, Response<BaseObjectType<User>> response) {
               // A response with no body or with state false is reported as a server error, and
               // user keeps its previous value.
               if (response.body() == null || !response.body().state) {
                  Toast.makeText(LookPersonInfoActivity.this, R.string.tips_request_server_error, Toast.LENGTH_SHORT).show();
               } else {
                  user = response.body().getObject();
                  updateView();
               }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<User>> call, Throwable t) {
               Toast.makeText(LookPersonInfoActivity.this, R.string.tips_request_server_error, Toast.LENGTH_SHORT).show();
            }
         });
      }
   }

   /**
    * Fills the text fields, rating, avatar and follow button from user, and does nothing while
    * user is null; the nickname goes into both the nickname and name views.
    */
   private void updateView() {
      if (user != null) {
         initTextView((TextView) findViewById(R.id.nickname), user.getNickname());
         initTextView((TextView) findViewById(R.id.sex), user.getSex());
         initTextView((TextView) findViewById(R.id.mobile), user.getTelephone());
         initTextView((TextView) findViewById(R.id.school), user.getSchoolName());
         initTextView((TextView) findViewById(R.id.level), user.getSchooling());
         initTextView((TextView) findViewById(R.id.professor), user.getSpecialtyName());
         initTextView((TextView) findViewById(R.id.year), user.getEntryYear());
         initTextView((TextView) findViewById(R.id.name), user.getNickname());
         RatingBar bar = (RatingBar) findViewById(R.id.rating);
         // The average arrives as a string: null or empty gives 0 stars, and otherwise it must
         // parse as a float, so "3.5" shows three and a half stars.
         bar.setRating(TextUtils.isEmpty(user.getAverage()) ? 0 : Float.parseFloat(user.getAverage()));
         initImageView((RoundImageView) findViewById(R.id.picture), user.getFaceImage());
         initFollow();
      }
   }

   /**
    * Sets the follow view's label and selected flag from attentionId. A value of 0 shows the
    * follow label on the btn_send background with selected false. Any other value is the id of the
    * follow record and shows the cancel label with selected true.
    */
   private void initFollow() {
      TextView follow = (TextView) findViewById(R.id.follow);
      if (user.getAttentionId() == 0) {
         follow.setText("+ 关注");
         follow.setBackgroundResource(R.mipmap.btn_send);
         follow.setSelected(false);
      } else {
         follow.setText("取消关注");
         follow.setSelected(true);
      }
   }

   @Override
   protected void perform(View v) {
      // Nothing to act on until the profile has arrived.
      if (user == null) {
         return;
      }
      switch (v.getId()) {
         case R.id.follow:
            handleFollow();
            break;
         case R.id.send:
            // The chat screen gets the login account, not the numeric id, under the "userId" key,
            // plus the nickname, and it opens only when checkLoginAndGoto returns true.
            if (checkLoginAndGoto("echat")) {
               Intent intent = new Intent(this, ChatActivity.class);
               intent.putExtra("userId", user.getLoginAccount());
               intent.putExtra("name", user.getNickname());
               startActivity(intent);
            }
            break;
         case R.id.comment:
            Intent i = new Intent(this, LookCommentActivity.class);
            // The comment screen is keyed by the numeric user id under "studentId" and is opened
            // without a login check.
            i.putExtra("studentId", user.getId());
            startActivity(i);
            break;
      }
   }

   /**
    * Deletes the follow record whose id is attentionId, and sends nothing if attentionId is
    * already 0. On success attentionId is reset to 0 and the button is redrawn; on failure the
    * follow state is left unchanged.
    */
   private void cancelFollow() {
      if (user.getAttentionId() != 0) {
         Call<BaseHeader> call = NetworkRequest.getInstance().cancelFollowPerson(user.getAttentionId());
         call.enqueue(new ProgressRequestCallback<BaseHeader>(this, "处理中...") {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
               if (response == null || response.body() == null || !response.body().state) {
                  Toast.makeText(LookPersonInfoActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
               } else {
                  Toast.makeText(LookPersonInfoActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                  // Clearing attentionId before initFollow makes the button show the follow label
                  // again.
                  user.setAttentionId(0);
                  findViewById(R.id.follow).setSelected(false);
                  initFollow();
               }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {
            }
         });
      }
   }

   /**
    * Creates a follow from the logged-in user to userId. getLoginUser is used without a check, so
    * this must only run after handleFollow's login check has passed.
    */
   private void follow() {
      Call<BaseObjectType<FollowPerson>> call = NetworkRequest.getInstance().followPerson(CampusApplication.getInstance().getLoginUser().getId(), userId);

      call.enqueue(new ProgressRequestCallback<BaseObjectType<FollowPerson>>(this, "处理中...") {
         @Override
         public void onResponseCallback(Call<BaseObjectType<FollowPerson>> call, Response<BaseObjectType<FollowPerson>> response) {
            if (response == null || response.body() == null || !response.body().state) {
               Toast.makeText(LookPersonInfoActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            } else {
               Toast.makeText(LookPersonInfoActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
               // Storing the new record's id, for example 42, makes initFollow show the cancel
               // label and gives cancelFollow the id it sends.
               user.setAttentionId(response.body().getObject().getId());
               findViewById(R.id.follow).setSelected(true);
               initFollow();
            }
         }

         @Override
         public void onFailureCallback(Call<BaseObjectType<FollowPerson>> call, Throwable t) {
         }
      });
   }

   private void handleFollow() {
      // A login is required first. The selected flag set by initFollow then picks the direction,
      // so each tap toggles between following and not following.
      if (checkLoginAndGoto("lookPerson")) {
         if (findViewById(R.id.follow).isSelected()) {
            cancelFollow();
         } else {
            follow();
         }
      }
   }
}
