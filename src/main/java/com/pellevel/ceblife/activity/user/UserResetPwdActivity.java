/*
 * Sets a new login password for a phone number whose verification code was obtained earlier. The
 * phone and phoneCode arrive as intent extras, and the user types the new password twice. resetPwd
 * then posts the mobile, both passwords and the code to the forgot-password endpoint. On respCode
 * 0 it shows a success toast, sets result 0 and finishes. Code 9000 sets result 9000 but keeps the
 * screen open, and other codes only show the server's message.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.StatusBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

/**
 * 重置密码
 */
public class UserResetPwdActivity extends BaseActivity {

	private EditText pwd_et;//新密码
	private EditText pwdSecond_et;//确认密码
	private Button submit_btn;//提交
	private String phone;//手机号
	private String phoneCode;//手机验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_resetpwd_layout);
		setTitleText("重置密码");
		showLeftButton();
		Intent intent = getIntent();
		// The extras are read under the keys "phone" and "phoneCode"; if either is absent, the
		// field stays null and is sent that way.
		if(intent.hasExtra("phone")){
			phone = intent.getStringExtra("phone");
		}
		if(intent.hasExtra("phoneCode")){
			phoneCode = intent.getStringExtra("phoneCode");
		}
		pwd_et = (EditText) findViewById(R.id.newpwd_et);
		pwdSecond_et = (EditText) findViewById(R.id.pwdconfirm_et);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			String pwd = pwd_et.getText().toString();
			String pwdSecond = pwdSecond_et.getText().toString();
			// The equality check runs before the length check, so only pwd's length needs testing.
			// For example, "abc" typed twice passes the match and then fails the 6-character
			// minimum.
			if(pwd.equals("")){
				showToast("新登录密码不能为空，请您输入.");
			}else if(pwdSecond.equals("")){
				showToast("确认密码不能为空，请您输入.");
			}else if(!pwd.equals(pwdSecond)){
				showToast("您两次输入的登录密码不一致，请您重新输入.");
			}else if(pwd.length() < 6){
				showToast("登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.");
			}else {
				resetPwd(phone,pwd,pwdSecond,phoneCode);
			}
			break;

		default:
			break;
		}
	}
	
	/**修改密码请求*/
	private void resetPwd(final String phone,final String pwd,final String pwdSecond,final String verifyCode){
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("newPwd", pwd);
		params.put("confirmPwd", pwdSecond);
		params.put("verifyCode", verifyCode);
		HttpRequestHelper.post("https://www.api-host.example/eliveapi/user/forgetPwd.json?", 
				params, this, new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bodyBytes) {
						String jsonString = new String(bodyBytes);
						StatusBean status = CommonUtils.getJsonToBean(jsonString, StatusBean.class);
						switch (Integer.parseInt(status.getRespCode())) {
						case 0:
							showToast("密码修改成功");
							setResult(0);
							finish();
							break;
						case 9000:
							AlertUtils.showConfirmAlert(UserResetPwdActivity.this, "提示", status.getRespMsg());
							// The result is only stored here; it reaches the caller when this
							// screen is later closed.
							setResult(9000);
							break;
						default:
							AlertUtils.showConfirmAlert(UserResetPwdActivity.this, "提示", status.getRespMsg());
							break;
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable error) {
						AlertUtils.showConfirmAlert(UserResetPwdActivity.this, "提示", "获取数据失败,请稍后再试");
					}
				});
	}
}
