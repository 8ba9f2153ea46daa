/*
 * Hosts the tabbed campus home screen and connects it to push, location and chat services.
 * onCreate builds the tabs, requests a single high-accuracy location fix whose coordinates are
 * stored on the application, and registers a chat connection listener that reports disconnect
 * reasons as toasts. Most events go to whichever fragment FragmentConstants reports as current:
 * message broadcasts trigger refresh, login results go to loginCallback and a picked image goes to
 * imageCallback. A shared back-press counter is reset on resume and on tab change, so the second
 * consecutive back press logs out and leaves.
 */
package net.velnelin.activity.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.NetUtils;

import java.util.List;

import net.velnelin.CampusApplication;
import net.velnelin.R;
import net.velnelin.entity.Fields;
import net.velnelin.entity.User;
import net.velnelin.fragments.CampusFragment;
import net.velnelin.fragments.FragmentConstants;
import net.velnelin.fragments.Tabs;
import net.velnelin.tools.ShareUtils;

public class StructureActivity extends FragmentActivity implements View.OnClickListener, FragmentConstants.FragmentChangeListener, AMapLocationListener {
	// 声明AMapLocationClient类对象

	public AMapLocationClient mLocationClient = null;
	// 声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;

	/**
	 * Builds and switches the tab fragments; it is created in onCreate and handles every tab click
	 * except the publish tab.
	 */
	private Tabs tabs;

	/**
	 * Receives MESSAGE_BROADCAST_ACTION only while registered, from onResume until onStop, and
	 * asks the current fragment to reload.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), CampusApplication.MESSAGE_BROADCAST_ACTION)) {
				FragmentConstants.getInstances().getCurrentFragment().refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compus_fragment_layout);
		ShareUtils.getInstance().setLaunch(this);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Tabs receives this activity for both init arguments, since the activity implements both
		// the click listener and the fragment-change listener.
		tabs = new Tabs(this);
		tabs.init(this, this);
		JPushInterface.init(getApplicationContext());
		// The client uses the application context and reports to onLocationChanged. It must exist
		// before startLocal, which configures and starts it.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);

		startLocal();
		loadBaseData();
	}

	private void startLocal() {
		// The options ask for high accuracy, an address lookup, a single fix instead of continuous
		// updates, and active Wi-Fi scanning, and they refuse mock locations; the 2000 ms interval
		// is passed along as well.
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	public void loadBaseData() {
		// Loads stored conversations into the chat client before the listener is attached; a new
		// listener instance is added on every call, which means once per onCreate.
		EMClient.getInstance().chatManager().loadAllConversations();
		
		EMClient.getInstance().addConnectionListener(new MyConnectionListener());
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a non-null result with error code 0 is used; a failed fix leaves the application's
		// current position unchanged.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();// 获取纬度
				amapLocation.getLongitude();// 获取经度
				amapLocation.getAccuracy();// 获取精度信息
				amapLocation.getAddress();// 地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
				amapLocation.getCountry();// 国家信息
				amapLocation.getProvince();// 省信息
				amapLocation.getCity();// 城市信息
				amapLocation.getDistrict();// 城区信息
				amapLocation.getStreet();// 街道信息
				amapLocation.getStreetNum();// 街道门牌号信息
				amapLocation.getCityCode();// 城市编码
				amapLocation.getAdCode();// 地区编码

				// Only latitude and longitude are kept, wrapped in a map LatLng on the application
				// singleton.
				CampusApplication.getInstance().setCurrent(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
		
			}
		}
	}

	/**
	 * The publish tab opens the publish overlay without switching fragments; any other tab first
	 * hides the overlay and then lets Tabs handle the switch.
	 */
	public void onFragmentTab(View v) {
		if (v.getId() == R.id.tab_publish) {
			showPublish();
		}else {
			hidePublish();
			tabs.onFragmentTab(v);
		}
	
	}
	
