/*
 * Robolectric tests that drive the com.pellevel framework through small subclasses and callers
 * against a backend started once for the class. They cover BaseActivity's layout lookup, clicks,
 * loadData cache modes and status checks, PellevelDialog's colours and codes, and the web screen's
 * URL routing, data hand-off and back key. They also cover PellevelLoadThread's outcomes,
 * CheckUpdate's optional and forced offers, and PellevelHttp over GET, POST, HTTPS and no network.
 * Background work is awaited with waitFor, and fresh mobiles keep cached answers from crossing
 * tests.
 */
package com.pellevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.pellevel.ceblife.AppTestSupport;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.bean.UserCenterBean;
import com.pellevel.http.PellevelHttp;
import com.pellevel.service.CheckUpdate;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stub.backend.Backend;

import static com.pellevel.ceblife.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-house framework (com.pellevel) as its subclasses and callers use it. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	static final String API = "http://www.neighbor-hub.example/eliveapi/";
	/**
	 * The city list, used throughout as a request known to succeed.
	 */
	static final String CITIES = API + "city/cityList.json";

	/** A framework screen; its layout mgs_dialog comes from its name. */
	public static class MgsDialogActivity extends BaseActivity {
		/**
		 * Clicks recorded by resource name and dialog callbacks with their code, in arrival order.
		 */
		final List<String> events = new ArrayList<String>();
		final List<UserCenterBean> beans = new ArrayList<UserCenterBean>();
		/**
		 * beans and passed grow together, one entry per answered load, so index k holds the k-th
		 * load's parsed bean and its checkStatus result.
		 */
		final List<Boolean> passed = new ArrayList<Boolean>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Passing null leaves the layout choice to the framework, which the first test checks
			// finds mgs_dialog.
			addViewToRoot(null);
		}

		@Override
		public void onClick(View v) {
			events.add("click " + getResources().getResourceEntryName(v.getId()));
		}

		@Override
		public void OnDialog_ok(int dialogCode) {
			events.add("ok " + dialogCode);
		}

		@Override
		public void OnDialog_cancel(int dialogCode) {
			events.add("cancel " + dialogCode);
		}

		/**
		 * Private and reached only by name: getBundle(path, "onAnswer") names it as the handler
		 * for a load's result.
		 */
		private void onAnswer(Bundle bundle) {
			UserCenterBean bean = getBeanData(bundle, UserCenterBean.class);
			passed.add(checkStatus(bean));
			beans.add(bean);
		}
	}

	/** A screen whose name matches no layout. */
	public static class NoLayoutActivity extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addViewToRoot(null);
		}
	}

	/**
	 * A web screen that records the URLs handed to handleUrl and the results of its own loads, and
	 * lays out activity_webview itself when asked for its WebView.
	 */
	public static class PageActivity extends PellevelWebViewActivity {
		final List<String> handled = new ArrayList<String>();
		final List<String> answers = new ArrayList<String>();

		@Override
		public WebView getWebView() {
			setResourceID(R.layout.activity_webview);
			addViewToRoot(null);
			return (WebView) findViewById(R.id.web);
		}

		@Override
		public void handleUrl(WebView view, String url) {
			handled.add(url);
		}

		@Override
		public void setTitleText(String text) {
		}

		private void onAnswer(Bundle bundle) {
			answers.add(bundle.getString("responseData"));
		}
	}

	@BeforeClass
	public static void backend() {
		AppTestSupport.backend();
	}

	/**
	 * Uses the same password that register() and account() set, so a registered mobile logs in
	 * successfully.
	 */
	private static String login(String mobile) {
		return API + "user/login.json?mobile=" + mobile + "&pwd=abc123";
	}

	/**
	 * Requests a verify code, then registers using the code the backend recorded for that mobile.
	 */
	private static void register(String mobile) {
		AppTestSupport.post(API + "user/sendVerifyCode.json", "mobile", mobile, "sendType", "0");
		AppTestSupport.post(API + "user/register.json", "mobile", mobile, "pwd", "abc123", "confirmPwd", "abc123", "verifyCode", Backend.lastCode(mobile));
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mgs_dlg_content)).getText().toString();
	}

	/**
	 * Runs one loadData through onAnswer and blocks until a new bean arrives; a negative cacheMode
	 * sends no cacheMode at all.
	 */
	private static void load(final MgsDialogActivity a, String path, int cacheMode) {
		Bundle b = a.getBundle(path, "onAnswer");
		if (cacheMode >= 0)
			b.putInt("cacheMode", cacheMode);
		final int n = a.beans.size();
		a.loadData(b);
		waitFor(() -> a.beans.size() > n);
	}

	private static boolean toast(String text) {
		// Checks only the latest toast, so an earlier matching one does not count.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void baseActivityLayoutButtonsLoadDataCacheModesAndCheckStatus() {
		final MgsDialogActivity a = AppTestSupport.open(MgsDialogActivity.class, null);
		assertNotNull("layout mgs_dialog from the class name", a.findViewById(R.id.mgs_dlg_content));
		a.findViewById(R.id.mgs_dlg_cancel_btn).performClick();
		a.findViewById(R.id.mgs_dlg_ok_btn).performClick();
		assertEquals("[click mgs_dlg_cancel_btn, click mgs_dlg_ok_btn]", a.events.toString());

		String m = AppTestSupport.newMobile();
		// An unregistered mobile fails checkStatus, and the response message is shown in the mgs
		// dialog.
		load(a, login(m), 0);
		assertFalse(a.passed.get(0));
		assertEquals("该手机号尚未注册", dialogText());
		register(m);
		// Mode 0 returns the cached failure although the mobile is now registered. Mode 1 goes to
		// the network and gets the user, and a later mode 0 sees that refreshed answer.
		load(a, login(m), 0);
		assertEquals("mode 0 answers from the cache", "该手机号尚未注册", a.beans.get(1).getStatus().getRespMsg());
		load(a, login(m), 1);
		assertTrue("mode 1 asks the network", a.passed.get(2));
		assertEquals(m, a.beans.get(2).getUserModel().getMobile());
		load(a, login(m), 0);
		assertTrue("mode 1 refreshed the cache", a.passed.get(3));

		String other = AppTestSupport.newMobile();
		// Without a mode the earlier failed login is not reused after registering: load 4 fails
		// and load 5 passes.
		load(a, login(other), -1);
		register(other);
		load(a, login(other), -1);
		assertTrue("no mode: straight to the network each time", a.passed.get(5));

		// An unknown path yields a bean that fails checkStatus, yet no message dialog follows; the
		// latest dialog is still the loader's progress dialog.
		load(a, API + "user/none.json", -1);
		assertFalse("no answer fails silently", a.passed.get(6));
		assertTrue("no message after the loader's", ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		// A handler name with no matching method ends in a toast, as does a screen whose class
		// name matches no layout.
		a.loadData(a.getBundle("noSuchHandler"));
		waitFor(() -> toast("处理数据出错了！"));
		AppTestSupport.open(NoLayoutActivity.class, null);
		assertTrue(toast("没有找到匹配的资源文件。"));
	}

	@Test
	public void dialogsCallBackWithTheirCodeInTheirColours() {
		MgsDialogActivity a = AppTestSupport.open(MgsDialogActivity.class, null);
		// Each variant colours the mgs_dlg_ll background and reports its code to OnDialog_ok or
		// OnDialog_cancel. showDarkBlue without a code reports -1 and hides cancel.
		Dialog d = PellevelDialog.show(a, "确定要删除吗？", 7);
		assertEquals("确定要删除吗？", dialogText());
		assertEquals(0xFFEEEEEE, background(d));
		d.findViewById(R.id.mgs_dlg_cancel_btn).performClick();
		assertFalse(d.isShowing());
		d = PellevelDialog.showLilac(a, "紫", 8);
		assertEquals(0xFFD1C4E9, background(d));
		d.findViewById(R.id.mgs_dlg_ok_btn).performClick();
		assertFalse(d.isShowing());
		d = PellevelDialog.showLightGreen(a, "绿", 9);
		assertEquals(0xFFC8E6C9, background(d));
		d.findViewById(R.id.mgs_dlg_ok_btn).performClick();
		d = PellevelDialog.showDarkBlue(a, "蓝");
		assertEquals(0xFF1A237E, background(d));
		assertEquals("one button for code -1", View.GONE, d.findViewById(R.id.mgs_dlg_cancel_btn).getVisibility());
		d.findViewById(R.id.mgs_dlg_ok_btn).performClick();
		assertEquals("[cancel 7, ok 8, ok 9, ok -1]", a.events.toString());
	}

	/**
	 * Reads the solid colour of the GradientDrawable behind the dialog content.
	 */
	private static int background(Dialog d) {
		return ((GradientDrawable) d.findViewById(R.id.mgs_dlg_ll).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void webViewLoadsItsPathHandsDataToThePageAndStepsBack() throws Exception {
		String path = "http://www.community-app.example/elive-h5/index.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("path", path);
		final PageActivity a = AppTestSupport.open(PageActivity.class, intent);
		final ShadowWebView web = shadowOf(a.web);
		assertEquals(path, web.getLastLoadedUrl());
		web.pushEntryToHistory(path);

		// A custom-scheme link goes to handleUrl and is consumed. A link on the same site loads in
		// the WebView, and one on another site starts an activity with that URL as its data.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.web, "elive://back"));
		assertEquals("[elive://back]", a.handled.toString());
		String link = "http://www.community-app.example/elive-h5/detail.html";
		web.getWebViewClient().shouldOverrideUrlLoading(a.web, link);
		assertEquals(link, web.getLastLoadedUrl());
		web.pushEntryToHistory(link);
		String away = "http://www.other-site.example/a.html";
		web.getWebViewClient().shouldOverrideUrlLoading(a.web, away);
		assertEquals("another site is not loaded beside the bridge", link, web.getLastLoadedUrl());
		assertEquals(away, shadowOf(a).getNextStartedActivity().getDataString());

		// A JS alert becomes an mgs dialog, and the alert is answered by cancelling its JsResult.
		JsResult result = Shadow.newInstanceOf(JsResult.class);
		assertTrue(web.getWebChromeClient().onJsAlert(a.web, link, "请先登录", result));
		assertEquals("请先登录", dialogText());
		assertTrue(shadowOf(result).wasCancelled());

		String m = AppTestSupport.newMobile();
		// With true, the second call returns the stored not-registered answer despite
		// registration. With false, the network answer arrives as a javascript:setData(...) URL.
		a.getData(login(m), true);
		waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:setData("));
		assertTrue(web.getLastLoadedUrl().contains("该手机号尚未注册"));
		a.web.loadUrl(link);
		register(m);
		a.getData(login(m), true);
		assertTrue("the second time from the cache", web.getLastLoadedUrl().contains("该手机号尚未注册"));
		a.getData(login(m), false);
		waitFor(() -> web.getLastLoadedUrl().contains("登录成功"));
		// A quote in the search word must stay inside the script's string, and the argument must
		// still parse as JSON with a status.
		a.getData(API + "website/getWebSite.json?keyWord=" + URLEncoder.encode("王's", "UTF-8"), false);
		waitFor(() -> web.getLastLoadedUrl().contains("网点"));
		String arg = AppTestSupport.jsArgument(web.getLastLoadedUrl());
		assertTrue("a quote in the data stays inside the page's string", arg.contains("“王's”") && new JSONObject(arg).has("status"));

		a.loadData(a.getBundle(CITIES, "onAnswer"));
		waitFor(() -> a.answers.size() == 1);
		assertTrue("the screen's own load still comes to it", a.answers.get(0).contains("北京"));

		// Back steps the WebView back while it has history; at the first page back is left to the
		// screen, so goBack is not called again.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("back steps back in the page's history", 1, web.getGoBackInvocations());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("at its first page back is the screen's", 1, web.getGoBackInvocations());
	}

	@Test
	public void loadThreadHandsOverTheDataOrToastsWhy() {
		MgsDialogActivity a = AppTestSupport.open(MgsDialogActivity.class, null);
		String m = AppTestSupport.account("abc123");
		final List<String> got = new ArrayList<String>();
		// Creating the thread starts the load and shows a progress dialog, which closes once
		// refreshUI has the response.
		new PellevelLoadThread(a, "POST", login(m)) {
			protected void refreshUI(String responseData) {
				got.add(responseData);
			}
		};
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> got.size() == 1);
		assertTrue(got.get(0).contains("登录成功"));
		assertFalse(progress.isShowing());

		// A non-http URL, an error page and a throwing refreshUI each end in their own toast and
		// add nothing to got.
		new PellevelLoadThread(a, "GET", "ftp://www.neighbor-hub.example/a.json") {
			protected void refreshUI(String responseData) {
				got.add(responseData);
			}
		};
		waitFor(() -> toast("ftp://www.neighbor-hub.example/a.json不是http请求."));
		new PellevelLoadThread(a, "GET", false, API + "none.json") {
			protected void refreshUI(String responseData) {
				got.add(responseData);
			}
		};
		waitFor(() -> toast("连网获取数据失败！"));
		// The progress dialog is cancelled right after this starts, so its answer never reaches
		// got.
		new PellevelLoadThread(a, "GET", CITIES) {
			protected void refreshUI(String responseData) {
				got.add(responseData);
			}
		};
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		new PellevelLoadThread(a, "GET", false, CITIES) {
			protected void refreshUI(String responseData) {
				throw new IllegalStateException(responseData);
			}
		};
		waitFor(() -> toast("处理网络数据失败！"));
		assertEquals("a cancelled load is dropped; failures give nothing", 1, got.size());
	}

	@Test
	public void checkUpdateOffersTheNewVersionOrCallsNoUpdate() throws Exception {
		final MgsDialogActivity a = AppTestSupport.open(MgsDialogActivity.class, null);
		// Shared and static, so it is reset here before counting.
		final int[] none = Update.none;
		none[0] = 0;
		CheckUpdate update = new Update(a);
		// At the installed version check() offers nothing and calls noUpdate; a bad URL also calls
		// noUpdate, after a toast.
		update.check();
		waitFor(() -> none[0] == 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		update.check(StaticFeild.fgHost + "/none.json");
		waitFor(() -> none[0] == 2);
		assertTrue(toast("检查更新失败,请稍后再试!"));
		// The finally block restores the backend's version and the killed-process record so later
		// tests see no update.
		try {
			Backend.setCurrentVersion("2.0", false);
			AlertDialog offer = offer(update, null);
			assertEquals("发现新版本2.0，请更新！", shadowOf(offer).getMessage().toString());
			// Declining an optional update counts as no update and keeps the screen open.
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(() -> none[0] == 3);
			assertFalse(a.isFinishing());
			// With storage unmounted, accepting fails the download with a toast and calls
			// noUpdate.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			offer = offer(update, offer);
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> none[0] == 4);
			assertTrue(toast("下载失败,请检查SD卡状态或网络连接！"));
			assertFalse("a failed optional download goes on", ShadowDialog.getLatestDialog().isShowing() || a.isFinishing() || ShadowProcess.wasKilled(android.os.Process.myPid()));

			// A forced offer adds a warning line; declining it finishes the screen and kills the
			// process without calling noUpdate.
			Backend.setCurrentVersion("2.1", true);
			offer = offer(update, offer);
			assertEquals("发现新版本2.1，请更新！\n若不更新将无法继续使用", shadowOf(offer).getMessage().toString());
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(() -> a.isFinishing());
			assertEquals("a refused forced update quits", 4, none[0]);
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
			ShadowProcess.clearKilledProcesses();

			// A new screen is opened because the last one finished, and the apk named by the
			// product property is deleted first so its length shows the new download.
			final MgsDialogActivity b = AppTestSupport.open(MgsDialogActivity.class, null);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			offer = offer(new Update(b), offer);
			File apk = new File(Environment.getExternalStorageDirectory(), PellevelTools.getProperty("product") + ".apk");
			apk.delete();
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the button's click alone
			// Polls up to 500 * 20 ms, about ten seconds, for the file to fill.
			for (int i = 0; i < 500 && apk.length() == 0; i++)
				Thread.sleep(20);
			assertTrue("saved in the background, before the UI thread runs again", apk.length() > 0);
			waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
			Intent install = shadowOf(b).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			byte[] head = new byte[2];
			InputStream in = new FileInputStream(new File(install.getData().getPath()));
			in.read(head);
			in.close();
			// A zip-format file starts with "PK", so the install intent points at a real archive.
			assertEquals("PK", new String(head, "US-ASCII"));
			assertTrue(b.isFinishing());
		} finally {
			Backend.setCurrentVersion("1.0", false);
			ShadowProcess.clearKilledProcesses();
		}
	}

	/** A caller's CheckUpdate: counts the noUpdate() calls. */
	static class Update extends CheckUpdate {
		/**
		 * Static so an Update made for a second screen adds to the same count.
		 */
		static final int[] none = { 0 };

		Update(Activity activity) {
			super(activity);
		}

		public void noUpdate() {
			none[0]++;
		}

		public Object doInBackground(int cludeIndex) {
			return null;
		}

		public void doInUI(Object obj, int cludeIndex) {
		}
	}

	/**
	 * Runs check() and waits for a showing alert dialog other than the previous offer, since
	 * otherwise the latest alert could still be the old one. Every offer carries the system-update
	 * title.
	 */
	private static AlertDialog offer(CheckUpdate update, final AlertDialog before) {
		update.check();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统更新", shadowOf(offer).getTitle().toString());
		return offer;
	}

	@Test
	public void httpGetPostAndHttps() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		assertTrue(PellevelHttp.getGetString(app, CITIES).contains("北京"));
		String search = "website/getWebSite.json?keyWord=";
		// POST takes the query from the encoded URL and sends its fields decoded, so the search
		// matches.
		String found = PellevelHttp.getPostString(app, API + search + URLEncoder.encode("朝阳", "UTF-8"));
		assertTrue("the encoded url's fields posted as they mean", found.contains("查询成功"));
		InputStream in = PellevelHttp.getGetStream(app, "https://www.community-app.example/eliveapi/city/cityList.json");
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("上海"));
		in.close();
		in = PellevelHttp.getPostStream(app, "https://www.community-app.example/eliveapi/" + search + URLEncoder.encode("海淀", "UTF-8"));
		found = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(found.contains("海淀支行") && !found.contains("朝阳支行"));
		// Only the first = splits a field, so the value a=b arrives whole.
		assertTrue("a value keeps what follows its own =", PellevelHttp.getPostString(app, API + search + "a=b").contains("“a=b”"));
		assertNull("an error page is no data", PellevelHttp.getGetString(app, API + "none.json"));

		// With no active network, a request made off the main thread returns null and a toast
		// follows on the UI thread.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final String[] got = { "" };
		Thread worker = new Thread(() -> got[0] = PellevelHttp.getGetString(app, CITIES));
		worker.start();
		worker.join();
		assertNull(got[0]);
		waitFor(() -> toast("没有可用的网络连接,请检查网络."));
	}
}
