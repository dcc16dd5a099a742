/*
 * First step of password recovery: checks the phone number, asks the server to text a code, and
 * counts the get-code button down for 60 seconds. Once the phone and a 6-character code pass local
 * checks, the server validates the code and UserResetPwdActivity opens with the phone and code.
 * The countdown timer and its remaining seconds are static, so a recreated screen can pick up a
 * countdown still in progress.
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
import com.pellevel.ceblife.bean.StatusBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

public class UserForgetActivity extends BaseActivity {

	private Button	nextStep_btn;
	Button	getCode_btn;
	EditText phone_et, code_et;

	// 验证码时间倒计时
	public static CountDownTimer getCode_CDtimer;
	/**
	 * Whole seconds left at the last tick, used to restart the countdown in onCreate.
	 */
	public static long timeRemain;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getCode:
			// A code is only requested for a non-empty number that passes isMobileNO.
			if (phone_et.getText().toString().equals(""))
				showToast("手机号不能为空，请核对后重新输入");
			else if (!CommonUtils.isMobileNO(phone_et.getText().toString()))
				showToast("手机号错误，请核对后重新输入.");
			else
				getPhoneCode(phone_et.getText().toString());
			break;
		case R.id.nextStep:
			if (phone_et.getText().toString().equals(""))
				showToast("手机号不能为空，请核对后重新输入");
			else if (!CommonUtils.isMobileNO(phone_et.getText().toString()))
				showToast("手机号错误，请核对后重新输入.");
			else if (code_et.getText().toString().equals(""))
				showToast("验证码不能为空，请您输入.");
			else if (code_et.getText().toString().length() != 6)
				showToast("验证码长度只能6位，请检查后重新输入");
			else
				validateCode(phone_et.getText().toString(), code_et.getText().toString());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_forget);
		setTitleText("忘记密码");
		hideRightButton();
		showLeftButton();
		
		getCode_btn = (Button) findViewById(R.id.getCode);
		phone_et = (EditText) findViewById(R.id.phoneNo);
		code_et = (EditText) findViewById(R.id.code);
		nextStep_btn = (Button) findViewById(R.id.nextStep);
		getCode_btn.setOnClickListener(this);
		nextStep_btn.setOnClickListener(this);

		// 恢复未结束的验证码倒计时
		if (getCode_CDtimer != null) {
			getCode_CDtimer.cancel();
			timeRemain(timeRemain);
		}

	}

	/**
	 * 获取手机验证码
	 */
	private void getPhoneCode(final String phone) {

		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("sendType", 1);
		HttpRequestHelper.post("https://community-api.example/eliveapi/user/sendVerifyCode.json?", params, this, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				StatusBean statusBean = CommonUtils.getJsonToBean(response, StatusBean.class);
				switch (Integer.parseInt(statusBean.getRespCode())) {
				case 0:
					getCode_btn.setEnabled(false);
					// A successful send disables the button and starts a 60-second countdown. Code
					// 9000 shows the server message, and any other code does nothing.
					timeRemain(60L);
					break;
				case 9000:
					AlertUtils.showConfirmAlert(UserForgetActivity.this, "提示", statusBean.getRespMsg());
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AlertUtils.showConfirmAlert(UserForgetActivity.this, "提示", "获取数据失败,请稍后再试");
			}
		});

	}

	/**
	 * 验证手机验证码是否正确
	 */
	private void validateCode(final String phone, final String phoneCode) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("verifyCode", phoneCode);
		HttpRequestHelper.post("https://community-api.example/eliveapi/user/validateVerifyCode.json?", params, this, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				StatusBean statusBean = CommonUtils.getJsonToBean(response, StatusBean.class);
				Intent intent = null;
				switch (Integer.parseInt(statusBean.getRespCode())) {
				case 0:
					// The intent is only built for code 0 and is started after the switch, so
					// other codes leave intent null and start nothing.
					intent = new Intent(UserForgetActivity.this, UserResetPwdActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("phoneCode", phoneCode);
					finish();
					break;
				case 9000:
					AlertUtils.showConfirmAlert(UserForgetActivity.this, "提示", statusBean.getRespMsg());
					break;
				}
				if (intent != null) {
					startActivityForResult(intent, 0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AlertUtils.showConfirmAlert(UserForgetActivity.this, "提示", "获取数据失败,请稍后再试");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0, Android's RESULT_CANCELED, also finishes this screen.
		switch (resultCode) {
		case 0:
			finish();
			break;
		}
	}

	/**
	 * 验证码倒计时
	 */
	public void timeRemain(Long time) {
		getCode_btn.setEnabled(false);
		// The time is in seconds and is converted to milliseconds, ticking once per second; for
		// example, 60 becomes 60000 ms.
		getCode_CDtimer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onFinish() {
				getCode_btn.setText("获取验证码");
				getCode_btn.setEnabled(true);
				// Clearing the static stops a later onCreate from restoring a countdown that has
				// already finished.
				getCode_CDtimer = null;
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59400 ms shows "59秒" and saves 59.
				getCode_btn.setText(millisUntilFinished / 1000 + "秒");
				timeRemain = millisUntilFinished / 1000;
				if (millisUntilFinished <= 0) {
					timeRemain = 60L;
				}
			}
		}.start();
	}
}
