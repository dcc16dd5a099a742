package com.pellevel.ceblife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.utils.AlertUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.pellevel.ceblife.AppTestSupport.open;
import static com.pellevel.ceblife.AppTestSupport.texts;
import static com.pellevel.ceblife.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web view screen, driven through its WebViewClient (Robolectric's WebView loads nothing). */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
	private static final String HOME = "http://www.community-portal.example/elive-h5/home_service.html?userId=";

	@BeforeClass
	public static void backend() {
		AppTestSupport.backend();
	}

	/** AlertUtils shows one alert at a time and remembers it statically: forget one an earlier test left open. */
	@Before
	public void noAlertLeftOpen() throws Exception {
		AppTestSupport.forgetAlert();
	}

	private static CebWebviewActivity web(String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CebWebviewActivity.class).putExtra("path", HOME);
		CebWebviewActivity a = open(CebWebviewActivity.class, title == null ? i : i.putExtra("title", title));
		assertEquals(HOME, view(a).getLastLoadedUrl());
		finished(a, HOME);
		return a;
	}

	private static ShadowWebView view(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web));
	}

	private static WebViewClient client(Activity a) {
		return view(a).getWebViewClient();
	}

	/** A tap on a link in the page. */
	private static void link(Activity a, String url) {
		assertTrue(client(a).shouldOverrideUrlLoading((WebView) a.findViewById(R.id.web), url));
	}

	/** The page at url has loaded. */
	private static void finished(Activity a, String url) {
		WebView w = (WebView) a.findViewById(R.id.web);
		client(a).onPageStarted(w, url, null);
		client(a).onPageFinished(w, url);
	}

	/** The user follows a link and the page loads. */
	private static void go(Activity a, String url) {
		link(a, url);
		assertEquals(url, view(a).getLastLoadedUrl());
		finished(a, url);
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String title(Activity a) {
		return a.findViewById(R.id.titlebar).getVisibility() != View.VISIBLE ? null
				: ((TextView) a.findViewById(R.id.title_txt)).getText().toString();
	}

	@Test
	public void opensItsPageAndTheAppLinks() {
		CebWebviewActivity a = web("宽带");
		assertEquals("宽带", title(a));

		link(a, "elive://go?url=telphone&mobile=01065001234");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:01065001234", i.getDataString());
		link(a, "tel:95595");
		assertEquals("tel:95595", shadowOf(a).getNextStartedActivity().getDataString());
		link(a, "elive://go?url=sms&mobile=10086&msg=%E4%BD%A0%E5%A5%BD");
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("smsto:10086", i.getDataString());
		assertEquals("你好", i.getStringExtra("sms_body"));

		link(a, "elive://go?url=camera");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("拍照\n相册\n取消\n", texts(pop.getContentView()));
		pop.getContentView().findViewById(R.id.pop_camera_cancel).performClick();
		assertFalse(pop.isShowing());

		JsResult result = new JsResult(null);
		assertTrue(view(a).getWebChromeClient().onJsAlert((WebView) a.findViewById(R.id.web), HOME, "提交成功", result));
		assertTrue(alert().contains("提示\n提交成功"));
		assertTrue("the page goes on", shadowOf(result).wasCancelled());
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse("a confirm goes to the web view's own dialog, which answers the page",
				view(a).getWebChromeClient().onJsConfirm((WebView) a.findViewById(R.id.web), HOME, "确定取消订单吗？", new JsResult(null)));

		link(a, "about:blank");
		assertEquals(HOME, view(a).getLastLoadedUrl());
		go(a, "http://www.community-portal.example/elive-h5/b.html");
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.left_btn).performClick();// the title bar's back goes back a page
		assertEquals(HOME, view(a).getLastLoadedUrl());
		assertFalse(a.isFinishing());
		link(a, "elive://go?url=back");
		assertTrue(a.isFinishing());
	}

	@Test
	public void titlesForKnownPages() {
		CebWebviewActivity a = web(null);
		assertNull(title(a));
		String[][] pages = { { "http://i.waimai.meituan.com/home", "外卖" }, { "http://m.maoyan.com/", "电影票" },
				{ "http://i.meituan.com/x", "团购" }, { "https://ok.yeepay.com/paymobile/query/pay/success?o=1", "支付成功" },
				{ "https://ok.yeepay.com/paymobile/query/pay/result?o=1", "支付结果" },
				{ "http://m.ecpic.com.cn/weixin/guangda/anjuC_gd.html", "家庭财产险" },
				{ "http://bd.m.ayibang.com/appointment?f=cebbank&p=project_wash_1", "洗护服务" },
				{ "http://bd.m.ayibang.com/appointment?f=cebbank&p=project_clean_ac", "家电清洗" },
				{ "http://www.community-portal.example/elive-h5/other.html", null }, { "http://eqxiu.com/s/1", "新装" } };
		for (String[] page : pages) {
			go(a, page[0]);
			assertEquals(page[0], page[1], title(a));
		}
	}

	@Test
	public void backGoesThroughTheHistory() {
		CebWebviewActivity a = web(null);
		String b = "http://www.community-portal.example/elive-h5/b.html", c = "http://www.community-portal.example/elive-h5/c.html";
		go(a, b);
		go(a, c);
		back(a);
		assertEquals(b, view(a).getLastLoadedUrl());
		finished(a, b);
		back(a);
		assertEquals(HOME, view(a).getLastLoadedUrl());
		finished(a, HOME);

		String portal = "http://www.portal.example/elive-h5/my_order.html";// the portal's pages go back in the page itself
		go(a, portal);
		go(a, c);
		back(a);
		assertEquals("javascript:history.go(-1)", view(a).getLastLoadedUrl());
		finished(a, portal);

		go(a, b);
		go(a, "https://ok.yeepay.com/paymobile/query/pay/success?o=1");// after paying, back is the home page
		back(a);
		assertEquals(HOME, view(a).getLastLoadedUrl());
		finished(a, HOME);
		assertNull(title(a));
		go(a, b);// paying from the page after the first: back stops at the first
		go(a, "https://ok.yeepay.com/paymobile/wap/redirect/bindpay?o=2");
		go(a, "https://ok.yeepay.com/paymobile/query/pay/result?o=2");
		back(a);
		assertEquals(HOME, view(a).getLastLoadedUrl());
		finished(a, HOME);
		go(a, "http://eqxiu.com/mobile/index.html");// so does a scene opened from the eqxiu index
		go(a, "http://eqxiu.com/s/1");
		back(a);
		assertEquals(HOME, view(a).getLastLoadedUrl());
		finished(a, HOME);
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	private static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	@Test
	public void payPageShowsTheBoundCards() {
		final CebWebviewActivity a = web(null);
		final View tip = a.findViewById(R.id.web_top_tip_llt);
		String pay = "https://wap.paybank.example/pay/index.html";
		go(a, pay);
		waitFor(() -> alert().contains("用户信息已失效，请重新登录"));
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(View.GONE, tip.getVisibility());

		String mobile = AppTestSupport.account("abc123"), user = AppTestSupport.signIn(mobile, "abc123");
		for (String no : new String[] { "6222000011112222", "6222000033334444" })
			AppTestSupport.post("http://www.community-portal.example/eliveapi/card/bindingCard.json", "userBasicId", user,
					"cardNo", no, "cardTypeId", "1", "userName", "张三", "userPhone", mobile);
		go(a, pay);
		assertEquals("支付", title(a));
		final ListView list = (ListView) a.findViewById(R.id.web_top_tip_lv);
		waitFor(() -> tip.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals("社区银行\n6222 **** **** 2222\n社区银行\n6222 **** **** 4444\n", texts(tip));
		assertTrue("the cards are asked for over https", ShadowLog.getLogsForTag("ceblife").stream()
				.anyMatch(l -> l.msg.startsWith("https://www.portal.example/eliveapi/card/queryBindCard.json")));
		client(a).onPageStarted((WebView) a.findViewById(R.id.web), HOME, null);
		assertEquals(View.GONE, tip.getVisibility());
	}

	/** The picture the page was handed: the backend's file behind the url in sendImgLink. */
	private static Bitmap handed(final Activity a, final String before) {
		waitFor(() -> {
			String url = view(a).getLastLoadedUrl();
			return url.startsWith("javascript:sendImgLink(\"http:\\/\\/www.app-server.example\\/upload\\/") && !url.equals(before);
		});
		String url = view(a).getLastLoadedUrl();
		try (InputStream in = new URL(AppTestSupport.jsArgument(url)).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Intent choose(Activity a, int button) {
		link(a, "elive://go?url=camera");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(button).performClick();
		assertFalse(pop.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void photoFromAlbumOrCameraGoesToThePage() throws Exception {
		final CebWebviewActivity a = web(null);
		Intent pick = choose(a, R.id.pop_camera_xiangce);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		final File photo = new File(a.getCacheDir(), "photo.jpg");
		Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		big.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			big.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri uri = Uri.parse("content://gallery.example/images/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndexOrThrow(String name) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return photo.getPath();
			}
		});
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Bitmap sent = handed(a, null);
		assertEquals(800, sent.getWidth());// the long side cut to at most 1024
		assertEquals(600, sent.getHeight());

		String albumLink = view(a).getLastLoadedUrl();
		Intent capture = choose(a, R.id.pop_camera_paizhao);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri temp = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(temp.toString(), temp.toString().endsWith("/temp.jpg"));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(temp, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFFCC3333);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		sent = handed(a, albumLink);
		assertEquals(200, sent.getWidth());
		assertEquals(0xFFCC3333, sent.getPixel(100, 100));
	}
}
