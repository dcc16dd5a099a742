/*
 * Shows the splash layout without a title bar, then after DELAYETIME milliseconds opens the guide
 * on first launch or the main screen otherwise, and closes itself.
 */
package com.pellevel.ceblife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pellevel.ceblife.R;

public class SplashActivity extends BaseActivity
{
	private static final long DELAYETIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.splash_activity);
		hideTitlebar();
		new Handler().postDelayed(new Runnable()
		{
			Intent intent = null;

			@Override
			public void run()
			{
				// A missing key counts as a first launch; this class only reads the flag, never
				// sets it.
				boolean isFirstEnter = sp.getBoolean("isFirstEnter", true);
				if (isFirstEnter)
				{
					intent = new Intent(SplashActivity.this, GuideActivity.class);
				} else
				{
					intent = new Intent(SplashActivity.this, CebMainActivity.class);
				}
				if (intent != null)
				{
					startActivity(intent);
					finish();
				}
			}
		}, DELAYETIME);
	}
}
