/*
 * Signs a user in: onClick checks the phone and password fields and posts them, with fixed version
 * and OS values, to the login endpoint. On a zero response code it stores the mobile, the user id
 * and the first linked community in the shared preferences sp, then closes. onResume fills the
 * phone field from the stored mobile, so a returning user sees their last number. The back,
 * register and forgot-password buttons either close the screen or open another activity through
 * the intent variable checked at the end of onClick.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.UserCenterBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseActivity {
	
	/**
	 * etPwd is bound in onCreate but etPhone only in onResume. onResume runs before the screen
	 * takes clicks, so both are set before onClick reads them.
	 */
	private EditText etPhone, etPwd;/** 手机号码、登录密码 */

	/** 校验输入信息 */
	private boolean validateInputInfo(String phone, String pwd) {
		// Checks run in order and only the first failure is toasted. The phone must be exactly 11
		// characters, so a 10-character entry fails. The password needs only 6 or more characters
		// to pass here.
		boolean flag = false;
		
		if (phone.length() == 0){
			showToast("手机号不能为空，请您输入.");
		} else if (phone.length() != 11){
			showToast("手机号错误，请核对后重新输入.");
		} else if (pwd.length() == 0){
			showToast("登录密码不能为空，请您输入.");
		} else if (pwd.length() < 6){
			showToast("登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.");
		} else {
			flag = true;
		}
		
		return flag;
	} 
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Only the register and forgot-password branches set intent; the null check at the end
		// keeps back and login from starting any activity.
		Intent intent = null;
		switch(v.getId()){
		case R.id.action_back:
			finish();
			// Plays the same animation pair used on entry in onCreate, so leaving mirrors
			// arriving.
			overridePendingTransition(R.anim.login_in, R.anim.login_out);
			break;
		case R.id.user_login_btn://登录
			// The raw field text is checked without trimming, so spaces count toward the
			// 11-character and 6-character rules.
			if (!validateInputInfo(etPhone.getText().toString(), etPwd.getText().toString()))
				break;
			
			RequestParams params = new RequestParams();
			params.put("mobile", etPhone.getText().toString());
			params.put("pwd", etPwd.getText().toString());
			// The version and OS name are fixed values sent with every login.
			params.put("versionNo", "1.0");
			params.put("osName", "android");
			HttpRequestHelper.post("https://www.community-app.example/eliveapi/user/login.json?", params, this, 
					new HttpResponseListener(){

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							AlertUtils.showConfirmAlert(UserLoginActivity.this, "提示", "获取数据失败,请稍后再试");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							UserCenterBean userInfoBean = CommonUtils.getJsonToBean(new String(responseBody), UserCenterBean.class);
							// respCode arrives as a string and is parsed to int. 0 means success;
							// 9000 and every other code show the server's respMsg in the same way.
							switch (Integer.parseInt(userInfoBean.getRespCode())){
							case 0://登录成功
								//首先默认进入显示的小区
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("mobile", userInfoBean.getUserModel().getMobile());
								editor.putString("userId", userInfoBean.getUserModel().getUserId());
								// Only the first community in the list becomes the current one.
								// With an empty list the earlier communityId, communityName and
								// userCommunityId entries in sp stay as they were.
								if (userInfoBean.getUserModel().getUserCommunityList().size() != 0) {
									editor.putString("communityId", userInfoBean.getUserModel().getUserCommunityList().get(0).getCommunityId());
									editor.putString("communityName", userInfoBean.getUserModel().getUserCommunityList().get(0).getCommunityName());
									editor.putString("userCommunityId", userInfoBean.getUserModel().getUserCommunityList().get(0).getUserCommunityId());
								}
								// commit writes the values synchronously, so they are stored
								// before finish is called.
								editor.commit();
								
								finish();
								
								break;
							case 9000:
								AlertUtils.showConfirmAlert(UserLoginActivity.this, "提示", userInfoBean.getRespMsg());
								break;
							default:
								AlertUtils.showConfirmAlert(UserLoginActivity.this, "提示", userInfoBean.getRespMsg());
								break;
							}
						}
				
					});
			
			break;
		case R.id.user_register_btn://立即注册
			intent = new Intent(this, UserRegisterActivity.class);
			break;
		case R.id.user_login_forget_pwd_btn://忘记密码
			intent = new Intent(this, UserForgetActivity.class);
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
		setContentLayout(R.layout.activity_user_login);
		// Entry animation; the back branch in onClick plays the same pair when leaving.
		overridePendingTransition(R.anim.login_in, R.anim.login_out);
		
		setTitleText("登录");
		showLeftButton();
		
		etPwd = (EditText) findViewById(R.id.et_pwd);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Bound here rather than in onCreate, and refilled from the stored mobile on each resume.
		// For example, 13800138000 sets the text and puts the cursor after the 11th character.
		etPhone = (EditText) findViewById(R.id.user_login_phone_et);
		String phone = sp.getString("mobile", "");
		if (!TextUtils.isEmpty(phone)){
			etPhone.setText(phone);
			etPhone.setSelection(phone.length());
		}
	}
}
