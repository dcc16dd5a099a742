/*
 * Runs the account screens end to end against a stub backend by typing into fields and clicking
 * buttons, then reads back toasts, alerts, started intents and the default SharedPreferences. tap
 * returns the newest toast, alert reads the app's dialog message, and awaitAlert and awaitStarted
 * poll until a network reply has taken effect. backendLogin asks the server directly, so a test
 * can check what was stored whatever the UI shows. Each test takes its number from account or
 * newMobile instead of a fixed one. The validation tests rely on each tap reporting only the first
 * failing field, in a fixed order per screen.
 */
package com.pellevel.ceblife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.ceblife.activity.CebMainActivity;
import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.activity.user.UserAboutActivity;
import com.pellevel.ceblife.activity.user.UserAddBankcardActivity;
import com.pellevel.ceblife.activity.user.UserBankcardManageActivity;
import com.pellevel.ceblife.activity.user.UserBascInfoActivity;
import com.pellevel.ceblife.activity.user.UserCenterActivity;
import com.pellevel.ceblife.activity.user.UserCommunityManageActivity;
import com.pellevel.ceblife.activity.user.UserForgetActivity;
import com.pellevel.ceblife.activity.user.UserLoginActivity;
import com.pellevel.ceblife.activity.user.UserModifyPwdActivity;
import com.pellevel.ceblife.activity.user.UserProtocolActivity;
import com.pellevel.ceblife.activity.user.UserRegisterActivity;
import com.pellevel.ceblife.activity.user.UserRegisterPwdActivity;
import com.pellevel.ceblife.activity.user.UserResetPwdActivity;
import com.pellevel.ceblife.utils.AlertUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.stream.Collectors;

import stub.backend.Backend;

