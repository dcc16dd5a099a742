/*
 * Runs the first registration step: the user enters a phone number, asks for a verification code,
 * and then submits the six-character code to be checked by the server. The onClick handlers
 * validate the fields locally before getPhoneCode or validateCode posts to the API. A successful
 * code request disables the code button and starts a 60-second countdown on it. A successful check
 * opens UserRegisterPwdActivity with the phone and code as extras. The countdown timer and its
 * remaining seconds are static, so they outlive this activity and let a new instance resume the
 * countdown.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.bean.StatusBean;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

public class UserRegisterActivity extends BaseActivity{
	EditText etPhone,etCode;
	Button btnCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_register_layout);
		setTitleText("注册");
		showLeftButton();
		etPhone = (EditText) findViewById(R.id.phone_et);
		etCode = (EditText) findViewById(R.id.code_et);
		btnCode = (Button) findViewById(R.id.getCode_btn);
		
		// A timer left in the static field by an earlier instance still writes to that instance's
		// button. It is cancelled here and restarted from the stored remaining seconds, which
		// binds the countdown to this screen's btnCode.
		if(getCode_CDtimer != null){
			getCode_CDtimer.cancel();
			timeRemain(timeRemain);
		}
	}
	/**获取手机验证码*/
	private void getPhoneCode(String phone){
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("sendType", 0);
		HttpRequestHelper.post("https://www.api-host.example/eliveapi/user/sendVerifyCode.json?", 
				params, this, new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bodyBytes) {
						String jsonString = new String(bodyBytes);
						StatusBean status = CommonUtils.getJsonToBean(jsonString, StatusBean.class);
						// respCode arrives as a string and is parsed, so a non-numeric code makes
						// parseInt throw. Only code 0 disables the button and starts the 60-second
						// countdown; 9000 and every other code just show the server's message.
						switch (Integer.parseInt(status.getRespCode())) {
						case 0:
							AlertUtils.showConfirmAlert(UserRegisterActivity.this, "提示", status.getRespMsg());
							btnCode.setEnabled(false);
							timeRemain(60L);
							break;
						case 9000:
							AlertUtils.showConfirmAlert(UserRegisterActivity.this, "提示", status.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(UserRegisterActivity.this, "提示", status.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable error) {
						// On a request failure only the generic alert is shown; the button is
						// never disabled on this path, so the user can retry at once.
						AlertUtils.showConfirmAlert(UserRegisterActivity.this, "提示", "获取数据失败,请稍后再试");
					}
				});
	}
	/**验证验证码*/
	private void validateCode(final String phone,final String code){
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("verifyCode", code);
		HttpRequestHelper.post("https://www.api-host.example/eliveapi/user/validateVerifyCode.json?", 
				params, this, new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bodyBytes) {
						String jsonString = new String(bodyBytes);
						StatusBean status = CommonUtils.getJsonToBean(jsonString, StatusBean.class);
						Intent intent = null;
						// Only code 0 builds an intent. The extras are the phone and code that were
						// sent and checked, not what the fields hold at response time.
						switch (Integer.parseInt(status.getRespCode())) {
						case 0:
							intent = new Intent(UserRegisterActivity.this,UserRegisterPwdActivity.class);
							intent.putExtra("mobile", phone);
							intent.putExtra("code", code);
							break;
						case 9000:
							AlertUtils.showConfirmAlert(UserRegisterActivity.this, "提示", status.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(UserRegisterActivity.this, "提示", status.getRespMsg());
							break;
						}
						if(intent != null){
							// Request code 0 only routes the password screen's result into
							// onActivityResult below, which ignores the request code.
							startActivityForResult(intent, 0);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable error) {
						AlertUtils.showConfirmAlert(UserRegisterActivity.this, "提示", "获取数据失败,请稍后再试");
					}
				});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code decides. UserRegisterPwdActivity passes 0 or 9999 back after its
		// own child returns those codes. Android's RESULT_CANCELED is also 0, so a password screen
		// closed without an explicit result finishes this screen as well.
		switch (resultCode) {
		case 0:
			finish();
			break;
		case 9999:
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
		case R.id.getCode_btn:
			// The empty check comes before CommonUtils.isMobileNO so that each problem gets its
			// own toast.
			if(etPhone.getText().toString().equals("")){
				showToast("手机号不能为空，请核对后重新输入");
			}else{
				if(!CommonUtils.isMobileNO(etPhone.getText().toString())){
					showToast("手机号错误，请核对后重新输入.");
				}else{
					getPhoneCode(etPhone.getText().toString());
				}
				
			}
			break;
		case R.id.next_btn:
			if(etPhone.getText().toString().equals("")){
				showToast("手机号不能为空，请核对后重新输入");
			}else{
				if(!CommonUtils.isMobileNO(etPhone.getText().toString())){
					showToast("手机号错误，请核对后重新输入.");
				}else{
					// After the same phone checks, the code must be non-empty and exactly six
					// characters long. For example, "12345" fails, while "123456" reaches
					// validateCode. The check counts characters and does not require digits.
					if(etCode.getText().toString().equals("")){
						showToast("验证码不能为空，请您输入.");
					}else if(etCode.getText().toString().length() != 6){
						showToast("验证码长度只能6位，请检查后重新输入");
					}else{
						validateCode(etPhone.getText().toString(), etCode.getText().toString());
					}
					
				}
				
			}
			break;

		default:
			break;
		}
	}

	
	
	/**
	 * Both fields are shared by every instance: the running countdown (null when none is running)
	 * and the whole seconds it last showed.
	 */
	public static CountDownTimer getCode_CDtimer = null;
	public static long timeRemain = 0;
	/**以秒为单位开始倒计时，并在按钮上显示剩余秒数*/
	public void timeRemain(Long seconds) {
		btnCode.setEnabled(false);
		// Ticks every 1000 ms over seconds*1000 ms. Each tick writes the truncated whole seconds
		// left to the button and to timeRemain; for example, 42 700 ms left shows "42秒" and stores
		// 42.
		getCode_CDtimer = new CountDownTimer(seconds * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				btnCode.setText(millisUntilFinished / 1000
						+ "秒");
				timeRemain = millisUntilFinished / 1000;
				if (millisUntilFinished <= 0) {
					timeRemain = 60;
				}
			}

			// timeRemain is not reset here and keeps the last tick's value; the finished timer is
			// dropped, so a later screen starts with no countdown.
			public void onFinish() {
				btnCode.setText("获取验证码");
				btnCode.setEnabled(true);
				getCode_CDtimer = null;
			}
		}.start(); 
	}
}
