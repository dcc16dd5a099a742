/*
 * Changes the login password. The three fields are bound once in onCreate, and the confirm button
 * validates them before posting the old and new passwords with the userId that login stored in sp.
 * On a zero response code the server message appears in a dialog whose button closes the screen.
 * Other codes and transport failures show a message and leave the screen open for another try.
 */
package com.pellevel.ceblife.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.UserLoginBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;

import org.apache.http.Header;

/**
 * 修改登录密码
 */
public class UserModifyPwdActivity extends BaseActivity {

	/**
	 * Bound by initWidgetReference, which onCreate calls after the layout is set, so findViewById
	 * can find them.
	 */
	private EditText etPwd, etNewPwd, etConPwd;/** 登录密码、新登录密码、确认登录密码 */
	
	private void initWidgetReference(){
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etNewPwd = (EditText) findViewById(R.id.user_modify_new_pwd_et);
		etConPwd = (EditText) findViewById(R.id.user_modify_con_pwd_et);
	}

	/** 校验密码输入信息 */
	private boolean validatePwd(String pwd, String newPwd, String conPwd){
		// Checks stop at the first failure. Only emptiness and the new/confirm match are checked,
		// so "abc" entered twice passes, and a new password equal to the old one is not rejected
		// here.
		boolean flag = false;

		if (pwd.length() == 0){
			showToast("原登录密码不能为空，请您输入.");
		} else if (newPwd.length() == 0){
			showToast("新登录密码不能为空，请您输入.");
		} else if (conPwd.length() == 0){
			showToast("确认登录密码不能为空，请您输入.");
		} else if (!newPwd.equals(conPwd)){
			showToast("您两次输入的登录密码不一致，请您重新输入.");
		} else {
			flag = true;
		}
		
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.user_modify_pwd_btn://确认
			// Only the old and new values go into the request; the confirm text is used just for
			// the match check.
			final String pwd = etPwd.getText().toString();
			final String newPwd = etNewPwd.getText().toString();
			if (!validatePwd(pwd, newPwd, etConPwd.getText().toString()))
				break;
			
			RequestParams params = new RequestParams();
			// userId is the value stored at login; if none is stored, an empty string is sent.
			params.put("userId", sp.getString("userId", ""));
			params.put("oldPwd", pwd);
			params.put("newPwd", newPwd);
			HttpRequestHelper.post("https://www.community-app.example/eliveapi/user/changePwd.json?", params, this, 
					new HttpResponseListener(){

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							AlertUtils.showConfirmAlert(UserModifyPwdActivity.this, "提示", "获取数据失败,请稍后再试");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The reply is parsed as UserLoginBean, and only its respCode and
							// respMsg are read here.
							UserLoginBean userInfoBean = CommonUtils.getJsonToBean(new String(responseBody), UserLoginBean.class);
							switch (Integer.parseInt(userInfoBean.getRespCode())){
							case 0://成功
								// Closing waits for the user to tap the dialog: finish runs in the
								// dialog's click handler, not straight after the reply.
								AlertUtils.showConfirmAlert(UserModifyPwdActivity.this, "提示", userInfoBean.getRespMsg(), new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										
										UserModifyPwdActivity.this.finish();
									}
									
								});
								
								break;
							// 9000 and any other non-zero code are handled alike, by showing
							// respMsg.
							case 9000:
								AlertUtils.showConfirmAlert(UserModifyPwdActivity.this, "提示", userInfoBean.getRespMsg());
								break;
							default:
								AlertUtils.showConfirmAlert(UserModifyPwdActivity.this, "提示", userInfoBean.getRespMsg());
								break;
							}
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
		setContentLayout(R.layout.activity_user_modify_pwd);
		
		setTitleText("修改密码");
		showLeftButton();
		
		initWidgetReference();
	}
}
