/*
 * Builds the message list: a first row for system notices, then one row per chat conversation
 * taken from the Hyphenate chat client. requestData returns a Runnable that collects the
 * conversation ids, puts "system" in front and hands the list to the callback. createView keeps
 * one ViewHoler per inflated row, and the holder shows the name and unread badge for whatever
 * string it is bound to. For chat rows the holder fetches the contact's profile over the network
 * to replace the raw id with a nickname and face image. Tapping a row opens either the system
 * message screen or a chat screen.
 */
package net.velnelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Map;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.SystemMessageActivity;
import net.velnelin.activity.my.ChatActivity;
import net.velnelin.entity.User;
import net.velnelin.greendao.PushMessageService;
import net.velnelin.network.BaseObjectType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each item is a plain string: "system" for the notices row, otherwise a conversation id that also
 * serves as the profile lookup key and the chat target.
 */
public class MessageAdapter extends BaseListView2Adapter<String> {

	public MessageAdapter(PullToRefreshAdapterViewBase lv,
			Context context) {
		super(lv, context);
	}
	
	@Override
	public View createView(int position, String entity, View convertView,
			ViewGroup parent) {
		// The holder is stored as the view's tag, so a recycled convertView brings back its old
		// holder with its previous contactName and person.
		ViewHoler holer =  null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
			holer = new ViewHoler(convertView);
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler) convertView.getTag();
		}
		
		// Binds via getItem(position) rather than the entity argument.
		holer.init(getItem(position));
		return convertView;
	}
	private class ViewHoler implements View.OnClickListener{
		private User person;
		private TextView name;
		private View view;
		private TextView count;
		private RoundImageView image;
		private String contactName;
		public ViewHoler(View view){
			this.view = view;
			name = (TextView) view.findViewById(R.id.name);
			view.setOnClickListener(this);
			count = (TextView) view.findViewById(R.id.count);
			image = (RoundImageView) view.findViewById(R.id.image);
		}
		
		private void loadPerson(){
			// Captured so the reply can be checked against the holder's contactName at arrival
			// time, after the holder may have been rebound.
			final String requested = this.contactName;
			Call<BaseObjectType<User>> call = NetworkRequest.getInstance()
					.loadPerson(this.contactName);
			call.enqueue(new Callback<BaseObjectType<User>>() {

				@Override
				public void onResponse(Call<BaseObjectType<User>> call,
						Response<BaseObjectType<User>> response) {
					// A reply for a contact the row no longer shows is dropped.
					if(response != null && response.body() != null && response.body().state && TextUtils.equals(requested, contactName)){
						updatePerson(response.body().getObject());
					}
				}

				// Failures are ignored; person stays null, so the row keeps the raw id and the
				// next bind sends the request again.
				@Override
				public void onFailure(Call<BaseObjectType<User>> call,
						Throwable t) {
					
				}
			});
		}
		
		/**
		 * The nickname falls back to contactName when empty, and an empty face image leaves the
		 * image view unchanged.
		 */
		private void updatePerson(User user) {
			person = user;
			this.name.setText(TextUtils.isEmpty(person.getNickname())?contactName:person.getNickname());
			if(!TextUtils.isEmpty(person.getFaceImage())){
				ImageLoaderUtils.initImageView(image, person.getFaceImage());
			}
		}

		/**
		 * Binds one row. While no profile is held, every bind of a chat row starts another
		 * loadPerson request.
		 */
		public void init(String contactName) {
			// a recycled holder must not keep the previous contact's profile
			if(!TextUtils.equals(this.contactName, contactName)){
				person = null;
			}
			this.contactName = contactName;
			// The system row counts unread push messages for the logged-in user's id as a string;
			// chat rows use the conversation's own unread count.
			int unreadCount = 0;
			if(TextUtils.equals("system", contactName)){
				unreadCount = (int) PushMessageService.getService(context).getNotReadMessageCount("" + CampusApplication.getInstance().getLoginUser().getId());
				name.setText("系统消息");
			}else{
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(contactName);
				if(person == null){
					name.setText(contactName);
				}else{
					updatePerson(person);
				}
				unreadCount = conversation.getUnreadMsgCount();
			}
			// A zero count hides the badge with INVISIBLE, so it keeps its layout space.
			if(unreadCount != 0){
				count.setText("" + unreadCount);
				count.setVisibility(View.VISIBLE);
			}else{
				count.setVisibility(View.INVISIBLE);
			}
			// Runs after the row is filled, so the raw id shows until a profile arrives.
			if(person == null && !TextUtils.equals("system", contactName)){
				loadPerson();
			}
		}
		
		@Override
		public void onClick(View v) {
			if(TextUtils.equals(contactName, "system")){
				Intent intent = new Intent(context, SystemMessageActivity.class);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", contactName);
				// Passes the nickname once a profile is held, otherwise the contact id.
				intent.putExtra("name", person == null?contactName:person.getNickname());
				context.startActivity(intent);
			}
		}
	}

	/**
	 * The page argument is unused; each run rebuilds the full list. When the Runnable runs is left
	 * to the base class.
	 */
	@Override
	protected Runnable requestData(int page, final OnDataCallback callback) {
		return new Runnable() {
			
			@Override
			public void run() {
				Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
				ArrayList<String> username = new ArrayList<String>();
				// the system message entry always comes first
				username.add("system");
				// Conversations with an empty id are skipped, and the rest follow the map's
				// iteration order.
				for (Map.Entry<String, EMConversation> conversationEntry : conversations.entrySet()) {
					if(!TextUtils.isEmpty(conversationEntry.getKey())){
						username.add(conversationEntry.getKey());
					}
				}
				if(callback != null){
					callback.onDataBack(username);
				}
			}
		};
	}
}
