/*
 * Shows the people the logged-in user follows, fetched page by page from the server. requestData
 * asks for one page of FollowPerson entries for the login user's id with Fields.PAGE_SIZE and
 * enqueues it with the base class's callback. Each row's ViewHolder shows the followed person's
 * name, a sex icon and face image. Tapping the cancel control confirms through a dialog, sends an
 * unfollow request and on success reloads the list through refreshUp. Tapping anywhere else opens
 * that person's profile screen.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.rank.LookPersonInfoActivity;
import net.velnelin.dialog.CancelFollowDialog;
import net.velnelin.entity.Fields;
import net.velnelin.entity.FollowPerson;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unlike the other list adapters, the constructor accepts only a PullToRefreshListView.
 */
public class MyFollowPersonAdapter extends
		BaseListViewAdapter<FollowPerson> {

	public MyFollowPersonAdapter(PullToRefreshListView lv,
			Context context) {
		super(lv, context);
	}

	@Override
	public View createView(int position, FollowPerson entity,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_follow_person_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.init(entity);
		return convertView;
	}

	@Override
	protected Call<BaseSequenceType<FollowPerson>> requestData(
			int page, Callback<BaseSequenceType<FollowPerson>> callback) {
		// The page number and Fields.PAGE_SIZE go straight to the server, and the call is enqueued
		// before it is returned.
		Call<BaseSequenceType<FollowPerson>> call = NetworkRequest.getInstance().myFollowPersons(CampusApplication.getInstance().getLoginUser().getId(), page, Fields.PAGE_SIZE);
		call.enqueue(callback);
		return call;
	}
	
	/**
	 * The holder is kept as the row view's tag and rebound by init each time the row is reused.
	 */
	private class ViewHolder implements View.OnClickListener{
		private View view;
		private FollowPerson person;
		private TextView operator;
		private TextView name;
		private RoundImageView picture;
		private ImageView sex;
	
		/**
		 * The view with id cancel is held as operator. Both it and the row send clicks to onClick,
		 * which tells them apart by id.
		 */
		public ViewHolder(View itemView){
			this.view = itemView;
			operator = (TextView) view.findViewById(R.id.cancel);
			name = (TextView) view.findViewById(R.id.name);
			picture = (RoundImageView) view.findViewById(R.id.picture);
			sex = (ImageView) view.findViewById(R.id.sex);
			operator.setOnClickListener(this);
			view.setOnClickListener(this);
		}
		
		public void init(FollowPerson person){
			this.person = person;
			name.setText(person.getConcernedName());
			// Only the exact string "男" picks the male icon. Any other value, including null,
			// picks the female one.
			sex.setImageResource(TextUtils.equals("男", person.getConcernedSex())?R.mipmap.male:R.mipmap.female);
			ImageLoaderUtils.initImageView(picture, person.getConcernedFace());
		}

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.cancel){
				// The unfollow request is sent only if the dialog's confirm is pressed.
				CancelFollowDialog dialog = new CancelFollowDialog(context);
				dialog.setOnClickListener(new CancelFollowDialog.OnConfirmClickListener() {
					
					@Override
					public void confirm() {
						cancelfollow();
					}
				});
				dialog.show();
			}else{
				Intent intent = new Intent(context, LookPersonInfoActivity.class);
				// The profile opens by getConcernedId, while cancelling sends getId of the follow
				// record.
				intent.putExtra("userId", person.getConcernedId());
				context.startActivity(intent);
			}
		}
		
		private void cancelfollow(){
			Call<BaseHeader> call = NetworkRequest.getInstance().cancelFollowPerson(person.getId());
			call.enqueue(new Callback<BaseHeader>() {

				@Override
				public void onResponse(
						Call<BaseHeader> call,
						Response<BaseHeader> response) {
					// The success toast is shown before refreshUp reloads the list. A false state,
					// a missing body or a network failure all show the same failure toast, and the
					// toasts use the row view's context.
					if(response != null && response.body() != null && response.body().state){
						Toast.makeText(view.getContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
						refreshUp();
					}else{
						Toast.makeText(view.getContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(
						Call<BaseHeader> call,
						Throwable t) {
					Toast.makeText(view.getContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
