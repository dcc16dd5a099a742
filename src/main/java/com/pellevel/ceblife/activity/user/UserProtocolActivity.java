/*
 * Shows the user agreement layout under a titled bar with a back button; clicks are passed to
 * BaseActivity's handling with nothing added.
 */
package com.pellevel.ceblife.activity.user;

import android.os.Bundle;
import android.view.View;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_protocol);
		
		setTitleText("用户协议");
		showLeftButton();
	}
}
