/*
 * Shows the about screen with its title and a back button, with no logic beyond the base
 * activity's layout setup.
 */
package com.pellevel.ceblife.activity.user;

import android.os.Bundle;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;

/**
 * 关于页面
 *
 */
public class UserAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about);
		setTitleText("关于");
		showLeftButton();
	}

}
