/*
 * Runs the second registration step. It takes the phone number and verified code from
 * UserRegisterActivity, collects a password twice plus agreement to the user protocol, and posts
 * all four values to the register endpoint. On respCode 0 it stores the mobile, user id and first
 * community id in the base class's preferences `sp` and opens UserAddBankcardActivity with
 * bindCard set. When that screen returns 0 or 9999, the code is passed up with setResult before
 * this screen finishes, so the first step closes too.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.UserRegisterBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

public class UserRegisterPwdActivity extends BaseActivity{
	private EditText etPwd,etConPwd;
	private CheckBox checkBox;
	String mobile;
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_register_pwd_layout);
		showLeftButton();
		setTitleText("注册");
		etPwd = (EditText) findViewById(R.id.pwd_et);
		etConPwd = (EditText) findViewById(R.id.conpwd_et);
		checkBox = (CheckBox) findViewById(R.id.check_box);
		// The agreement box starts ticked, so registration is blocked only if the user unticks it.
		checkBox.setChecked(true);
		((TextView)findViewById(R.id.xieyi)).setOnClickListener(this);
		Intent intent = getIntent();
		// If either extra is missing, mobile or verifyCode stays null and is put into the register
		// request as it is.
		if(intent.hasExtra("mobile")){
			mobile = intent.getStringExtra("mobile");
		}
		if(intent.hasExtra("code")){
			verifyCode = intent.getStringExtra("code");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-sends the child's 0 or 9999 as this screen's own result so that UserRegisterActivity
		// finishes as well; any other code leaves both screens open.
		switch (resultCode) {
		case 0:
			setResult(0);
			finish();
			break;
		case 9999:
			setResult(9999);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xieyi:
			Intent intent = new Intent(this,UserProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.register_btn:
			String pwd = etPwd.getText().toString();
			String conPwd = etConPwd.getText().toString();
			// Checks stop at the first failure, in this order: empty password, password shorter
			// than 6, the same two checks for the confirmation, the two entries matching, and the
			// agreement box being ticked.
			if(pwd.equals("")){
				showToast("登录密码不能为空，请您输入.");
			}else if(pwd.length() < 6){
				showToast("登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.");
			}else {
				if(conPwd.equals("")){
					showToast("确认密码不能为空，请您输入.");
				}else if(conPwd.length() < 6){
					showToast("登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.");
				}else if(!pwd.equals(conPwd)){
					showToast("您两次输入的登录密码不一致，请您重新输入.");
				}else {
					if(!checkBox.isChecked()){
						showToast("请勾选用户协议");
					}else{
						registerNet(pwd,conPwd);
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**账号注册主网络请求*/
	private void registerNet(String pwd,String conPwd){
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		params.put("confirmPwd", conPwd);
		params.put("verifyCode", verifyCode);
		HttpRequestHelper.post("https://www.api-host.example/eliveapi/user/register.json?", 
				params, this, new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bodyBytes) {
						String jsonString = new String(bodyBytes);
						UserRegisterBean status = CommonUtils.getJsonToBean(jsonString, UserRegisterBean.class);
						Intent intent = null;
						switch (Integer.parseInt(status.getRespCode())) {
						case 0:
							intent = new Intent(UserRegisterPwdActivity.this,UserAddBankcardActivity.class);
							intent.putExtra("bindCard", true);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("mobile", mobile);
							editor.putString("userId", status.getUserModel().getUserId());
							// Reads index 0 of the user's community list, so the response must
							// hold at least one community or get(0) throws before anything is
							// committed.
							editor.putString("userCommunityId", status.getUserModel().getUserCommunityList().get(0).getUserCommunityId());
							// commit writes the three values synchronously before the bank-card
							// screen is started below.
							editor.commit();
							break;
						case 9000:
							AlertUtils.showConfirmAlert(UserRegisterPwdActivity.this, "提示", status.getRespMsg());
							// This stores 9000 without finishing. If the user later backs out,
							// UserRegisterActivity receives 9000, which matches neither 0 nor
							// 9999, so it stays open.
							setResult(9000);
							break;
						default:
							AlertUtils.showConfirmAlert(UserRegisterPwdActivity.this, "提示", status.getRespMsg());
							setResult(9000);
							break;
						}
						if(intent != null){
							startActivityForResult(intent,0);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable error) {
						AlertUtils.showConfirmAlert(UserRegisterPwdActivity.this, "提示", "获取数据失败,请稍后再试");
					}
				});
	}

	
}
