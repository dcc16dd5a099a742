/*
 * Robolectric tests for the community screens: the basic-info form, the keyword search screen, the
 * management list and the details screen, all working against a backend reached over HTTP. Before
 * each test a new account is created and signed in, and its id is kept in userId. A test may first
 * shape that account's rooms directly on the backend with room(), then open activities, click
 * views and wait for answers with AppTestSupport.waitFor. It checks both what the screens show and
 * what rooms() reads back. Alerts are CustomDialog instances found through ShadowDialog's latest
 * dialog. A search result reaches the form only because choose hands the finished search
 * activity's result to receiveResult by hand.
 */
package com.pellevel.ceblife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellevel.ceblife.activity.CebMainActivity;
import com.pellevel.ceblife.activity.user.UserBascInfoActivity;
import com.pellevel.ceblife.activity.user.UserCommunityInfoActivity;
import com.pellevel.ceblife.activity.user.UserCommunityManageActivity;
import com.pellevel.ceblife.activity.user.UserQueryCommunityActivity;
import com.pellevel.ceblife.bean.CommunityInfoBean;
import com.pellevel.ceblife.bean.UserCenterBean;
import com.pellevel.ceblife.views.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completing, adding and editing a community, its search, its management and its details. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Base of the user endpoints; rooms() and room() both append an endpoint name to it.
	 */
	private static final String API = "http://www.community-portal.example/eliveapi/user/";
	private static final String PWD = "abc123";
	/**
	 * Set by signedIn before every test; every backend call below uses it to address this
	 * account's rooms.
	 */
	private String userId;

	@Before
	public void signedIn() throws Exception {
		// Clears any alert kept from an earlier test before sign-in, so alerts raised in this test
		// can show.
		AppTestSupport.forgetAlert();
		userId = AppTestSupport.signIn(AppTestSupport.account(PWD), PWD);
	}

	@After
	public void closeAlert() {
		// Leaves no dialog showing, since alert() reads only the latest dialog and a leftover
		// could be mistaken for a new one.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null)
			d.dismiss();
	}

	// ---- steps ----

	private List<UserCenterBean> rooms() {
		// Reads the rooms back from the backend rather than from the screens. The tests treat
		// index 0 as the default room: after a room is made default it is expected at index 0.
		String answer = AppTestSupport.post(API + "queryUserInfo.json", "userId", userId);
		return new Gson().fromJson(answer, UserCenterBean.class).getUserModel().getUserCommunityList();
	}

	private void room(boolean add, String community, String building, String unit, String house) {
		// Adding sends an empty userCommunityId to addUserCommunity.json. Editing rewrites the
		// first room through editUserInfo.json, so it needs at least one room, and get(0) throws
		// on an empty list.
		String roomId = add ? "" : rooms().get(0).getUserCommunityId();
		AppTestSupport.post(API + (add ? "addUserCommunity.json" : "editUserInfo.json"), "userBasicId", userId, "userCommunityId", roomId,
				"communityId", community, "custName", "张三", "communityBuildingNo", building, "communityUnitNo", unit,
				"communityHouseNo", house, "communityIdent", "1");
	}

	private static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Yields null unless the latest dialog is a showing CustomDialog, so loading dialogs and
		// dismissed alerts both read as no alert.
		return d instanceof CustomDialog && d.isShowing() ? ((TextView) d.findViewById(R.id.views_dialog_message)).getText().toString() : null;
	}

	private static void answerAlert(boolean ok) {
		// Requires a dialog to have been shown. Idling the main looper afterwards runs whatever
		// the button's handler posted, such as finishing the activity.
		ShadowDialog.getLatestDialog().findViewById(ok ? R.id.views_dialog_positive : R.id.views_dialog_negative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForAlert(final String message) {
		// Waits for any alert first, then compares its text, so a different message fails with
		// both texts shown.
		AppTestSupport.waitFor(() -> alert() != null);
		assertEquals(message, alert());
	}

	/** Searches on the screen and waits for the answer. */
	private static ListView search(final Activity query, String keyword) {
		((EditText) query.findViewById(R.id.query_et)).setText(keyword);
		// The list first holds the search history, whose items are not CommunityInfoBean. Waiting
		// for a CommunityInfoBean in row 0, or for the "not found" alert, therefore separates a
		// real answer from the history.
		query.findViewById(R.id.search_btn).performClick();
		final ListView list = (ListView) query.findViewById(R.id.community_lv);
		AppTestSupport.waitFor(() -> alert() != null || list.getAdapter() != null && list.getAdapter().getItem(0) instanceof CommunityInfoBean);
		return list;
	}

	/** Taps a row of the search screen's list; the choice goes back to the screen that asked. */
	private static void choose(Activity basc, Activity query, int row) {
		ListView list = (ListView) query.findViewById(R.id.community_lv);
		// A fresh row view is built for the click, so the row need not be laid out or visible.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(query.isFinishing());
		// The search screen's chosen result code and intent are handed to the form by hand.
		// Without this the form never learns the choice.
		shadowOf(basc).receiveResult(new Intent(basc, UserQueryCommunityActivity.class), shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
	}

	private static Activity openSearch(Activity basc) {
		basc.findViewById(R.id.choose_community_btn).performClick();
		// Returns the activity that the click on the choose button started, built by
		// AppTestSupport.openNext.
		return AppTestSupport.openNext(basc);
	}

	private static void pick(Spinner spinner, int position) {
		// Selection listeners run through posted messages. Idling the main looper lets a dependent
		// spinner refill before the next assertion; for example, units change after a building is
		// picked.
		spinner.setSelection(position, true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Spinner spinner) {
		// Renders the selected entry afresh and collects its texts, each ending in a newline, so
		// "2\n" means the entry shows "2".
		return AppTestSupport.texts(spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner));
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// All events share one down time. The moves go first to the midpoint and then to the end.
		// With from (50, 3r) and to (50, 1.8r), the midpoint is (50, 2.4r). The last idle of 500
		// ms lets any settling scroll finish.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, toX, toY, 0));	// stopped: no fling
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// real text widths: the chosen values must fit their spinners
	public void completingTheCommunityThroughSearchSpinnersAndIdentityWheel() {
		// The completeUserInfo extra opens the form in its completing mode, whose title the next
		// line checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserBascInfoActivity.class).putExtra("completeUserInfo", true);
		final UserBascInfoActivity basc = AppTestSupport.open(UserBascInfoActivity.class, intent);
		assertTrue(AppTestSupport.texts(basc.getWindow().getDecorView()).contains("完善个人信息"));
		Button submit = (Button) basc.findViewById(R.id.confirm_change_user_btn);
		// Submitting an empty form reports the missing name first. Only once a name is set does it
		// report the missing community, so the checks run name before community.
		submit.performClick();
		assertEquals("姓名不能为空，请您输入.", ShadowToast.getTextOfLatestToast());
		((EditText) basc.findViewById(R.id.user_name_et)).setText("李四");
		submit.performClick();
		assertEquals("请选择小区.", ShadowToast.getTextOfLatestToast());

		Activity query = openSearch(basc);
		ListView found = search(query, "阳光");
		assertNull(alert());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("阳光花园\n北京市朝阳区阳光路1号\n", AppTestSupport.texts(found.getAdapter().getView(0, null, found)));
		choose(basc, query, 0);
		final EditText property = (EditText) basc.findViewById(R.id.user_property_et);
		// The property company arrives asynchronously after the choice, so the test waits until
		// the field is filled.
		AppTestSupport.waitFor(() -> property.length() > 0);
		assertEquals("阳光物业管理有限公司", property.getText().toString());
		assertEquals("阳光花园", ((Button) basc.findViewById(R.id.choose_community_btn)).getText().toString());

		Spinner building = (Spinner) basc.findViewById(R.id.user_building_code_spn);
		Spinner unit = (Spinner) basc.findViewById(R.id.user_address_spn);
		Spinner house = (Spinner) basc.findViewById(R.id.user_building_spn);
		// Before any pick, both the building and unit spinners hold two entries. Picking the
		// second building ("2") leaves it a single unit, so units depend on the building chosen.
		assertEquals(2, building.getCount());
		assertEquals(2, unit.getCount());
		pick(building, 1);
		assertEquals("2\n", shown(building));
		assertEquals(1, unit.getCount());
		assertEquals("1单元\n", shown(unit));
		// House position 2 is the third entry, "301室", which is saved below as house number 301.
		pick(house, 2);
		assertEquals("301室\n", shown(house));
		// Uses the native graphics mode, so the chosen texts are measured for real and the
		// selected views must lie on screen.
		assertTrue(AppTestSupport.onScreen(building.getSelectedView()) && AppTestSupport.onScreen(unit.getSelectedView()) && AppTestSupport.onScreen(house.getSelectedView()));

		// the identity wheel: one row down, cancelled, then confirmed
		Button ident = (Button) basc.findViewById(R.id.btn_community_ident);
		ident.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View wheel = pop.getContentView().findViewById(R.id.wheel);
		// The wheel's row pitch is taken as twice 18sp in pixels. At a scaled density of 1 this is
		// 36 pixels.
		float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, basc.getResources().getDisplayMetrics());
		// An upward drag of 1.2 rows, from 3 rows to 1.8 rows down the wheel. The ident change
		// checked below shows it moves the selection one row on.
		drag(wheel, 50, 3 * row, 50, 1.8f * row);
		// Cancelling leaves the button at its initial "业主" even though the wheel was moved.
		pop.getContentView().findViewById(R.id.hc_btn_cancel).performClick();
		assertFalse(pop.isShowing());
		assertEquals("业主", ident.getText().toString());
		ident.performClick();
		// The same popup opens again with the wheel still moved. Confirming therefore applies the
		// row reached by the drag, "家属".
		pop.getContentView().findViewById(R.id.hc_btn_send).performClick();
		assertFalse(pop.isShowing());
		assertEquals("家属", ident.getText().toString());

		// the filled form is taller than the screen: the button keeps a Button's full height and scrolls into view
		assertTrue(AppTestSupport.onScreen(submit) && submit.getHeight() == ident.getHeight());
		submit.performClick();
		waitForAlert("完善个人信息成功");
		// Confirming the success alert finishes the form and starts home, whose title then names
		// the completed community.
		answerAlert(true);
		assertTrue(basc.isFinishing());
		Activity home = AppTestSupport.openNext(basc);
		assertEquals(CebMainActivity.class, home.getClass());
		assertEquals("the community just completed", "阳光花园", ((TextView) home.findViewById(R.id.title_txt)).getText().toString());
		// The completed community id is also kept in the default preferences.
		assertEquals("C001", PreferenceManager.getDefaultSharedPreferences(basc).getString("communityId", ""));
		UserCenterBean held = rooms().get(0);
		// Fields are joined in the order community, building, unit, house, ident and name. The
		// ident reads "2" after "家属" was confirmed, while room() sends "1".
		assertEquals("C001 2 1 301 2 李四", held.getCommunityId() + " " + held.getCommunityBuildingNo() + " " + held.getCommunityUnitNo()
				+ " " + held.getCommunityHouseNo() + " " + held.getCommunityIdent() + " " + held.getCommunityUserName());
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndKeepsAHistoryOfFive() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserBascInfoActivity.class).putExtra("completeUserInfo", true);
		UserBascInfoActivity basc = AppTestSupport.open(UserBascInfoActivity.class, intent);
		Activity query = openSearch(basc);
		EditText keyword = (EditText) query.findViewById(R.id.query_et);
		// Enter on an empty keyword is refused with a toast and no request.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("搜索关键词不能为空，请您输入.", ShadowToast.getTextOfLatestToast());
		query.findViewById(R.id.left_btn).performClick();
		// Leaving with the left button sets result code 9000.
		assertEquals("leaving without a choice", 9000, shadowOf(query).getResultCode());

		// History is stored as comma-separated entries of the form name;id;address, and this one
		// holds five entries, the most it keeps.
		PreferenceManager.getDefaultSharedPreferences(basc).edit().putString("historyResultStr", "翠湖家园;C002;,乙;X2;,丙;X3;,丁;X4;,戊;X5;").commit();
		query = openSearch(basc);
		final ListView list = (ListView) query.findViewById(R.id.community_lv);
		// With a history present, the search screen lists it before any search; its rows show only
		// the name.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("翠湖家园\n", AppTestSupport.texts(list.getAdapter().getView(0, null, list)));
		keyword = (EditText) query.findViewById(R.id.query_et);
		keyword.setText("滨江");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppTestSupport.waitFor(() -> list.getAdapter().getItem(0) instanceof CommunityInfoBean);
		choose(basc, query, 0);
		assertEquals("滨江小区", ((Button) basc.findViewById(R.id.choose_community_btn)).getText().toString());
		// The new choice is put first with its address, and the oldest entry (戊) is dropped, so
		// the history stays at five.
		assertEquals("滨江小区;C003;上海市浦东新区滨江大道66号,翠湖家园;C002;,乙;X2;,丙;X3;,丁;X4;",
				PreferenceManager.getDefaultSharedPreferences(basc).getString("historyResultStr", ""));

		// nothing found: the alert, the keyword cleared, and the history still to be chosen from
		query = openSearch(basc);
		// The alert clears the keyword and leaves the history in the list, which is why row 1 can
		// still be chosen after dismissing it.
		search(query, "没有这个小区");
		assertEquals("没有找到该小区，请重新搜索", alert());
		assertEquals("", ((EditText) query.findViewById(R.id.query_et)).getText().toString());
		answerAlert(true);
		// Row 0 is now 滨江小区, so row 1 is 翠湖家园. Its property company is then fetched for C002.
		choose(basc, query, 1);
		assertEquals("翠湖家园", ((Button) basc.findViewById(R.id.choose_community_btn)).getText().toString());
		final EditText property = (EditText) basc.findViewById(R.id.user_property_et);
		AppTestSupport.waitFor(() -> "翠湖物业服务有限公司".equals(property.getText().toString()));
	}

	private static ActivityController<UserCommunityManageActivity> manage(int rows, String first) {
		// setup() runs create, start and resume, so the list has begun loading before listed
		// waits.
		ActivityController<UserCommunityManageActivity> c = Robolectric.buildActivity(UserCommunityManageActivity.class).setup();
		listed(c.get(), rows, first);
		return c;
	}

	/** Waits until the list holds that many rows, the first the given community, and lays them out. */
	@SuppressWarnings("unchecked")
	private static void listed(Activity manage, final int rows, final String first) {
		final ListView list = (ListView) manage.findViewById(R.id.lvSwipeList);
		// The list's items are maps, and the first item's "communityName" entry identifies the
		// first row.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == rows && first.equals(((Map<String, Object>) list.getAdapter().getItem(0)).get("communityName")));
		// Lets the rows be laid out, so getChildAt in row() returns them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View row(Activity manage, int position) {
		// Child index equals list position only while the list is scrolled to its top.
		return ((ListView) manage.findViewById(R.id.lvSwipeList)).getChildAt(position);
	}

	private static Activity details(Activity manage, int position) {
		// A tap on the row's front view opens the details of that room.
		row(manage, position).findViewById(R.id.bg).performClick();
		return AppTestSupport.openNext(manage);
	}

	@Test
	public void managementListsTheCommunitiesOpensOneAndSwipesToDelete() {
		// Rewrites the account's first room to C001, then adds a second room in C002, giving two
		// rows with 阳光花园 first.
		room(false, "C001", "1", "1", "101");
		room(true, "C002", "A", "1", "0101");
		Activity manage = manage(2, "阳光花园").get();
		// The default row's front shows, in order: name, the "默认" mark, property, full address,
		// holder, mobile and an arrow. The other row carries no "默认".
		assertEquals("阳光花园\n默认\n阳光物业管理有限公司\n北京市朝阳区阳光路1号1号楼1单元101室\n张三\n" + rooms().get(0).getMobile() + "\n›\n",
				AppTestSupport.texts(row(manage, 0).findViewById(R.id.bg)));
		assertFalse(AppTestSupport.texts(row(manage, 1)).contains("默认"));

		Activity info = details(manage, 1);
		assertEquals(UserCommunityInfoActivity.class, info.getClass());
		assertTrue(AppTestSupport.texts(info.getWindow().getDecorView()).contains("翠湖家园"));

		ListView list = (ListView) manage.findViewById(R.id.lvSwipeList);
		View front = row(manage, 1).findViewById(R.id.bg);
		float y = row(manage, 1).getTop() + row(manage, 1).getHeight() / 2f;
		// Drags right to left from 90% to 10% of the list width at the middle of the second row,
		// the gesture that slides its front view left.
		drag(list, list.getWidth() * 0.9f, y, list.getWidth() * 0.1f, y);
		assertTrue("the swipe opened the row", front.getTranslationX() < 0);
		// The view with id userCommunityId is tapped after the row slides open. The list and the
		// backend then drop the room.
		row(manage, 1).findViewById(R.id.userCommunityId).performClick();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, rooms().size());
		assertEquals("C001", rooms().get(0).getCommunityId());
	}

	@Test
	public void addingGoesThroughTheFormAndStopsAtTen() {
		room(false, "C001", "1", "1", "101");
		// One edited room plus seven added ones, houses 102 to 108, gives eight rooms.
		for (int i = 2; i <= 8; i++)
			room(true, "C001", "1", "1", "10" + i);
		ActivityController<UserCommunityManageActivity> c = manage(8, "阳光花园");
		UserCommunityManageActivity manage = c.get();
		manage.findViewById(R.id.add_community).performClick();
		Activity basc = AppTestSupport.openNext(manage);
		// Opened from management, the form's submit button reads "确认新增" instead of the completing
		// text.
		assertEquals("确认新增", ((Button) basc.findViewById(R.id.confirm_change_user_btn)).getText().toString());
		fill(basc, "滨江");
		waitForAlert("新增小区成功");
		answerAlert(true);
		assertTrue(basc.isFinishing());
		// The added room comes last, at index 8 (ninth of nine).
		assertEquals("C003", rooms().get(8).getCommunityId());

		// Pausing and resuming reloads the list from the backend, here to nine rows.
		c.pause().resume();
		listed(manage, 9, "阳光花园");
		manage.findViewById(R.id.add_community).performClick();
		basc = AppTestSupport.openNext(manage);
		// The account reaches ten rooms while the form is open. The cap must therefore be enforced
		// when the form submits, not only when add is tapped.
		room(true, "C002", "A", "1", "0101");	// the tenth, added meanwhile elsewhere
		fill(basc, "翠湖");
		waitForAlert("您最多能添加10个小区地址！");
		answerAlert(true);
		// A refused add keeps the form open for another try.
		assertFalse(basc.isFinishing());
		assertEquals(10, rooms().size());

		c.pause().resume();
		listed(manage, 10, "阳光花园");
		// Checks that with ten rows both the last row and the add button are on screen.
		assertTrue(AppTestSupport.onScreen(row(manage, 9)) && AppTestSupport.onScreen(manage.findViewById(R.id.add_community)));
		manage.findViewById(R.id.add_community).performClick();
		// With ten rooms listed, the add button refuses with a toast and starts nothing.
		assertEquals("您最多能添加10个小区地址 ！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(manage).getNextStartedActivity());
	}

	/** Fills the form with a name and the first community found, and submits it. */
	private static void fill(Activity basc, String keyword) {
		((EditText) basc.findViewById(R.id.user_name_et)).setText("赵六");
		Activity query = openSearch(basc);
		search(query, keyword);
		choose(basc, query, 0);
		final EditText property = (EditText) basc.findViewById(R.id.user_property_et);
		// Submitting before the property company arrives could race the form's own lookup, so the
		// test waits for it.
		AppTestSupport.waitFor(() -> property.length() > 0);
		basc.findViewById(R.id.confirm_change_user_btn).performClick();
	}

	@Test
	public void detailsMakeDefaultAndDelete() {
		room(false, "C001", "1", "1", "101");
		room(true, "C002", "A", "1", "0101");
		ActivityController<UserCommunityManageActivity> c = manage(2, "阳光花园");
		Activity info = details(c.get(), 1);
		String shown = AppTestSupport.texts(info.getWindow().getDecorView());
		// The details show holder, mobile, community, full address and property company in that
		// order.
		assertTrue(shown, shown.contains("张三\n" + rooms().get(0).getMobile() + "\n翠湖家园\n北京市海淀区翠湖南路8号A号楼1单元0101室\n翠湖物业服务有限公司\n"));
		info.findViewById(R.id.user_center_default_add_btn).performClick();
		// Setting a default first asks for confirmation, then finishes the details once done.
		assertEquals("是否确定设置该小区为默认", alert());
		answerAlert(true);
		AppTestSupport.waitFor(info::isFinishing);
		assertEquals("C002", rooms().get(0).getCommunityId());

		c.pause().resume();
		listed(c.get(), 2, "翠湖家园");
		// The new default's id is also written to the default preferences.
		assertEquals("C002", PreferenceManager.getDefaultSharedPreferences(info).getString("communityId", ""));
		assertTrue(AppTestSupport.texts(row(c.get(), 0).findViewById(R.id.bg)).startsWith("翠湖家园\n默认"));
		info = details(c.get(), 0);
		// The details of the current default hide the make-default button.
		assertEquals(View.GONE, info.findViewById(R.id.user_center_default_add_btn).getVisibility());
		info.findViewById(R.id.user_center_reder_re).performClick();
		assertEquals("是否删除该小区信息", alert());
		// Declining the delete alert leaves both rooms in place.
		answerAlert(false);
		assertEquals(2, rooms().size());
		info.findViewById(R.id.user_center_reder_re).performClick();
		answerAlert(true);
		AppTestSupport.waitFor(info::isFinishing);
		assertEquals("C001", rooms().get(0).getCommunityId());
		assertEquals(1, rooms().size());

		c.pause().resume();
		listed(c.get(), 1, "阳光花园");
		final Activity last = details(c.get(), 0);
		last.findViewById(R.id.user_center_reder_re).performClick();
		answerAlert(true);
		// Deleting the only room is refused with an alert, and the details stay open.
		waitForAlert("至少需要保留一个小区");
		assertFalse(last.isFinishing());
	}

	@Test
	public void editingFromTheDetailsShowsTheRoomAndSavesTheChange() {
		room(false, "C001", "2", "1", "301");
		Activity info = details(manage(1, "阳光花园").get(), 0);
		// The right button of the details opens the form as an editor of that room.
		info.findViewById(R.id.right_btn).performClick();
		final Activity basc = AppTestSupport.openNext(info);
		assertTrue(AppTestSupport.texts(basc.getWindow().getDecorView()).contains("编辑小区信息"));
		assertEquals("张三", ((EditText) basc.findViewById(R.id.user_name_et)).getText().toString());
		assertEquals("阳光花园", ((Button) basc.findViewById(R.id.choose_community_btn)).getText().toString());
		final Spinner building = (Spinner) basc.findViewById(R.id.user_building_code_spn);
		// The form loads its spinners asynchronously. The test waits for the two buildings and
		// then idles so the stored room is selected in all three spinners.
		AppTestSupport.waitFor(() -> building.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Spinner unit = (Spinner) basc.findViewById(R.id.user_address_spn);
		Spinner house = (Spinner) basc.findViewById(R.id.user_building_spn);
		assertEquals("2\n1单元\n301室\n", shown(building) + shown(unit) + shown(house));
		// House position 3 is "302室", saved as house number 302.
		pick(house, 3);
		((EditText) basc.findViewById(R.id.user_name_et)).setText("王五");
		basc.findViewById(R.id.confirm_change_user_btn).performClick();
		waitForAlert("个人信息修改成功");
		answerAlert(true);
		Intent next = shadowOf(basc).getNextStartedActivity();
		assertEquals(UserCommunityManageActivity.class.getName(), next.getComponent().getClassName());
		// Only the CLEAR_TOP bit is checked; other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		UserCenterBean held = rooms().get(0);
		assertEquals("C001 2 1 302 王五", held.getCommunityId() + " " + held.getCommunityBuildingNo() + " " + held.getCommunityUnitNo()
				+ " " + held.getCommunityHouseNo() + " " + held.getCommunityUserName());
	}
}