	/**
	 * Rebinds the overlay's two publish buttons to this activity's onClick on each call, then
	 * makes the overlay visible.
	 */
	public void showPublish(){
		// 吞掉发布面板上的点击，避免穿透到下层
		findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
			}
		});
		findViewById(R.id.publish_money_reward).setOnClickListener(this);
		findViewById(R.id.publish_money).setOnClickListener(this);
		findViewById(R.id.publish).setVisibility(View.VISIBLE);
	}
	
	public void hidePublish(){
		findViewById(R.id.publish).setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// checkLoginAndGoto starts login with LOGIN_REQUEST_CODE. from stays null without a
		// result intent and is "" when the extra is absent.
		if (requestCode == Fields.LOGIN_REQUEST_CODE) {
			String from = null;
			if (data != null) {
				from = data.getExtras().getString("From", "");
			}
			if (resultCode == RESULT_CANCELED) {
				FragmentConstants.getInstances().getCurrentFragment().loginCallback(from, null);
			} else {
				User user = null;
				if (data != null) {
					if (data.hasExtra("user_extra")) {
						user = (User) data.getSerializableExtra("user_extra");
					}
				}
				FragmentConstants.getInstances().getCurrentFragment().loginCallback(from, user);
			}
		} else if (requestCode == 5000 && Activity.RESULT_OK == resultCode) {
			List<String> paths = data.getStringArrayListExtra("select_result");
			if (paths != null && paths.size() > 0) {
				String imgFile = paths.get(0);
				FragmentConstants.getInstances().getCurrentFragment().imageCallback(imgFile);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen restarts the back-press count, so an earlier single press does
		// not count toward exiting.
		CampusApplication.count = 0;
		FragmentConstants.getInstances().getCurrentFragment().onResume();
		IntentFilter filter = new IntentFilter(CampusApplication.MESSAGE_BROADCAST_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override
	public void changeFragment(FragmentConstants.Tab before, final CampusFragment fragment) {
		// A tab change also restarts the back-press count.
		CampusApplication.count = 0;
	}

	@Override
	protected void onDestroy() {
		android.os.Process.killProcess(android.os.Process.myPid());
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// With the count reset to 0, the first press raises it to 1 and only shows the toast. The
		// second press makes it 2, which clears the user, resets fragment state, stores an empty
		// register id and finishes the activity.
		CampusApplication.count++;
		if (CampusApplication.count != 2) {
			Toast.makeText(this, "再点击back将退出应用", Toast.LENGTH_SHORT).show();
		} else {
			CampusApplication.getInstance().setUser(null);
			FragmentConstants.getInstances().reset();
			ShareUtils.getInstance().setRegisterId(this, "");
			super.onBackPressed();
		}
	}

	/**
	 * Returns true when logged in. Otherwise it starts login with LOGIN_REQUEST_CODE, and the result
	 * arrives in onActivityResult.
	 */
	protected boolean checkLoginAndGoto(String from) {
		if (!CampusApplication.getInstance().checkLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from", from);
			startActivityForResult(intent, Fields.LOGIN_REQUEST_CODE);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// When the user is not logged in, login is started with from set to "home" and the click
		// is dropped, so the button must be tapped again after logging in.
		if (checkLoginAndGoto("home")) {
			Intent intent;
			switch (v.getId()) {
			case R.id.publish_money:
				intent = new Intent(this, PublishCaseActivity.class);
				// The type extra tells PublishCaseActivity which button was used: 1 for
				// publish_money and 2 for publish_money_reward. The overlay closes after the
				// launch.
				intent.putExtra("type", 1);
				startActivity(intent);
				hidePublish();
				break;
			case R.id.publish_money_reward:
				intent = new Intent(this, PublishCaseActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				hidePublish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each chat connection callback is posted to the UI thread before any toast is shown.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Account removal and login on another device each get their own message. Any
					// other error shows a message only when the device has no network, so a drop
					// with a working connection stays silent.
					if (error == EMError.USER_REMOVED) {
						Toast.makeText(StructureActivity.this, "您聊天账户已被删除,请联系管理员", Toast.LENGTH_SHORT).show();
					} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
						Toast.makeText(StructureActivity.this, "您聊天账户再其他地方登录", Toast.LENGTH_SHORT).show();
					} else {
						if (!NetUtils.hasNetwork(StructureActivity.this)){
							Toast.makeText(StructureActivity.this, "网络连接有问题哟", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}
}