import static com.pellevel.ceblife.AppTestSupport.account;
import static com.pellevel.ceblife.AppTestSupport.newMobile;
import static com.pellevel.ceblife.AppTestSupport.open;
import static com.pellevel.ceblife.AppTestSupport.openNext;
import static com.pellevel.ceblife.AppTestSupport.post;
import static com.pellevel.ceblife.AppTestSupport.signIn;
import static com.pellevel.ceblife.AppTestSupport.texts;
import static com.pellevel.ceblife.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, forgotten password, user centre, change password, and the about and agreement screens they open. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Base address of the user endpoints; backendLogin and the direct posts append names such as
	 * login.json.
	 */
	private static final String API = "http://www.community-portal.example/eliveapi/user/";

	@BeforeClass
	public static void backend() {
		// Starts the shared backend once for the whole class, before any test.
		AppTestSupport.backend();
	}

	/** AlertUtils keeps its last alert in a static field; one left showing by an earlier test would hide every new one. */
	@Before
	public void noAlertLeft() throws Exception {
		AppTestSupport.forgetAlert();
	}

	private static SharedPreferences sp() {
		// The same preference file the app writes the session into, so tests can read and plant
		// userId, mobile and community keys.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// If the click shows no new toast, this returns the previous toast's text, so callers
		// ignore the value when an alert or a new screen is expected.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the app's alert on screen, or null. */
	private static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when there is no dialog, when it has been dismissed, or when it lacks the
		// app's message view.
		View m = d == null || !d.isShowing() ? null : d.findViewById(R.id.views_dialog_message);
		return m == null ? null : ((TextView) m).getText().toString();
	}

	private static String awaitAlert() {
		// Alerts that follow a server reply appear only after the request completes, hence the
		// polling before reading.
		waitFor(() -> alert() != null);
		return alert();
	}

	private static void tapAlert() {
		// Requires a dialog to exist; this clicks its positive button, which both dismisses it and
		// runs its action.
		ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
	}

	private static Intent awaitStarted(Activity a) {
		// peek leaves the intent queued, so a later read of the next started activity still finds
		// it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	private static boolean backendLogin(String mobile, String pwd) {
		// True only when the reply contains the login-success text; this checks passwords on the
		// server while bypassing the screens.
		return post(API + "login.json", "mobile", mobile, "pwd", pwd).contains("登录成功");
	}

	/** Logs in on the login screen as a user does; the screen closes once the session is stored. */
	private static UserLoginActivity logInOnScreen(String mobile, String pwd) {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		type(login, R.id.user_login_phone_et, mobile);
		type(login, R.id.et_pwd, pwd);
		tap(login, R.id.user_login_btn);
		// Finishing is the sign the login went through; returning earlier would leave the session
		// unwritten.
		waitFor(() -> login.isFinishing());
		return login;
	}

	@Test
	public void loginChecksEachFieldRefusesAWrongPasswordAndStoresTheSession() {
		// The account's password is abc123, as the successful login later in this test shows.
		String mobile = account("abc123");
		UserLoginActivity login = open(UserLoginActivity.class, null);
		// Checks run in order: empty phone, bad phone, empty password, then a password that breaks
		// the 6-to-20 letters-and-digits rule; each tap reports only the first failure.
		assertEquals("手机号不能为空，请您输入.", tap(login, R.id.user_login_btn));
		// Seven digits is too short for a phone number, so the format message appears.
		type(login, R.id.user_login_phone_et, "1390000");
		assertEquals("手机号错误，请核对后重新输入.", tap(login, R.id.user_login_btn));
		type(login, R.id.user_login_phone_et, mobile);
		assertEquals("登录密码不能为空，请您输入.", tap(login, R.id.user_login_btn));
		// Five characters is one short of the minimum of 6.
		type(login, R.id.et_pwd, "abc12");
		assertEquals("登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.", tap(login, R.id.user_login_btn));

		// A well-formed but wrong password passes the local checks and reaches the server, which
		// answers with an alert; the screen stays open and no userId is stored.
		type(login, R.id.et_pwd, "abc124");
		tap(login, R.id.user_login_btn);
		assertEquals("登录密码错误，请重新输入", awaitAlert());
		tapAlert();
		assertFalse(login.isFinishing());
		assertEquals("", sp().getString("userId", ""));

		tap(login, R.id.user_register_btn);
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// forgot-password screen.
		assertEquals(UserRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		tap(login, R.id.user_login_forget_pwd_btn);
		assertEquals(UserForgetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		logInOnScreen(mobile, "abc123");
		String answer = post(API + "login.json", "mobile", mobile, "pwd", "abc123");
		// A fresh login's reply must carry the same userId and userCommunityId the app stored; the
		// "-" default makes a missing key fail.
		assertTrue(answer, answer.contains("\"userId\":\"" + sp().getString("userId", "-") + "\""));
		assertTrue(answer.contains("\"userCommunityId\":\"" + sp().getString("userCommunityId", "-") + "\""));
		assertEquals(mobile, sp().getString("mobile", ""));
		// The null default distinguishes a stored empty communityId, for a user with no community
		// yet, from a missing key.
		assertEquals("", sp().getString("communityId", null));
		// the next visit fills in the number
		assertEquals(mobile, text(open(UserLoginActivity.class, null), R.id.user_login_phone_et));
	}

	@Test
	public void registrationTakesACodeThePasswordAndTheAgreementThenOffersTheCardScreenAndItsSkip() {
		UserRegisterActivity reg = open(UserRegisterActivity.class, null);
		// The phone is checked before a code is requested; eleven digits that start with 2 still
		// fail the format check.
		assertEquals("手机号不能为空，请核对后重新输入", tap(reg, R.id.getCode_btn));
		type(reg, R.id.phone_et, "23912345678");
		assertEquals("手机号错误，请核对后重新输入.", tap(reg, R.id.getCode_btn));
		String mobile = newMobile();
		type(reg, R.id.phone_et, mobile);
		tap(reg, R.id.getCode_btn);
		assertEquals("验证码已发送至" + mobile + "，请注意查收", awaitAlert());
		tapAlert();
		Button code = (Button) reg.findViewById(R.id.getCode_btn);
		assertFalse(code.isEnabled());
		// The button shows the seconds left followed by 秒; more than 55 means the countdown has
		// just begun.
		int left = Integer.parseInt(code.getText().toString().replace("秒", ""));
		assertTrue(left > 55);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds of looper time must lower the number by exactly 3, with the button still
		// disabled.
		assertEquals((left - 3) + "秒", code.getText().toString());
		assertFalse(code.isEnabled());
		// left and opened again during the countdown: the new screen's button counts on, disabled
		Button again = (Button) open(UserRegisterActivity.class, null).findViewById(R.id.getCode_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// left was at least 56, and four seconds have passed, so at least 52 remain; the pattern
		// accepts 50 to 59.
		assertTrue(again.getText().toString(), again.getText().toString().matches("5\\d秒"));
		assertFalse(again.isEnabled());

		assertEquals("验证码不能为空，请您输入.", tap(reg, R.id.next_btn));
		type(reg, R.id.code_et, "123");
		// Three digits break the six-digit rule before any request is sent.
		assertEquals("验证码长度只能6位，请检查后重新输入", tap(reg, R.id.next_btn));
		String sms = Backend.lastCode(mobile);
		// Picks a six-digit code sure to differ from the real one, so the server rejects it.
		type(reg, R.id.code_et, sms.equals("000000") ? "111111" : "000000");
		tap(reg, R.id.next_btn);
		assertEquals("验证码错误，请重新输入", awaitAlert());
		tapAlert();
		type(reg, R.id.code_et, sms);
		tap(reg, R.id.next_btn);
		Intent toPwd = awaitStarted(reg);
		// A non-negative request code shows the password screen was started for a result, which
		// the end of this test relies on.
		assertTrue("the password screen reports back", shadowOf(reg).peekNextStartedActivityForResult().requestCode >= 0);
		assertEquals(mobile, toPwd.getStringExtra("mobile"));
		assertEquals(sms, toPwd.getStringExtra("code"));
		UserRegisterPwdActivity pwd = (UserRegisterPwdActivity) openNext(reg);

		pwd.findViewById(R.id.xieyi).performClick();
		Activity protocol = openNext(pwd);
		assertEquals(UserProtocolActivity.class, protocol.getClass());
		assertEquals("用户协议", text(protocol, R.id.title_txt));
		assertTrue(texts(protocol.getWindow().getDecorView()).contains("欢迎使用邻里家园"));

		// Order here: empty password, format, empty confirmation, mismatch; the format check comes
		// before the confirmation.
		assertEquals("登录密码不能为空，请您输入.", tap(pwd, R.id.register_btn));
		type(pwd, R.id.pwd_et, "abc12");
		assertEquals("登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.", tap(pwd, R.id.register_btn));
		type(pwd, R.id.pwd_et, "abc123");
		assertEquals("确认密码不能为空，请您输入.", tap(pwd, R.id.register_btn));
		type(pwd, R.id.conpwd_et, "abc124");
		assertEquals("您两次输入的登录密码不一致，请您重新输入.", tap(pwd, R.id.register_btn));
		type(pwd, R.id.conpwd_et, "abc123");
		CheckBox agree = (CheckBox) pwd.findViewById(R.id.check_box);
		// The agreement starts ticked; unticking it must block registration, and the server must
		// then still have no account.
		assertTrue(agree.isChecked());
		agree.performClick();
		assertEquals("请勾选用户协议", tap(pwd, R.id.register_btn));
		assertFalse(backendLogin(mobile, "abc123"));
		agree.performClick();
		tap(pwd, R.id.register_btn);
		Intent toCard = awaitStarted(pwd);
		// Registration ends by starting the card screen with bindCard set, and by then the account
		// and the stored session both exist.
		assertTrue(toCard.getBooleanExtra("bindCard", false));
		assertTrue(backendLogin(mobile, "abc123"));
		assertEquals(mobile, sp().getString("mobile", ""));
		String answer = post(API + "login.json", "mobile", mobile, "pwd", "abc123");
		assertTrue(answer.contains("\"userId\":\"" + sp().getString("userId", "-") + "\""));
		assertTrue(answer.contains("\"userCommunityId\":\"" + sp().getString("userCommunityId", "-") + "\""));

		Activity card = openNext(pwd);
		assertEquals(UserAddBankcardActivity.class, card.getClass());
		assertEquals("绑定银行卡", text(card, R.id.title_txt));
		// The card screen hides its back button and offers only the skip button on the right.
		assertEquals(View.GONE, card.findViewById(R.id.left_btn).getVisibility());
		assertEquals("跳过", text(card, R.id.right_btn));
		tap(card, R.id.right_btn);
		assertTrue(card.isFinishing());
		Activity complete = openNext(card);
		assertEquals(UserBascInfoActivity.class, complete.getClass());
		assertTrue(complete.getIntent().hasExtra("completeUserInfo"));
		// Skipping opens profile completion for the stored userId, marked by the completeUserInfo
		// extra.
		assertEquals(sp().getString("userId", "-"), complete.getIntent().getStringExtra("userBasicId"));
		assertEquals("完善个人信息", text(complete, R.id.title_txt));
		assertEquals("跳过", text(complete, R.id.right_btn));

		// the card screen closed with no result: the registration screens close behind it
		shadowOf(pwd).receiveResult(toCard, Activity.RESULT_CANCELED, null);
		// A cancelled result closes each registration screen in turn: the password screen first,
		// then the phone screen.
		assertTrue(pwd.isFinishing());
		shadowOf(reg).receiveResult(toPwd, Activity.RESULT_CANCELED, null);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void forgottenPasswordChecksTheCodeSetsTheNewPasswordAndLoginTakesIt() {
		String mobile = account("abc123");
		UserForgetActivity forget = open(UserForgetActivity.class, null);
		// Requesting a code with an empty phone is refused locally.
		assertEquals("手机号不能为空，请核对后重新输入", tap(forget, R.id.getCode));
		// An unregistered number gets a server alert instead of a code.
		type(forget, R.id.phoneNo, newMobile());
		tap(forget, R.id.getCode);
		assertEquals("该手机号尚未注册", awaitAlert());
		tapAlert();
		type(forget, R.id.phoneNo, mobile);
		Button code = (Button) forget.findViewById(R.id.getCode);
		code.performClick();
		// The countdown starts only after the server replies, so the test waits for the button to
		// disable.
		waitFor(() -> !code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒"));

		assertEquals("验证码不能为空，请您输入.", tap(forget, R.id.nextStep));
		String sms = Backend.lastCode(mobile);
		// Same choice as in registration: a six-digit code sure to be wrong.
		type(forget, R.id.code, sms.equals("000000") ? "111111" : "000000");
		tap(forget, R.id.nextStep);
		assertEquals("验证码错误，请重新输入", awaitAlert());
		tapAlert();
		type(forget, R.id.code, sms);
		tap(forget, R.id.nextStep);
		// The right code starts the reset screen with the phone in the "phone" extra and closes
		// this screen.
		Intent next = awaitStarted(forget);
		assertEquals(mobile, next.getStringExtra("phone"));
		assertTrue(forget.isFinishing());
		// the phone and its code went over https (HttpRequestHelper logs each address it posts to)
		String sent = ShadowLog.getLogsForTag("ceblife").stream().map(l -> l.msg).filter(m -> m.contains("VerifyCode.json")).collect(Collectors.joining("\n"));
		assertTrue(sent, sent.startsWith("https://") && !sent.contains("http://"));

		UserResetPwdActivity reset = (UserResetPwdActivity) openNext(forget);
		// Order on this screen: empty new password, empty confirmation, mismatch, then format; a
		// matching five-character pair reaches the format message.
		assertEquals("新登录密码不能为空，请您输入.", tap(reset, R.id.submit_btn));
		type(reset, R.id.newpwd_et, "xyz78");
		assertEquals("确认密码不能为空，请您输入.", tap(reset, R.id.submit_btn));
		type(reset, R.id.pwdconfirm_et, "xyz79");
		assertEquals("您两次输入的登录密码不一致，请您重新输入.", tap(reset, R.id.submit_btn));
		type(reset, R.id.pwdconfirm_et, "xyz78");
		assertEquals("登录密码只能是6-20位数字、字母或是二者的组合，请您重新输入.", tap(reset, R.id.submit_btn));
		type(reset, R.id.newpwd_et, "xyz789");
		type(reset, R.id.pwdconfirm_et, "xyz789");
		tap(reset, R.id.submit_btn);
		// The screen closes only after the server accepts the new password, and the success toast
		// follows.
		waitFor(() -> reset.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The old password must now be refused, and the new one must complete an on-screen login.
		assertFalse(backendLogin(mobile, "abc123"));
		logInOnScreen(mobile, "xyz789");
		assertEquals(mobile, sp().getString("mobile", ""));
		assertFalse(sp().getString("userId", "").isEmpty());
	}

	@Test
	public void userCentreShowsTheUsersDataAndOpensItsLinks() {
		String mobile = account("abc123");
		// The signed-in user starts with no community; the direct post below gives it community
		// C001 with a name, building, unit, house and ident.
		String userId = signIn(mobile, "abc123");
		post(API + "editUserInfo.json", "userBasicId", userId, "userCommunityId", sp().getString("userCommunityId", ""),
				"communityId", "C001", "custName", "张三", "communityBuildingNo", "1", "communityUnitNo", "2",
				"communityHouseNo", "201", "communityIdent", "1");
		UserCenterActivity centre = open(UserCenterActivity.class, null);
		// The centre loads the profile over the network, so the test waits for the name before
		// checking the other fields.
		waitFor(() -> text(centre, R.id.user_center_name).equals("张三"));
		assertEquals("个人中心", text(centre, R.id.title_txt));
		assertEquals(mobile, text(centre, R.id.user_center_phone));
		assertEquals("阳光花园", text(centre, R.id.user_center_address_tv));
		assertEquals("阳光物业管理有限公司", text(centre, R.id.user_center_address_man_tv));
		assertEquals("北京市朝阳区阳光路1号1号楼2单元201室", text(centre, R.id.user_center_address_details));
		// Opening the centre copies the community's id, name and ident into preferences for other
		// screens.
		assertEquals("C001", sp().getString("communityId", ""));
		assertEquals("阳光花园", sp().getString("communityName", ""));
		assertEquals("1", sp().getString("communityIdent", ""));

		// links, screens and pages are parallel: entry i's tap must start screens[i], and a
		// non-null pages[i] must prefix the "path" extra.
		int[] links = { R.id.user_center_basic_info_re, R.id.user_center_address_re, R.id.user_center_method_about_re,
				R.id.user_order_re, R.id.user_center_address_man_re, R.id.user_center_bankcard_man_re };
		Class<?>[] screens = { UserModifyPwdActivity.class, CebWebviewActivity.class, UserAboutActivity.class,
				CebWebviewActivity.class, UserCommunityManageActivity.class, UserBankcardManageActivity.class };
		String[] pages = { null, "use_credits_record.html?userId=" + userId + "&mobile=" + mobile + "&communityId=C001", null,
				"my_order.html?userId=" + userId, null, null };
		for (int i = 0; i < links.length; i++) {
			tap(centre, links[i]);
			Intent next = shadowOf(centre).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// startsWith lets the app append more to the page address.
			if (pages[i] != null)
				assertTrue(next.getStringExtra("path"), next.getStringExtra("path").startsWith("http://www.community-portal.example/elive-h5/" + pages[i]));
		}
		// The about row opens its screen again, and openNext checks the app's description text on
		// it.
		tap(centre, R.id.user_center_method_about_re);
		assertTrue(texts(openNext(centre).getWindow().getDecorView()).contains("邻里家园是一款社区生活服务应用。"));
	}

	@Test
	public void userCentreSignsOutAndSendsAnExpiredSessionToLogin() {
		String mobile = account("abc123");
		signIn(mobile, "abc123");
		UserCenterActivity centre = open(UserCenterActivity.class, null);
		waitFor(() -> text(centre, R.id.user_center_phone).equals(mobile));
		// no community yet: community management means completing it first
		tap(centre, R.id.user_center_address_man_re);
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(UserBascInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("completeUserInfo", false));

		tap(centre, R.id.login_login_tv);
		// Logout asks for confirmation first; nothing is cleared until the positive button is
		// clicked.
		assertEquals("是否退出登录?", alert());
		tapAlert();
		// The "-" default shows the keys are kept with empty values rather than removed.
		assertEquals("", sp().getString("userId", "-"));
		assertEquals("", sp().getString("communityId", "-"));
		assertEquals(CebMainActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		assertTrue(centre.isFinishing());

		// commit writes synchronously, so the screen opened next reads the planted session.
		sp().edit().putString("userId", "99999999").putString("communityId", "C001").commit();
		UserCenterActivity expired = open(UserCenterActivity.class, null);
		// The stale session is cleared as soon as the alert appears, before the user clicks it;
		// clicking then opens the login screen and closes this one.
		assertEquals("用户信息已失效，请重新登录", awaitAlert());
		assertEquals("", sp().getString("userId", "-"));
		assertEquals("", sp().getString("communityId", "-"));
		tapAlert();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
		assertTrue(expired.isFinishing());
	}

	@Test
	public void changePasswordChecksItsFieldsRefusesAWrongOldOneAndSetsTheNewOne() {
		String mobile = account("abc123");
		signIn(mobile, "abc123");
		UserModifyPwdActivity modify = open(UserModifyPwdActivity.class, null);
		// Order: empty old password, empty new, empty confirmation, mismatch; the old password's
		// correctness is known only to the server.
		assertEquals("原登录密码不能为空，请您输入.", tap(modify, R.id.user_modify_pwd_btn));
		type(modify, R.id.et_pwd, "wrong1");
		assertEquals("新登录密码不能为空，请您输入.", tap(modify, R.id.user_modify_pwd_btn));
		type(modify, R.id.user_modify_new_pwd_et, "new456");
		assertEquals("确认登录密码不能为空，请您输入.", tap(modify, R.id.user_modify_pwd_btn));
		type(modify, R.id.user_modify_con_pwd_et, "new457");
		assertEquals("您两次输入的登录密码不一致，请您重新输入.", tap(modify, R.id.user_modify_pwd_btn));
		type(modify, R.id.user_modify_con_pwd_et, "new456");
		tap(modify, R.id.user_modify_pwd_btn);
		// A wrong old password gets a server alert and leaves the stored password unchanged, as
		// the direct login shows.
		assertEquals("原登录密码错误，请重新输入", awaitAlert());
		tapAlert();
		assertTrue(backendLogin(mobile, "abc123"));

		type(modify, R.id.et_pwd, "abc123");
		tap(modify, R.id.user_modify_pwd_btn);
		// On success the screen stays open until the alert is clicked; after that, only the new
		// password logs in.
		assertEquals("密码修改成功", awaitAlert());
		assertFalse(modify.isFinishing());
		tapAlert();
		assertTrue(modify.isFinishing());
		assertTrue(backendLogin(mobile, "new456"));
		assertFalse(backendLogin(mobile, "abc123"));
	}
}
