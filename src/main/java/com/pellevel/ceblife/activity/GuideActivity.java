/*
 * Shows the first-launch guide without a title bar; its start button clears the first-entry flag
 * and moves on to the main screen.
 */
package com.pellevel.ceblife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellevel.ceblife.R;

/**
 * 首次启动的引导页（布局 guide 按类名加载）
 */
public class GuideActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideTitlebar();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.guide_start_btn)
		{
			editor.putBoolean("isFirstEnter", false);
			editor.commit();
			startActivity(new Intent(this, CebMainActivity.class));
			finish();
		} else
		{
			// All other clicks go to the base activity's handling.
			super.onClick(v);
		}
	}
}
