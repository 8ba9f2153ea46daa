/*
 * Shows the cases the logged-in user follows, fetched page by page from the server. requestData
 * asks for one page of FollowCase entries for the login user's id with Fields.PAGE_SIZE, enqueues
 * it with the base class's callback and returns the call. Each row's ViewHolder fills in the
 * creator's face and name, principal and reward amounts, distance from the current location,
 * creation time and a type icon. Tapping the cancel control asks for confirmation, sends an
 * unfollow request and on success reloads the list through refreshUp. Tapping anywhere else opens
 * the case detail screen.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.dialog.CancelFollowDialog;
import net.velnelin.entity.CaseType;
import net.velnelin.entity.Fields;
import net.velnelin.entity.FollowCase;
import net.velnelin.network.BaseHeader;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.tools.DistanceUtils;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFollowCaseAdapter extends
		BaseListViewAdapter<FollowCase> {

	public MyFollowCaseAdapter(PullToRefreshAdapterViewBase lv,
			Context context) {
		super(lv, context);
	}

	@Override
	public View createView(int position, FollowCase entity,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_follow_case_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.init(entity);
		return convertView;
	}

	@Override
	protected Call<BaseSequenceType<FollowCase>> requestData(
			int page, Callback<BaseSequenceType<FollowCase>> callback) {
		// The page number and Fields.PAGE_SIZE go straight to the server, and the call is enqueued
		// before it is returned.
		Call<BaseSequenceType<FollowCase>> call = NetworkRequest.getInstance().followCases(CampusApplication.getInstance().getLoginUser().getId(), page, Fields.PAGE_SIZE);
		call.enqueue(callback);
		return call;
	}
	
	/**
	 * One listener serves both the cancel control and the whole row; onClick tells them apart by
	 * view id.
	 */
	private class ViewHolder implements View.OnClickListener{
		private ImageView category;
		private TextView name;
		private TextView caseName;
		private TextView datetime;
		private TextView distance;
		private TextView caseMoney;
		private TextView caseReward;
		private RoundImageView picture;
		private View view;
		private FollowCase cases;
		
		public ViewHolder(View view){
			this.view = view;
			picture = (RoundImageView) view.findViewById(R.id.picture);
			name = (TextView) view.findViewById(R.id.name);
			caseName = (TextView) view.findViewById(R.id.case_name);
			caseMoney = (TextView) view.findViewById(R.id.case_money);
			caseReward = (TextView) view.findViewById(R.id.case_reward);
			category = (ImageView) view.findViewById(R.id.category);
			distance = (TextView) view.findViewById(R.id.distance);
			datetime = (TextView) view.findViewById(R.id.datetime);
			view.findViewById(R.id.cancel).setOnClickListener(this);
			view.setOnClickListener(this);
		}
		
		public void init(FollowCase cases){
			this.cases = cases;
			ImageLoaderUtils.initImageView(picture, cases.getCreaterFace());
			name.setText(cases.getNickname());
			caseName.setText(cases.getName());
			// Visibility is set on both branches, so a recycled row never keeps the previous
			// case's state. The text is set either way.
			if(cases.getPrincipal() == 0){
				caseMoney.setVisibility(View.GONE);
			}else{
				caseMoney.setVisibility(View.VISIBLE);
			}
			caseMoney.setText("本金：￥" + cases.getPrincipal());
			caseReward.setText("赏金：￥" + cases.getExtra());
			// The distance is divided by 1000 and printed to two decimals, so a value of 1234.5
			// shows as "1.23 km".
			distance.setText(String.format("%.2f km", DistanceUtils.getDistance(new LatLng(cases.getLatitude(), cases.getLongitude()), CampusApplication.getInstance().getCurrent())/1000.0));
			datetime.setText("发布时间: " + cases.getCreateTime());
			updateCategory(category, cases);
		}
		
		private void cancelfollow(){
			// Unfollowing sends the follow record's getId, while opening details sends getTaskId.
			Call<BaseHeader> call = NetworkRequest.getInstance().cancelFollowCase(cases.getId());
			call.enqueue(new Callback<BaseHeader>() {

				@Override
				public void onResponse(
						Call<BaseHeader> call,
						Response<BaseHeader> response) {
					// A success reloads the list through refreshUp. A false state, a missing body
					// or a network failure each show the same failure toast.
					if(response != null && response.body() != null && response.body().state){
						refreshUp();
						Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(
						Call<BaseHeader> call,
						Throwable t) {
					Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		/**
		 * The type string is parsed as an int and compared with CaseType ordinals, so a
		 * non-numeric type throws NumberFormatException. A number that matches none of the five
		 * listed constants keeps other_flag.
		 */
		private void updateCategory(ImageView imageView, FollowCase entity){
			int res = R.mipmap.other_flag;
			int index = Integer.parseInt(entity.getType());
			if(index == CaseType.BUY.ordinal()){
				res = R.mipmap.replace_buy;
			}else if(index == CaseType.WORK.ordinal()){
				res = R.mipmap.work_flag;
			}else if(index == CaseType.CONSULT.ordinal()){
				res = R.mipmap.consult_flag;
			}else if(index == CaseType.USED.ordinal()){
				res = R.mipmap.used_flag;
			}else if(index == CaseType.ACTIVITY.ordinal()){
				res = R.mipmap.activity_flag;
			}
			imageView.setImageResource(res);
		}

		@Override
		public void onClick(View v) {
			// The unfollow request is sent only if the dialog's confirm is pressed.
			if(R.id.cancel == v.getId()){
				CancelFollowDialog dialog = new CancelFollowDialog(context);
				dialog.setOnClickListener(new CancelFollowDialog.OnConfirmClickListener() {
					
					@Override
					public void confirm() {
						cancelfollow();
					}
				});
				dialog.show();
			}else{
				// Starts the detail screen from the clicked view's context, not the adapter's.
				Intent intent = new Intent(v.getContext(), CaseDetailActivity.class);
				intent.putExtra("case_extra", cases.getTaskId());
				v.getContext().startActivity(intent);
			}
		}
	}
}
