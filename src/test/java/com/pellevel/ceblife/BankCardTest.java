/*
 * Drives the bank-card screens end to end against the test backend with a fresh signed-in account
 * per test. Cards are bound either through the add screen or by posting directly to the backend.
 * The list, detail and add screens are checked both on screen and against the backend's own
 * records through held. Alerts are pressed one by one through answer, which relies on AlertUtils
 * showing a single alert at a time; noAlertLeftOver and closeDialogs clear what an earlier test
 * left. The list is kept as an ActivityController so that pausing and resuming it makes it load
 * again after a card changes.
 */
package com.pellevel.ceblife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellevel.ceblife.activity.user.UserAddBankcardActivity;
import com.pellevel.ceblife.activity.user.UserBankcardDetailActivity;
import com.pellevel.ceblife.activity.user.UserBankcardManageActivity;
import com.pellevel.ceblife.activity.user.UserBascInfoActivity;
import com.pellevel.ceblife.activity.user.UserCenterActivity;
import com.pellevel.ceblife.bean.CardTypeBean;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.views.CustomDialog;
import com.pellevel.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card list, a card's details, adding a card (also from registration). */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
	/**
	 * Button ids of CustomDialog, handed to answer to confirm or cancel an alert.
	 */
	private static final int OK = R.id.views_dialog_positive, CANCEL = R.id.views_dialog_negative;
	/**
	 * Binding endpoint used by backendCard to give an account cards without the add screen.
	 */
	private static final String BIND = "http://www.community-portal.example/eliveapi/card/bindingCard.json";

	@BeforeClass
	public static void backend() {
		AppTestSupport.backend();
	}

	/** AlertUtils shows one alert at a time and keeps it in a static field, which outlives a test (the sandbox is
	 *  reused): forget one that an earlier test left open. */
	@Before
	public void noAlertLeftOver() throws Exception {
		AppTestSupport.forgetAlert();
	}

	@After
	public void closeDialogs() {
		// Any dialog still showing is dismissed, so the next test cannot mistake it for its latest
		// alert.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
	}

	@Test
	public void twoCardsBoundThenTheSecondMadeDefaultIsMarked() {
		String userId = signedIn();
		UserCenterActivity center = AppTestSupport.open(UserCenterActivity.class, null);
		center.findViewById(R.id.user_center_bankcard_man_re).performClick();
		// The controller is kept so the list can be paused and resumed later to reload.
		ActivityController<UserBankcardManageActivity> list = Robolectric.buildActivity(UserBankcardManageActivity.class,
				shadowOf(center).getNextStartedActivity()).setup();
		final UserBankcardManageActivity cards = list.get();
		// The marker that shows while the list is empty appears once the account's empty card list
		// has arrived.
		AppTestSupport.waitFor(() -> cards.findViewById(R.id.ivDefaultcard).getVisibility() == View.VISIBLE);

		cards.findViewById(R.id.tvAdd).performClick();
		Activity add = openAdd(cards, null);
		assertEquals("添加银行卡", title(add));
		// One wheel step picks the second type, which the field names as credit card. Zero steps
		// keep the first type, which the detail screen shows as a debit card.
		bind(add, "张三", "6222000011112222", "13800138000", 1);
		assertEquals("信用卡", text(add, R.id.tvbankName));
		answer("添加银行卡成功!", OK);
		assertTrue(add.isFinishing());
		// The test relies on the list reloading on resume; without it the new card would not
		// appear.
		list.pause().resume();
		ListView lv = rows(cards, 1);
		assertEquals(View.GONE, cards.findViewById(R.id.ivDefaultcard).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.tvDefaultcard).getVisibility());
		// Card numbers are masked to their first and last four digits: 6222000011112222 shows as
		// 6222 **** **** 2222.
		assertTrue(AppTestSupport.texts(lv.getChildAt(0)).contains("信用卡\n6222 **** **** 2222"));

		cards.findViewById(R.id.tvAdd).performClick();
		add = openAdd(cards, null);
		bind(add, "张三", "6222000033334444", "13800138000", 0);
		answer("添加银行卡成功!", OK);
		list.pause().resume();
		lv = rows(cards, 2);
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.tvDefaultcard).getVisibility());
		assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.tvDefaultcard).getVisibility());

		// Row 1 holds the second card, so its detail shows the debit card ending 4444 and, as it
		// is not the default, offers unbind.
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		Activity detail = AppTestSupport.openNext(cards);
		assertEquals(UserBankcardDetailActivity.class, detail.getClass());
		assertEquals("社区银行", text(detail, R.id.tvBankname));
		assertEquals("储蓄卡", text(detail, R.id.tvCardname));
		assertEquals("6222 **** **** 4444", text(detail, R.id.tvCardNo));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.right_btn).getVisibility());
		assertEquals("解绑", text(detail, R.id.right_btn));
		detail.findViewById(R.id.btnDefault).performClick();
		// Making a card the default asks first and then reports success; both alerts must be
		// pressed, in that order, before the detail finishes.
		answer("是否将此卡设为默认卡?", OK);
		answer("设置默认卡成功!", OK);
		assertTrue(detail.isFinishing());

		list.pause().resume();
		lv = rows(cards, 2);
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.tvDefaultcard).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.tvDefaultcard).getVisibility());
		// The backend's records are checked as well as the list's markers.
		List<CardTypeBean> held = held(userId);
		assertEquals("1", held.get(0).getBindCardStatus());
		assertEquals("0", held.get(1).getBindCardStatus());
		assertEquals("2", held.get(0).getCardTypeId());
	}

	@Test
	public void onlyACardThatIsNotTheDefaultCanBeUnboundOrMadeDefault() {
		String userId = signedIn();
		// Bound straight to the backend, the first card becomes the default; "1" and "2" are card
		// type ids as the backend takes them.
		backendCard(userId, "6222000055556666", "1");
		backendCard(userId, "6222000077778888", "2");
		ActivityController<UserBankcardManageActivity> list = Robolectric.buildActivity(UserBankcardManageActivity.class).setup();
		UserBankcardManageActivity cards = list.get();
		ListView lv = rows(cards, 2);

		// The default card's detail hides both unbind and make-default.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity detail = AppTestSupport.openNext(cards);
		assertEquals(View.GONE, detail.findViewById(R.id.right_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnDefault).getVisibility());

		lv.performItemClick(lv.getChildAt(1), 1, 1);
		detail = AppTestSupport.openNext(cards);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDefault).getVisibility());
		detail.findViewById(R.id.right_btn).performClick();
		answer("是否将此卡解绑?", CANCEL);
		// Cancelling must send nothing; the short settle gives any request time to reach the
		// backend before it is queried.
		AppTestSupport.settle(300);
		assertFalse(detail.isFinishing());
		assertEquals(2, held(userId).size());

		detail.findViewById(R.id.right_btn).performClick();
		answer("是否将此卡解绑?", OK);
		answer("解除绑定银行卡成功!", OK);
		assertTrue(detail.isFinishing());
		assertEquals("6222 **** **** 6666", held(userId).get(0).getBindCardNo());
		assertEquals(1, held(userId).size());
		list.pause().resume();
		// back on the list, a card tapped at once, before the list's answer comes
		tapRow(lv, lv.getChildAt(1));
		lv = rows(cards, 1);
		assertTrue(AppTestSupport.texts(lv.getChildAt(0)).contains("**** 6666"));
	}

	@Test
	public void addCardChecksEachFieldThenTheBackendsRefusal() {
		String userId = signedIn();
		backendCard(userId, "6222000099990000", "1");
		// The dialogs shown so far are counted, to prove later that the field checks open none.
		int shown = ShadowDialog.getShownDialogs().size();
		Activity add = openAdd(null, null);

		Button ok = (Button) add.findViewById(R.id.btnAddBankCard);
		// The checks run in the order name, card type, card number, mobile; each press stops at
		// the first failure with a toast.
		ok.performClick();
		assertEquals("姓名不能为空，请您输入.", ShadowToast.getTextOfLatestToast());
		edit(add, R.id.etName, "李四");
		ok.performClick();
		assertEquals("请选择卡片类型.", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.tvbankName).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("选择银行类型", ((TextView) pop.getContentView().findViewById(R.id.tvTitle)).getText().toString());
		// The wheel is moved and the choice cancelled, so the field keeps its placeholder.
		drag((WheelView) pop.getContentView().findViewById(R.id.wheelView), 1);
		pop.getContentView().findViewById(R.id.btnCancel).performClick();
		assertFalse(pop.isShowing());
		assertEquals("请选择卡片类型", text(add, R.id.tvbankName));
		add.findViewById(R.id.tvbankName).performClick();
		// The same popup shows again and its wheel has kept the dragged position, so confirming
		// without a drag picks the credit card.
		pop.getContentView().findViewById(R.id.btnSure).performClick();
		assertEquals("信用卡", text(add, R.id.tvbankName));

		ok.performClick();
		assertEquals("卡号不能为空，请您输入.", ShadowToast.getTextOfLatestToast());
		// Fifteen digits are refused as a card number; the sixteen-digit one then passes.
		edit(add, R.id.etBankCard, "622200009999000");
		ok.performClick();
		assertEquals("卡号不正确，请您重新输入.", ShadowToast.getTextOfLatestToast());
		edit(add, R.id.etBankCard, "6222000099990000");
		ok.performClick();
		assertEquals("手机号不能为空，请您输入.", ShadowToast.getTextOfLatestToast());
		// Ten digits beginning with 2 are refused as a mobile.
		edit(add, R.id.etMobile, "2380013800");
		ok.performClick();
		assertEquals("手机号错误，请核对后重新输入.", ShadowToast.getTextOfLatestToast());
		// Exactly one new dialog: the loading dialog shown while the card types come.
		assertEquals("no alert, no request: just the card types' loading", shown + 1, ShadowDialog.getShownDialogs().size());

		edit(add, R.id.etMobile, "13800138000");
		ok.performClick();
		// With every field valid the request goes out, and the backend refuses the card already
		// bound; the screen stays open and no second card is stored.
		answer("该银行卡已绑定", OK);
		assertFalse(add.isFinishing());
		assertEquals(1, held(userId).size());
	}

	@Test
	public void theTypesComingAfterTheWheelOpenedFillItAndANineteenDigitCardIsBoundOverHttps() {
		String userId = signedIn();
		final ActivityController<UserAddBankcardActivity> c = Robolectric.buildActivity(UserAddBankcardActivity.class);
		// the type field tapped and confirmed before the card types come (the loading put away with back)
		new Handler(Looper.getMainLooper()).post(() -> {
			c.get().findViewById(R.id.tvbankName).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSure).performClick();
		});
		Activity add = c.setup().get();
		assertEquals("请选择卡片类型", text(add, R.id.tvbankName));
		add.findViewById(R.id.tvbankName).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final WheelView wheel = (WheelView) pop.findViewById(R.id.wheelView);
		// The wheel opened meanwhile fills when the types arrive; its first item is the debit
		// card.
		AppTestSupport.waitFor(() -> "储蓄卡".equals(wheel.getItemText().toString()));
		drag(wheel, 1);
		pop.findViewById(R.id.btnSure).performClick();
		assertEquals("信用卡", text(add, R.id.tvbankName));
		edit(add, R.id.etName, "赵六");
		// Nineteen digits are accepted and masked the same way, as 6222 **** **** 8901.
		edit(add, R.id.etBankCard, "6222000012345678901");
		edit(add, R.id.etMobile, "13800138000");
		add.findViewById(R.id.btnAddBankCard).performClick();
		answer("添加银行卡成功!", OK);
		assertEquals("6222 **** **** 8901", held(userId).get(0).getBindCardNo());
		// The bind request is logged under the tag ceblife with its URL first, and that URL must
		// use https.
		assertTrue(ShadowLog.getLogsForTag("ceblife").stream().anyMatch(l -> l.msg.startsWith("https://www.community-portal.example/eliveapi/card/bindingCard.json")));
	}

	@Test
	public void atMostFiveCards() {
		String userId = signedIn();
		for (int i = 0; i < 5; i++)
			backendCard(userId, "622200001111000" + i, "1");
		UserBankcardManageActivity cards = AppTestSupport.open(UserBankcardManageActivity.class, null);
		// Five rows must all be laid out, and the fifth must scroll fully into view with its text
		// on one line.
		assertTrue("the fifth card can be scrolled to", AppTestSupport.onScreen(rows(cards, 5).getChildAt(4)));
		cards.findViewById(R.id.tvAdd).performClick();
		// At five cards the add button only shows the limit toast and starts no screen.
		assertEquals("您最多能添加5张银行卡 ！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cards).getNextStartedActivity());
	}

	@Test
	public void fromRegistrationTheBoundCardGoesOnToCompletingTheCommunity() {
		String userId = signedIn();
		// The bindCard extra turns the add screen into the registration step: it has a different
		// title and button text, no back button and a skip button.
		Intent fromRegistration = new Intent(RuntimeEnvironment.getApplication(), UserAddBankcardActivity.class).putExtra("bindCard", true);
		Activity add = openAdd(null, fromRegistration);
		assertEquals("绑定银行卡", title(add));
		assertEquals(View.GONE, add.findViewById(R.id.left_btn).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.right_btn).getVisibility());
		assertEquals("跳过", text(add, R.id.right_btn));
		assertEquals("确认绑定", text(add, R.id.btnAddBankCard));
		bind(add, "王五", "6222000012123434", "13800138000", 0);
		answer("添加银行卡成功!", OK);
		assertTrue(add.isFinishing());
		completeInfo(add, userId);
		assertEquals("6222 **** **** 3434", held(userId).get(0).getBindCardNo());
	}

	// ---- steps ----

	/** A new account, signed in; its user id. */
	private static String signedIn() {
		String mobile = AppTestSupport.account("abc123");
		return AppTestSupport.signIn(mobile, "abc123");
	}

	private static void backendCard(String userId, String no, String type) {
		String answer = AppTestSupport.post(BIND, "userBasicId", userId, "cardNo", no, "cardTypeId", type, "userName", "张三", "userPhone", "13800138000");
		// Successful backend answers carry the code 0000; otherwise the answer text becomes the
		// failure message.
		assertTrue(answer, answer.contains("0000"));
	}

	/** The cards the backend holds for the user. */
	private static List<CardTypeBean> held(String userId) {
		String answer = AppTestSupport.post("https://api.sample.example/eliveapi/card/queryBindCard.json", "userBasicId", userId);
		return new Gson().fromJson(answer, CardTypeBean.class).getBindCardList();
	}

	/** Waits until the list shows that many cards, laid out. */
	private static ListView rows(Activity cards, final int count) {
		final ListView lv = (ListView) cards.findViewById(R.id.lvBankcard);
		// The adapter count changes only once the backend answers; the extra 100 ms of looper time
		// lets the list lay out its rows, so the child count can match.
		AppTestSupport.waitFor(() -> lv.getAdapter().getCount() == count);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(count, lv.getChildCount());
		return lv;
	}

	/** Opens the add screen (the one the list started, or by that intent) and waits for its card types. */
	private static Activity openAdd(Activity from, Intent intent) {
		// The add screen shows a loading dialog while its card types load. It is the first dialog
		// shown after this count, and its closing means the types have arrived.
		final int shown = ShadowDialog.getShownDialogs().size();
		Activity add = from != null ? AppTestSupport.openNext(from) : AppTestSupport.open(UserAddBankcardActivity.class, intent);
		AppTestSupport.waitFor(() -> {
			List<Dialog> all = ShadowDialog.getShownDialogs();
			// The loading dialog is looked up by position, so alerts shown later cannot confuse
			// the check.
			return all.size() > shown && !all.get(shown).isShowing();
		});
		return add;
	}

	/** Fills the add screen, turns the card-type wheel on by steps, confirms the type and binds. */
	private static void bind(Activity add, String name, String no, String mobile, int steps) {
		edit(add, R.id.etName, name);
		// The wheel popup opens from the type field; the latest popup window is the one just
		// shown.
		add.findViewById(R.id.tvbankName).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		drag((WheelView) pop.findViewById(R.id.wheelView), steps);
		pop.findViewById(R.id.btnSure).performClick();
		edit(add, R.id.etBankCard, no);
		edit(add, R.id.etMobile, mobile);
		add.findViewById(R.id.btnAddBankCard).performClick();
	}

	/** A quick tap on a row of the list, as a finger gives it. */
	private static void tapRow(ListView lv, View row) {
		long t = SystemClock.uptimeMillis();
		// x is the list's middle and y the row's middle, both in list coordinates, because the
		// events go to the list itself.
		float x = lv.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up 50 ms apart on one point read as a tap, not a long press or a scroll.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Drags the wheel upwards by that many items, as a finger does. */
	private static void drag(WheelView wheel, int steps) {
		// One item is taken as 36 sp in pixels, and each move goes a quarter item, 100 ms apart.
		// With items of 36 px and one step, the moves reach y 191, 182, 173 and 164, and the
		// finger lifts at 164.
		float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, wheel.getResources().getDisplayMetrics());
		long t = SystemClock.uptimeMillis();
		float y = 200;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= steps * 4; i++)
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y - i * item / 4, 0));
		// The lift comes 500 ms after the last move at the same y. With zero steps the wheel only
		// gets a down and an up at one place.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 400 + 500, MotionEvent.ACTION_UP, 50, y - steps * item, 0));
	}

	/** Waits for the alert with that message and presses one of its buttons, which closes it. */
	private static void answer(final String message, int button) {
		AppTestSupport.waitFor(() -> {
			// Only the latest dialog is checked, so the expected alert must be the one shown last.
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof CustomDialog && d.isShowing()
					&& message.equals(((TextView) d.findViewById(R.id.views_dialog_message)).getText().toString());
		});
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		assertFalse("a pressed alert closes, else AlertUtils shows no later one", d.isShowing());
	}

	/** The bind from registration goes on to completing the community. */
	private static void completeInfo(Activity add, String userId) {
		Intent next = shadowOf(add).getNextStartedActivity();
		// The next screen must be basic info, flagged to complete the user's info and to allow
		// skipping. It must get the user id and the eleven-digit mobile that newMobile made.
		assertEquals(UserBascInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("completeUserInfo", false));
		assertTrue(next.getBooleanExtra("isSkip", false));
		assertEquals(userId, next.getStringExtra("userBasicId"));
		assertEquals(11, next.getStringExtra("mobile").length());
	}

	private static void edit(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String title(Activity a) {
		return text(a, R.id.title_txt);
	}
}
