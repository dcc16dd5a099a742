package com.pellevel.ceblife;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.pellevel.ceblife.activity.CebMainActivity;
import com.pellevel.ceblife.activity.GuideActivity;
import com.pellevel.ceblife.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void backend() {
		AppTestSupport.backend();
	}

	private static Activity launch() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = AppTestSupport.open(SplashActivity.class, launch);
		assertNull("nothing before the splash delay", shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return AppTestSupport.openNext(splash);
	}

	@Test
	public void firstStartShowsTheGuideOnceThenHome() {
		Activity guide = launch();
		assertEquals(GuideActivity.class, guide.getClass());
		((Button) guide.findViewById(R.id.guide_start_btn)).performClick();
		assertEquals(CebMainActivity.class, AppTestSupport.openNext(guide).getClass());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("isFirstEnter", true));

		assertEquals(CebMainActivity.class, launch().getClass());
	}
}
