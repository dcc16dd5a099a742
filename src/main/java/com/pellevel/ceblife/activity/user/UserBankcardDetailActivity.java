/*
 * Shows one bound bank card, whose fields arrive as Intent extras, and lets the user unbind it or
 * make it the default card. The title bar's right button starts the unbind flow and btnDefault
 * starts the set-default flow. Each asks first with a two-button alert, and only the confirm
 * button sends the request. Both requests post the stored user id and the card's bindCardId, then
 * branch on the reply's response code: 0 shows a success alert whose OK closes the screen, any
 * other code shows the server's message, and a network failure shows a generic retry message.
 */
package com.pellevel.ceblife.activity.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class UserBankcardDetailActivity extends BaseActivity {

	/**
	 * Stays at its layout visibility unless the card's status is "1", which makes it visible in
	 * initWidgetReference.
	 */
	private Button btnDefault;
	private TextView tvBankname,tvCardname,tvCardNo;
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch(arg0.getId()){
		// The right title button is relabelled as unbind in onCreate; its confirm dismisses the
		// dialog before sending the request, and cancel only dismisses it.
		case R.id.right_btn:
			AlertUtils.showAlert(UserBankcardDetailActivity.this, "提示", "是否将此卡解绑?", "确定", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					requestCardUnbindData();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			//解绑
			break;
		// This branch needs btnDefault to be visible, which initWidgetReference arranges only for
		// a card with status "1" (not default).
		case R.id.btnDefault:
			//设置默认卡
			AlertUtils.showAlert(UserBankcardDetailActivity.this, "提示", "是否将此卡设为默认卡?", "确定", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					requestCardDefaultData();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_bankcard_detail);
		//设置标题
		setTitleText("银行卡详情");
		//显示左上角按钮
		showLeftButton();
		//显示右上角按钮
		showRightButton();
		//右上角按钮文本
		setRightText("解绑");
		// Clearing the background and setting white text makes the right button show as a plain
		// text label on the title bar.
		getRigButton().setBackgroundDrawable(null);
		getRigButton().setTextColor(Color.WHITE);
		//初始化控件引用
		initWidgetReference();
	}
	//初始化控件引用
	private void initWidgetReference() {
		// Status "1" reveals btnDefault; any other status hides the unbind button instead, so the
		// default card can't be unbound from here. The bindCardStatus extra must be present,
		// because equals is called on it.
		btnDefault = (Button)findViewById(R.id.btnDefault);
		//0: 默认卡  1: 不默认
		if(getIntent().getStringExtra("bindCardStatus").equals("1")){
			btnDefault.setVisibility(View.VISIBLE);
		}else{
			hideRightButton();
		}
		tvBankname = (TextView)findViewById(R.id.tvBankname);
		tvCardname = (TextView)findViewById(R.id.tvCardname);
		tvCardNo = (TextView)findViewById(R.id.tvCardNo);
		
		// The three labels show the extras exactly as the list screen passed them, with no
		// formatting.
		tvBankname.setText(getIntent().getStringExtra("bankName"));
		tvCardname.setText(getIntent().getStringExtra("cardTypeName"));
		tvCardNo.setText(getIntent().getStringExtra("bindCardNo"));
	}
	
	/**
	 * 设置默认卡
	 *
	 */
	final void requestCardDefaultData() {
		// The user id is read from sp with an empty default, so a missing id is sent as an empty
		// string; bindCardId is the one extra that is never shown on screen.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userBasicId", sp.getString("userId", ""));
		requestParams.put("bindCardId", getIntent().getStringExtra("bindCardId"));

		HttpRequestHelper.post("https://api.sample.example/eliveapi/card/modifyDefaultCard.json?", requestParams,
				UserBankcardDetailActivity.this, new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						StatusBean statusBean = CommonUtils.getJsonToBean(new String(responseBody),
								StatusBean.class);
						// Code 0 means success; 9000 and every other code take the same path and
						// show the server's respMsg.
						switch (Integer.parseInt(statusBean.getRespCode())) {
						case 0: 
							AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", "设置默认卡成功!",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Closing returns to the card list, whose onResume
											// queries again, so the new default marker shows up
											// there.
											finish();
										}
									});
							break;
						case 9000:
							
							AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", statusBean.getRespMsg());
							
							break;
						default:
							AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", statusBean.getRespMsg());
							break;
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// The status code and body are ignored, and the screen stays open so the
						// user can retry.
						AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", "获取数据失败,请稍后再试");
					}
				});

	}
	/**
	 * 解除绑定银行卡
	 *
	 */
	final void requestCardUnbindData() {
		// Takes the same parameters and reply handling as requestCardDefaultData; only the
		// endpoint and the success text differ.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userBasicId", sp.getString("userId", ""));
		requestParams.put("bindCardId", getIntent().getStringExtra("bindCardId"));

		HttpRequestHelper.post("https://api.sample.example/eliveapi/card/removeBindCard.json?", requestParams,
				UserBankcardDetailActivity.this, new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						StatusBean statusBean = CommonUtils.getJsonToBean(new String(responseBody),
								StatusBean.class);
						// As with set-default, only code 0 counts as success; any other code shows
						// the server's message.
						switch (Integer.parseInt(statusBean.getRespCode())) {
						case 0: 
							AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", "解除绑定银行卡成功!",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// After a successful unbind the list screen reloads in
											// onResume, so the removed card drops out of it.
											finish();
										}
									});
							break;
						case 9000:
							
							AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", statusBean.getRespMsg());
							
							break;
						default:
							AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", statusBean.getRespMsg());
							break;
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// On a network failure the card is left as it was and the detail screen
						// stays open.
						AlertUtils.showConfirmAlert(UserBankcardDetailActivity.this, "提示", "获取数据失败,请稍后再试");
					}
				});

	}

}
