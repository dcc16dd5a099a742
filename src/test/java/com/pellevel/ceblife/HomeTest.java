/*
 * Robolectric tests of the home screen: the first-start location question, the banner, the notices
 * of the signed-in community, the version check, the city list, and where each service button
 * leads by sign-in state, plus quitting with back. The backend is prepared once for the class.
 * State passes between steps through the application's default preferences, which the app and the
 * tests both read and write. Alerts are counted across a whole test by filtering ShadowDialog's
 * shown dialogs to CustomDialog. This lets alert(n) name the n-th one even when several home
 * activities are built in turn.
 */
package com.pellevel.ceblife;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.pellevel.ceblife.activity.CebMainActivity;
import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.activity.CityChooseActivity;
import com.pellevel.ceblife.activity.communityService.CommunityServiceActivity;
import com.pellevel.ceblife.activity.finance.FinanceMarketActivity;
import com.pellevel.ceblife.activity.online.OnlineRetailersActivity;
import com.pellevel.ceblife.activity.user.UserBascInfoActivity;
import com.pellevel.ceblife.activity.user.UserCenterActivity;
import com.pellevel.ceblife.activity.user.UserLoginActivity;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.views.CustomDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static final String PWD = "abc123";

	@BeforeClass
	public static void backend() {
		// Runs once before all tests of this class.
		AppTestSupport.backend();
	}

	@Before
	public void noAlertLeftOver() throws Exception {
		// AlertUtils keeps its last alert in a static field and shows none while that one shows.
		AppTestSupport.forgetAlert();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Home as later starts open it: the location question was answered on the first start. */
	private static ActivityController<CebMainActivity> home() {
		// Written before the activity is built, so its start already sees the question as answered
		// and asks nothing.
		prefs().edit().putBoolean("check_local_forever", false).commit();
		return Robolectric.buildActivity(CebMainActivity.class).setup();
	}

	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// The started intent is consumed here. Null means the click started nothing, as the sale
		// button shows without a city.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The app's alerts shown so far in this test (the loading dialogs left out). */
	private static List<Dialog> alerts() {
		List<Dialog> alerts = new ArrayList<Dialog>();
		// Loading and progress dialogs are not CustomDialog, so they never shift alert numbering.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof CustomDialog)
				alerts.add(d);
		return alerts;
	}

	/** Waits for the test's n-th alert to show. */
	private static Dialog alert(final int n) {
		// n counts from 1. It waits until that many alerts exist and the n-th is showing, not
		// merely created.
		AppTestSupport.waitFor(() -> alerts().size() >= n && alerts().get(n - 1).isShowing());
		return alerts().get(n - 1);
	}

	private static String text(Dialog d, int id) {
		View v = d.findViewById(id);
		// A hidden view reads as null, so a test can assert that a button is absent.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	/** A new account signed in, its first room then put in 阳光花园 on the backend and signed in again. */
	private static String signedInWithCommunity() {
		// The first sign-in stores the new room's userCommunityId in preferences, which the edit
		// below uses to rewrite that room to C001.
		String mobile = AppTestSupport.account(PWD);
		String userId = AppTestSupport.signIn(mobile, PWD);
		AppTestSupport.post("http://www.community-portal.example/eliveapi/user/editUserInfo.json", "userBasicId", userId,
				"userCommunityId", prefs().getString("userCommunityId", ""), "communityId", "C001", "custName", "张三",
				"communityBuildingNo", "1", "communityUnitNo", "1", "communityHouseNo", "101");
		// Signing in again makes the app store the room just edited; the returned userId is from
		// this second sign-in.
		return AppTestSupport.signIn(mobile, PWD);
	}

	@Test
	public void firstStartAsksForTheLocationAndHouseSaleCarriesTheFix() {
		// Location permissions are granted up front, so the question comes from the app's own
		// dialog and no system request is involved.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Robolectric.buildActivity(CebMainActivity.class).setup();
		Dialog first = alert(1);
		assertEquals("邻里家园客户端温馨提示,该功能会\n根据网络获取您当前的地理位置信息", text(first, R.id.views_dialog_message));
		CheckBox never = (CheckBox) first.findViewById(R.id.views_dialog_check);
		assertEquals("不再提示", text(first, R.id.views_dialog_check));
		// Ticking and then unticking the box leaves it unticked, so declining must not make the
		// answer permanent.
		never.setChecked(true);
		never.setChecked(false);
		first.findViewById(R.id.views_dialog_negative).performClick();// 取消, the box left unticked
		assertFalse(first.isShowing());
		// Declining stores need_get_local as false.
		assertFalse(prefs().getBoolean("need_get_local", true));

		Robolectric.buildActivity(CebMainActivity.class).setup();
		// Because the box was left unticked, the second start asks again, as the second alert.
		Dialog second = alert(2);
		((CheckBox) second.findViewById(R.id.views_dialog_check)).setChecked(true);
		assertEquals("确定", text(second, R.id.views_dialog_positive));
		second.findViewById(R.id.views_dialog_positive).performClick();
		// Confirming with the box ticked stores need_get_local as true. The third start below then
		// shows no further alert, leaving the count at two.
		assertTrue(prefs().getBoolean("need_get_local", false));

		prefs().edit().putString("cityId", "1").commit();
		CebMainActivity home = Robolectric.buildActivity(CebMainActivity.class).setup().get();
		// Gives the third start's startup work 600 ms of clock to run before counting alerts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("not asked a third time", 2, alerts().size());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		// The fix is fed through the platform LocationManager. Idling the looper then delivers it
		// to the home screen.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		home.onLocationChanged((AMapLocation) null);// a result without a location keeps the fix
		String path = tap(home, R.id.btnSaleRent).getStringExtra("path");
		assertTrue(path, path.startsWith("http://www.neighbor-hub.example/elive-h5/house_sell.html?"));
		// The sale page path carries the chosen cityId and ends with longitude, then latitude,
		// taken from the fix.
		assertTrue(path, path.contains("cityId=1") && path.endsWith("&lng=116.4&lat=39.9"));
	}

	@Test
	public void bannerShowsThePicturesWithIndicatorsAndATapOpensTheAd() {
		ActivityController<CebMainActivity> controller = home();
		CebMainActivity home = controller.get();
		assertEquals("邻里家园", ((TextView) home.findViewById(R.id.title_txt)).getText().toString());
		// The left button shows the city name after a leading space; the default city here is 北京.
		assertEquals(" 北京", ((Button) home.findViewById(R.id.left_btn)).getText().toString());
		final RadioGroup dots = (RadioGroup) home.findViewById(R.id.indicator);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// The banner is ready once there are three indicator dots and the first page's image has
		// its drawable.
		AppTestSupport.waitFor(() -> dots.getChildCount() == 3 && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		final View old = pager.getChildAt(0);
		controller.pause().resume();// back on home: the banner is fetched again
		// A changed first child proves the banner was rebuilt on resume, not just kept.
		AppTestSupport.waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0) != old
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
		pager.setCurrentItem(2);
		// Moving the pager moves the checked dot with it, one dot checked at a time.
		assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());
		assertFalse(((RadioButton) dots.getChildAt(0)).isChecked());

		pager.getChildAt(0).performClick();
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(CebWebviewActivity.class.getName(), ad.getComponent().getClassName());
		// The regular expression accepts any of the three ads, since which page is child 0 after
		// paging is not fixed.
		assertTrue(ad.getStringExtra("path"), ad.getStringExtra("path").matches("http://.*/elive-h5/ad_detail\\.html\\?adId=[123]"));
	}

	@Test
	public void signedInHomeShowsTheCommunityAndItsNotices() {
		AppTestSupport.signIn(AppTestSupport.account(PWD), PWD);
		CebMainActivity home = home().get();
		// A signed-in account with no community yet keeps the app name as title.
		assertEquals("no community yet", "邻里家园", ((TextView) home.findViewById(R.id.title_txt)).getText().toString());

		signedInWithCommunity();
		final CebMainActivity again = home().get();
		assertEquals("阳光花园", ((TextView) again.findViewById(R.id.title_txt)).getText().toString());
		// The notice button joins each notice as four spaces, the community name, a full-width
		// colon and the text.
		AppTestSupport.waitFor(() -> ((Button) again.findViewById(R.id.btnNoticeList)).getText().toString()
				.equals("    阳光花园：本周六9:00-12:00停水检修，请提前储水    阳光花园：本季度物业费缴纳通知    阳光花园：社区消防演练将于下周三举行"));
	}

	@Test
	public void versionCheckOffersOptionalAndForcedUpgrades() {
		try {
			// The backend offers version 2.0 as an optional upgrade.
			Backend.setCurrentVersion("2.0", false);
			CebMainActivity home = home().get();
			Dialog optional = alert(1);
			assertEquals("当前有新版更新", text(optional, R.id.views_dialog_message));
			// On the optional alert the positive button reads 取消 and the negative 確定. Clicking the
			// positive one therefore declines.
			assertEquals("取消", text(optional, R.id.views_dialog_positive));
			assertEquals("确定", text(optional, R.id.views_dialog_negative));
			optional.findViewById(R.id.views_dialog_positive).performClick();
			assertFalse(optional.isShowing());
			AppTestSupport.settle(200);
			// After 200 ms no progress dialog has appeared, so declining starts no download.
			assertFalse("no download", ShadowDialog.getLatestDialog() instanceof ProgressDialog);

			Backend.setCurrentVersion("2.0", true);
			home = home().get();
			Dialog forced = alert(2);
			assertEquals("当前有新版更新", text(forced, R.id.views_dialog_message));
			// A forced upgrade hides the negative button, leaving only the one that downloads.
			assertNull("no way around a forced upgrade", text(forced, R.id.views_dialog_negative));
			forced.findViewById(R.id.views_dialog_positive).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			final CebMainActivity h = home;
			// The install intent starts only after the download ends, so the test waits for it.
			AppTestSupport.waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
			Intent install = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent points at a nonempty downloaded file, and the progress dialog is
			// gone by then.
			assertTrue(new File(install.getData().getPath()).length() > 0);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restores version 1.0 with no forced upgrade, so later tests on the same backend see
			// no upgrade alert.
			Backend.setCurrentVersion("1.0", false);
		}
	}

	@Test
	public void theLeftButtonListsTheCitiesAndHomeShowsTheChosenOne() {
		ActivityController<CebMainActivity> controller = home();
		CebMainActivity home = controller.get();
		home.findViewById(R.id.left_btn).performClick();
		// The city list opens only after an asynchronous step, so the test waits for the start.
		AppTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Activity cities = AppTestSupport.openNext(home);
		assertEquals(CityChooseActivity.class, cities.getClass());
		String shown = AppTestSupport.texts(cities.findViewById(R.id.city_choose_content));
		// The list shows hot cities first, then all cities grouped under letter headers.
		assertTrue(shown, shown.startsWith("热门城市\n北京\n广州\n上海\n深圳\n全部城市\nB\n北京\nC\n成都\nG\n广州\nH\n杭州\n"));

		View row = null;
		// Scans the touchable views for the 杭州 row; if several match, the last one found is used.
		for (View v : cities.findViewById(R.id.city_choose_content).getTouchables())
			if (v instanceof TextView && "杭州".equals(((TextView) v).getText().toString()))
				row = v;
		row.performClick();
		assertTrue(cities.isFinishing());
		// Choosing 杭州 stores cityId "5". Resuming home then shows it on the left button.
		assertEquals("5", prefs().getString("cityId", ""));
		controller.pause().resume();
		assertEquals(" 杭州", ((Button) home.findViewById(R.id.left_btn)).getText().toString());
	}

	@Test
	public void homeOpensEachServiceAsTheSignInAllows() {
		CebMainActivity home = home().get();
		assertEquals(FinanceMarketActivity.class.getName(), tap(home, R.id.finance_center).getComponent().getClassName());
		assertEquals(CommunityServiceActivity.class.getName(), tap(home, R.id.CommunityService).getComponent().getClassName());
		assertEquals(OnlineRetailersActivity.class.getName(), tap(home, R.id.onlineshop).getComponent().getClassName());
		// With no city chosen in this test, the sale button starts nothing and asks for a city.
		assertNull(tap(home, R.id.btnSaleRent));
		assertEquals("请选择您所在的城市", ShadowToast.getTextOfLatestToast());
		// services and pages are parallel arrays: services[i] must open pages[i].
		int[] services = { R.id.ll_home_notice_container, R.id.btnNoticeList, R.id.btnLifeCharge, R.id.btnLifeAround,
				R.id.btnCommunityForum, R.id.btnCommunity };
		String[] pages = { "elive-h5/my_community.html?", "elive-h5/notice_list.html?", "elive-payment-api/webview/paymentItems.jsp?",
				"elive-h5/home_page.html?", "elive-h5/residential_rental.html?", "elive-h5/community_store.html?" };
		// Signed out, the user center and all six services lead to sign-in.
		assertEquals(UserLoginActivity.class.getName(), tap(home, R.id.right_btn).getComponent().getClassName());
		for (int id : services)
			assertEquals(UserLoginActivity.class.getName(), tap(home, id).getComponent().getClassName());

		AppTestSupport.signIn(AppTestSupport.account(PWD), PWD);
		assertEquals(UserCenterActivity.class.getName(), tap(home, R.id.right_btn).getComponent().getClassName());
		for (int id : services) {
			Intent complete = tap(home, id);
			// Signed in without a community, the same six buttons lead to the form in its
			// completing mode.
			assertEquals(UserBascInfoActivity.class.getName(), complete.getComponent().getClassName());
			assertTrue(complete.getBooleanExtra("completeUserInfo", false));
		}

		String userId = signedInWithCommunity();
		for (int i = 0; i < services.length; i++) {
			Intent page = tap(home, services[i]);
			assertEquals(CebWebviewActivity.class.getName(), page.getComponent().getClassName());
			// With a community, each path carries userId, mobile and communityId in that order
			// after the page's own prefix.
			assertTrue(page.getStringExtra("path"), page.getStringExtra("path").startsWith("http://www.neighbor-hub.example/" + pages[i]
					+ "userId=" + userId + "&mobile=" + prefs().getString("mobile", "") + "&communityId=C001"));
		}
	}

	@Test
	public void backTwiceOnHomeQuits() {
		CebMainActivity home = home().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		SecurityManager before = System.getSecurityManager();
		// The second back calls for the JVM to exit. This manager turns that into a
		// SecurityException, so the test survives to check the outcome.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				if (perm.getName().startsWith("exitVM"))
					throw new SecurityException("exit");
			}
		});
		try {
			// The first back only toasts and keeps home open.
			home.dispatchKeyEvent(back);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			home.dispatchKeyEvent(back);
			// Reached only if the second back did not try to exit.
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Restored in all cases, so later tests can exit normally.
			System.setSecurityManager(before);
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(home.isFinishing());
		// Before exiting, the app finishes home and kills its process, with no second toast shown.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
