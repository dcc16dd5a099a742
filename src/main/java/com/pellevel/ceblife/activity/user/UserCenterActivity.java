/*
 * Shows the signed-in user's profile summary and sends taps on its rows to other screens. onCreate
 * inflates the layout, sets up the title bar and registers this activity as the click listener for
 * each row. onResume then posts the stored userId to the user-info endpoint, so the data is
 * fetched again each time the screen comes back to the foreground. The response fills the text
 * views from the first community entry and writes mobile, userId and community fields back into
 * sp. onClick later reads those fields from sp, and both the 9000 response and the logout dialog
 * drop the session by clearing userId and communityId there.
 */
package com.pellevel.ceblife.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.activity.CebMainActivity;
import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.bean.UserCenterBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

/**
 * 个人中心页进入个人信息页面
 *
 */
public class UserCenterActivity extends BaseActivity {
	/**
	 * Every row leads into the single onClick below, which picks the target by view id; a row not
	 * registered here never reaches it.
	 */
	private void initWidgetReference() {
		((RelativeLayout) findViewById(R.id.user_center_basic_info_re))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.user_center_address_re))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.user_center_method_about_re))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.user_center_address_man_re))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.user_center_bankcard_man_re))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.user_order_re))
				.setOnClickListener(this);
	}

	/**
	 * 请求用户数据
	 */
	private void requestUserInfoData() {
		RequestParams params = new RequestParams();
		// An empty string is sent when no userId is stored, and the server's respCode then decides
		// which branch below runs.
		params.put("userId", sp.getString("userId", ""));
		HttpRequestHelper.post(
				"http://www.community-portal.example/eliveapi/user/queryUserInfo.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset before being
						// mapped into UserCenterBean.
						String str = new String(responseBody);
						UserCenterBean ucb = CommonUtils.getJsonToBean(str,
								UserCenterBean.class);
						switch (Integer.parseInt(ucb.getRespCode())) {
						case 0:
							// Only the first community in the list is shown; with an empty list
							// the views keep their layout text, yet the mobile and userId writes
							// below still happen.
							if (ucb.getUserModel().getUserCommunityList().size() != 0) {
								((TextView) findViewById(R.id.user_center_name))
										.setText(ucb.getUserModel()
												.getUserCommunityList().get(0)
												.getCommunityUserName());
								((TextView) findViewById(R.id.user_center_phone))
										.setText(ucb.getUserModel().getMobile());
								((TextView) findViewById(R.id.user_center_address_tv))
										.setText(ucb.getUserModel()
												.getUserCommunityList().get(0)
												.getCommunityName());
								((TextView) findViewById(R.id.user_center_address_man_tv))
										.setText(ucb.getUserModel()
												.getUserCommunityList().get(0)
												.getManageName());
								((TextView) findViewById(R.id.user_center_address_details))
										.setText(ucb.getUserModel()
												.getUserCommunityList().get(0)
												.getCommunityAddress());
							}
							// Saved values feed later taps, since onClick checks communityId to
							// choose where the community row leads; with an empty list the old
							// communityId, communityName and communityIdent entries are left as
							// they were, not cleared.
							Editor editor = sp.edit();
							editor.putString("mobile", ucb.getUserModel()
									.getMobile());
							editor.putString("userId", ucb.getUserModel()
									.getUserId());
							if (ucb.getUserModel().getUserCommunityList().size() != 0) {
								editor.putString("communityId", ucb.getUserModel()
										.getUserCommunityList().get(0)
										.getCommunityId());
								editor.putString("communityName", ucb
										.getUserModel().getUserCommunityList()
										.get(0).getCommunityName());
								editor.putString("communityIdent", ucb
										.getUserModel().getUserCommunityList()
										.get(0).getCommunityIdent());
							}
							editor.commit();
							break;
						// Clears the stored userId and communityId first, so requests made
						// afterwards send empty ids, then shows the server message; confirming
						// closes this screen and opens UserLoginActivity.
						case 9000:
							Editor editor2 = sp.edit();
							editor2.putString("userId", "");
							editor2.putString("communityId", "");
							editor2.commit();
							AlertUtils.showConfirmAlert(
									UserCenterActivity.this, "提示",
									ucb.getRespMsg(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
											finish();
											Intent intent = new Intent(
													UserCenterActivity.this,
													UserLoginActivity.class);
											startActivity(intent);
										}
									});
							break;
						default:
							AlertUtils.showConfirmAlert(UserCenterActivity.this,
									"提示", ucb.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network or HTTP failures only show a generic alert, and the views keep
						// whatever they showed before.
						AlertUtils.showConfirmAlert(UserCenterActivity.this,
								"提示", "获取数据失败,请稍后再试");
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// intent stays null for the logout row and unknown ids, so the final startActivity is
		// skipped for them.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_center_basic_info_re:
			intent = new Intent(UserCenterActivity.this,
					UserModifyPwdActivity.class);
			break;
		case R.id.user_center_address_re:
			intent = new Intent(UserCenterActivity.this,
					CebWebviewActivity.class);
			intent.putExtra("path",
					CommonUtils.getHost("http://www.community-portal.example/elive-h5/use_credits_record.html?", this, sp));
			break;
		case R.id.user_center_method_about_re:
			intent = new Intent(UserCenterActivity.this,UserAboutActivity.class);
			break;
		case R.id.user_order_re:
			intent = new Intent(UserCenterActivity.this,CebWebviewActivity.class);
			intent.putExtra("path",
					CommonUtils.getHost("http://www.community-portal.example/elive-h5/my_order.html?", this, sp));
			break;
		case R.id.user_center_address_man_re:
			// When sp holds no communityId (never saved, or cleared by logout or the 9000 branch),
			// the basic-info screen opens with completeUserInfo set instead of the management
			// list.
			if(TextUtils.isEmpty(sp.getString("communityId", ""))){
				intent = new Intent(UserCenterActivity.this,
						UserBascInfoActivity.class);
				intent.putExtra("completeUserInfo", true);
			}else{
				intent = new Intent(UserCenterActivity.this,
						UserCommunityManageActivity.class);
			}
			break;
		case R.id.user_center_bankcard_man_re:
			intent = new Intent(UserCenterActivity.this,
					UserBankcardManageActivity.class);
			break;
		case R.id.login_login_tv:
			// Confirming clears the same two preference keys as the 9000 branch, returns to
			// CebMainActivity and finishes this screen; cancelling only dismisses the dialog.
			AlertUtils.showAlert(this, "提示", "是否退出登录?","确定","取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Editor editor = sp.edit();
							editor.putString("userId", "");
							editor.putString("communityId", "");
							editor.commit();
							Intent intent = new Intent(UserCenterActivity.this, CebMainActivity.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		default:
			break;
		}
		if (intent != null)
			startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_center_layout);
		setTitleText("个人中心");
		showLeftButton();
		initWidgetReference();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the profile after the user comes back
		// from any screen started in onClick.
		requestUserInfoData();
	}
}
