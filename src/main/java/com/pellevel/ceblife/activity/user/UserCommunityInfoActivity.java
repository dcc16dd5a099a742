/*
 * Shows one community entry passed in by the caller and lets the user edit it, delete it or make
 * it the default. initWidgetReference reads the serialized HashMap from the "data" extra into hm
 * and fills the text views from it, taking the mobile number from sp. It also wires the delete row
 * and, only for status 0, the set-default button. Delete and set-default each pass through a
 * confirmation dialog before posting hm's userCommunityId to the server, and success finishes the
 * activity. Edit hands the same hm on to UserBascInfoActivity.
 */
package com.pellevel.ceblife.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.StatusBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

import java.util.HashMap;

/**
 * 用户小区信息管理详情
 *
 */
public class UserCommunityInfoActivity extends BaseActivity {
	/**
	 * Set once in initWidgetReference from the launching intent; the requests and the edit intent
	 * all read their ids from it, so it must be filled before any click is handled.
	 */
	private HashMap<String, Object> hm = null;

	private void initWidgetReference() {
		setTitleText("小区信息");
		showLeftButton();
		showRightButton();
		// The right button shows as white text with no background; its taps reach onClick as
		// R.id.right_btn.
		getRigButton().setBackgroundDrawable(null);
		getRigButton().setTextColor(Color.WHITE);
		setRightText("编辑");
		// The caller must pass a HashMap under "data" with String values for the name, address,
		// manageName and userCommunityId keys and an Integer under userCommunityStatus, because
		// the casts below depend on those types.
		hm = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.user_center_name)).setText((String) hm.get("communityUserName"));
		((TextView) findViewById(R.id.user_center_phone)).setText(sp.getString("mobile",""));
		((TextView) findViewById(R.id.user_center_address_tv)).setText((String) hm.get("communityName"));
		((TextView) findViewById(R.id.community_address)).setText((String) hm.get("communityAddress"));
		((TextView) findViewById(R.id.property_company)).setText((String) hm.get("manageName"));
		((LinearLayout) findViewById(R.id.user_center_reder_re)).setOnClickListener(this);
		// 状态为 0 时显示设为默认按钮
		if(((Integer)hm.get("userCommunityStatus"))==0){
			((Button) findViewById(R.id.user_center_default_add_btn)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.user_center_default_add_btn)).setOnClickListener(this);
		}
	}
	
	/**
	 * 设置该小区为默认
	 */
	final void requestUserDefaultData() {
		RequestParams params = new RequestParams();
		// The id comes from hm, so the request targets the entry this screen was opened with.
		params.put("userCommunityId", (String)hm.get("userCommunityId"));
		HttpRequestHelper.post(
				"http://www.community-portal.example/eliveapi/user/defaultUserCommunity.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						StatusBean sb = CommonUtils.getJsonToBean(str,
								StatusBean.class);
						// respCode 0 closes the screen; 9000 and every other code show the server
						// message and leave the screen open.
						switch (Integer.parseInt(sb.getRespCode())) {
						case 0:
							finish();
							break;
						case 9000:
							AlertUtils.showConfirmAlert(
									UserCommunityInfoActivity.this, "提示",
									sb.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(UserCommunityInfoActivity.this,
									"提示", sb.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						AlertUtils.showConfirmAlert(UserCommunityInfoActivity.this,
								"提示", "获取数据失败,请稍后再试");
					}
				});
	}
	
	/**
	 * 删除该小区信息
	 */
	final void requestUserDeleteData() {
		RequestParams params = new RequestParams();
		// Same request shape as the set-default call, with only the endpoint changed; on success
		// the screen finishes without updating hm.
		params.put("userCommunityId", (String)hm.get("userCommunityId"));
		HttpRequestHelper.post(
				"http://www.community-portal.example/eliveapi/user/deleteUserCommunity.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = new String(responseBody);
						StatusBean sb = CommonUtils.getJsonToBean(str,
								StatusBean.class);
						switch (Integer.parseInt(sb.getRespCode())) {
						case 0:
							finish();
							break;
						case 9000:
							AlertUtils.showConfirmAlert(
									UserCommunityInfoActivity.this, "提示",
									sb.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(UserCommunityInfoActivity.this,
									"提示", sb.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						AlertUtils.showConfirmAlert(UserCommunityInfoActivity.this,
								"提示", "获取数据失败,请稍后再试");
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Passes hm unchanged plus the stored userId, with editCommunity true and isSkip false;
		// this screen stays on the back stack under the editor.
		case R.id.right_btn:
			Intent intent = new Intent(UserCommunityInfoActivity.this,
					UserBascInfoActivity.class);
			intent.putExtra("editCommunity", true);
			intent.putExtra("isSkip", false);
			intent.putExtra("data",hm);
			intent.putExtra("userBasicId",sp.getString("userId", ""));
			startActivity(intent);
			break;
		case R.id.user_center_reder_re:
			AlertUtils.showAlert(this, "提示", "是否删除该小区信息","确定","取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The request is asynchronous, so the dialog closes at once and the
							// outcome is handled later in the response listener.
							requestUserDeleteData();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.user_center_default_add_btn:
			AlertUtils.showAlert(this, "提示", "是否确定设置该小区为默认","确定","取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestUserDefaultData();
							dialog.dismiss();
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
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_center_use_add_layout);
		// Must run after setContentLayout, because it looks up views in that layout.
		initWidgetReference();
	}
}
