/*
 * Base class for screens with a shared header: a left image that finishes the screen, an optional
 * right text button and a centre title. The header views are looked up once, on the first onStart,
 * and initViewStyle works only after that; before then it shows the init_head_error toast instead.
 * Clicks on left go to finish, clicks on right go to onRightClick, and any other click goes to
 * perform, which subclasses override. The login check starts LoginActivity and passes its result
 * to loginCallback.
 */
package net.velnelin.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.velnelin.CampusApplication;
import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.entity.Fields;
import net.velnelin.entity.User;

public abstract class TextHeadActivity extends AppCompatActivity implements View.OnClickListener {

	private ProgressDialog dialog;
	/**
	 * Set on the first onStart once the header views are bound; every initViewStyle overload
	 * checks it.
	 */
	private boolean isInit;
	private ImageView left;
	private TextView right;
	private TextView title;

	@Override
	protected void onStart() {
		super.onStart();
		initView();
	}

	public void showProgress() {
		// The dialog is indeterminate and cannot be cancelled by the user, so only hideProgress
		// removes it.
		dialog = ProgressDialog.show(this, "", "下载中...", true, false);
	}

	public void hideProgress() {
		// Requires an earlier showProgress; dialog is cleared afterwards, so each hide needs its
		// own show.
		dialog.dismiss();
		dialog = null;
	}

	/**
	 * A call from onCreate only shows the toast, because isInit becomes true in onStart. A
	 * subclass call after super.onStart() sets the title and shows only the left button.
	 */
	protected void initViewStyle(int center_res) {
		if (!isInit) {
			Toast.makeText(this, R.string.init_head_error, Toast.LENGTH_SHORT).show();
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			title.setText(center_res);
		}
	}

	protected void initViewStyle(String center_res) {
		if (!isInit) {
			Toast.makeText(this, R.string.init_head_error, Toast.LENGTH_SHORT).show();
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			title.setText(center_res);
		}
	}

	/**
	 * Same as the title-only form, but it also shows the right text and routes its clicks through
	 * onClick to onRightClick.
	 */
	protected void initViewStyle(int center_res, int right_res) {
		if (!isInit) {
			Toast.makeText(TextHeadActivity.this, R.string.init_head_error, Toast.LENGTH_SHORT).show();
		} else {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(this);
			right.setText(right_res);
			title.setText(center_res);
		}
	}

	private void initView() {
		if (!isInit) {
			isInit = true;
			left= (ImageView) findViewById(R.id.left);
			left.setOnClickListener(this);
			right = (TextView) findViewById(R.id.right);
			title = (TextView) findViewById(R.id.title);
		}
	}
	
	protected void initTextView(TextView textView, String text) {
		// TextUtils.isEmpty covers both null and the empty string, so either one shows the
		// placeholder.
		if (TextUtils.isEmpty(text)) {
			textView.setText("未设置");
		} else {
			textView.setText(text);
		}
	}
	
	protected void initImageView(ImageView imageView, String url){
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			onRightClick(v);
			break;
		default:
			// Clicks from other views that a subclass wires to this activity arrive in perform.
			perform(v);
		}
	}
	
	protected void perform(View v){
		
	}
	
	protected void onRightClick(View v){
		
	}
	
	/**
	 * Returns true when logged in; otherwise it starts LoginActivity with LOGIN_REQUEST_CODE, and
	 * the result reaches loginCallback through onActivityResult.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Fields.LOGIN_REQUEST_CODE) {
			// from is null when no result intent came back and an empty string when the extra is
			// missing. A cancelled login always passes a null user.
			String from = null;
			if (data != null) {
				from = data.getExtras().getString("From", "");
			}
			if (resultCode == RESULT_CANCELED) {
				loginCallback(from, null);
			} else {
				// Any other result code passes the serialized user when the user_extra extra is
				// present, otherwise null; other request codes are ignored.
				User user = null;
				if (data != null) {
					if (data.hasExtra("user_extra")) {
						user = (User) data.getSerializableExtra("user_extra");
					}
				}
				loginCallback(from, user);
			}
		}
	}
	
	protected void loginCallback(String from, User user){
		
	}
}
