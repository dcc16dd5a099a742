package com.pellevel.ceblife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.activity.communityService.CommunityServiceActivity;
import com.pellevel.ceblife.activity.communityService.MedicalServiceActivity;
import com.pellevel.ceblife.activity.finance.FinanceMarketActivity;
import com.pellevel.ceblife.activity.finance.MapviewActivity;
import com.pellevel.ceblife.activity.online.OnlineRetailersActivity;
import com.pellevel.ceblife.activity.user.UserLoginActivity;
import com.pellevel.ceblife.bean.BankWebsiteBean;
import com.pellevel.ceblife.utils.AlertUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import static com.pellevel.ceblife.AppTestSupport.open;
import static com.pellevel.ceblife.AppTestSupport.texts;
import static com.pellevel.ceblife.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finance market, branch map, community service, medical service, online shops. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private static final String H5 = "http://www.community-portal.example/elive-h5/";

	@BeforeClass
	public static void backend() {
		AppTestSupport.backend();
	}

	/** AlertUtils shows one alert at a time and remembers it statically: forget one an earlier test left open. */
	@Before
	public void noAlertLeftOpen() throws Exception {
		AppTestSupport.forgetAlert();
	}

	/** The banner: a picture and an indicator per ad, paging moves the indicator, a tap on a page opens its ad. */
	private static void banner(Activity a, int pager, int indicators, int... adIds) {
		final ViewPager vp = (ViewPager) a.findViewById(pager);
		final int n = adIds.length;
		waitFor(() -> vp.getAdapter().getCount() == n && vp.getChildCount() == n
				&& ((ImageView) vp.getChildAt(0)).getDrawable() != null && ((ImageView) vp.getChildAt(1)).getDrawable() != null);
		RadioGroup group = (RadioGroup) a.findViewById(indicators);
		assertEquals(n, group.getChildCount());
		assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
		vp.setCurrentItem(1);
		assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
		HashSet<String> opened = new HashSet<String>(), ads = new HashSet<String>();
		for (int i = 0; i < n; i++) {
			vp.getChildAt(i).performClick();
			opened.add(page(a, null).getStringExtra("path"));
			ads.add("http://www.app-server.example/elive-h5/ad_detail.html?adId=" + adIds[i]);
		}
		assertEquals(ads, opened);
	}

	/** The web view screen the last tap started, with its title. */
	private static Intent page(Activity a, String title) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CebWebviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(title, next.getStringExtra("title"));
		return next;
	}

	private static void tile(Activity a, int id, String path, String title) {
		a.findViewById(id).performClick();
		String started = page(a, title).getStringExtra("path");
		assertTrue(started, started.startsWith(path));
	}

	private static void comingSoon(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		assertEquals("陆续开通，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_txt)).getText().toString();
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void financeMarket() {
		String user = AppTestSupport.signIn(AppTestSupport.account("abc123"), "abc123");
		FinanceMarketActivity a = open(FinanceMarketActivity.class, null);
		assertEquals("金融超市", title(a));
		banner(a, R.id.finance_viewpager, R.id.finance_market_rlt_grp, 4, 5);
		String who = "userId=" + user + "&mobile=";
		tile(a, R.id.finance_market_lltLftTop, "https://wap.bank-portal.example/pwap/MPFinance.do?Channel=0&" + who, "理财产品");
		tile(a, R.id.finance_market_lltMidTop, H5 + "insurance.html?" + who, null);
		tile(a, R.id.finance_market_lltLftBottom, H5 + "finance.html?" + who, null);
		tile(a, R.id.finance_market_lltMidBottom, "https://card.bank-portal.example/mms/apply/ps/card-list-elec.htm?pro_code=ZHTG03ZHVXSJ02&" + who, "信用卡申请");
		tile(a, R.id.finance_market_lltMidBottomSecond, "https://wap.bank-portal.example/pwap/MpOpenOnlineInit.do?Channel=0&" + who, "阳光e申请");
		comingSoon(a, R.id.finance_market_lltRgtTop);
		comingSoon(a, R.id.finance_market_lltRgtBottom);
		a.findViewById(R.id.btn_map).performClick();
		assertEquals(MapviewActivity.class.getName(), started(a));
	}

	private static void search(MapviewActivity a, String keyword) {
		EditText search = (EditText) a.findViewById(R.id.etSearch);
		assertTrue(search.isFocused());
		shadowOf(a).setCurrentFocus(search);// Robolectric's Activity.getCurrentFocus reports only what a test sets
		search.setText(keyword);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void call(MapviewActivity a, int number, String tel) {
		a.findViewById(number).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void branchMap() {
		final MapviewActivity a = open(MapviewActivity.class, null);
		final MapView map = (MapView) a.findViewById(R.id.map);
		final View overlay = a.findViewById(R.id.lltOverlay);
		final TextView name = (TextView) a.findViewById(R.id.title);
		waitFor(() -> map.getWidth() > 0 && map.getMap().getMapScreenMarkers().size() == 5);
		assertEquals(View.GONE, overlay.getVisibility());

		search(a, "海淀");
		waitFor(() -> overlay.getVisibility() == View.VISIBLE && "海淀支行".equals(name.getText().toString()));
		assertEquals(1, map.getMap().getMapScreenMarkers().size());
		assertEquals("海淀支行\n北京市海淀区中关村大街27号\n联系电话  010-62501234\n", texts(overlay));
		call(a, R.id.tvNumFirst, "010-62501234");

		search(a, "朝阳");
		waitFor(() -> overlay.getVisibility() == View.VISIBLE && "朝阳支行".equals(name.getText().toString()));
		assertEquals("朝阳支行\n北京市朝阳区建国路88号\n联系电话  010-65001234\n联系电话  010-65005678\n", texts(overlay));
		tap(map, 4, map.getHeight() - 4);
		assertEquals(View.GONE, overlay.getVisibility());
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		call(a, R.id.tvNumSecond, "010-65005678");
		Marker one = map.getMap().getMapScreenMarkers().get(0);
		((BankWebsiteBean) one.getObject()).setWebSitePhone("010-65001234;");
		a.onMarkerClick(one);
		assertEquals("nothing after the separator: one number", View.GONE, a.findViewById(R.id.tvNumSecond).getVisibility());

		search(a, "无此网点");
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("没有找到与“无此网点”相关的网点");
		});
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(5, map.getMap().getMapScreenMarkers().size());
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void communityService() {
		CommunityServiceActivity a = open(CommunityServiceActivity.class, null);
		assertEquals("社区服务", title(a));
		banner(a, R.id.n_pager, R.id.indicators, 8, 9);
		a.findViewById(R.id.n_hospital).performClick();
		assertEquals(MedicalServiceActivity.class.getName(), started(a));
		tile(a, R.id.n_jiting, H5 + "broadband_service.html?userId=&", null);
		a.findViewById(R.id.n_zhanfang).performClick();
		assertEquals(UserLoginActivity.class.getName(), started(a));

		String user = AppTestSupport.signIn(AppTestSupport.account("abc123"), "abc123");
		tile(a, R.id.n_zhanfang, H5 + "home_service.html?userId=" + user + "&", null);
	}

	@Test
	public void medicalService() {
		MedicalServiceActivity a = open(MedicalServiceActivity.class, null);
		assertEquals("医疗服务", title(a));
		banner(a, R.id.n_pager, R.id.medical_indicator, 6, 7);
		tile(a, R.id.list0, "http://m.ehaoyao.com", "好药师");
		tile(a, R.id.list1, "http://w.ehaoyao.com/haoyao/o2o_index.html?code=dev", "药急送");
		comingSoon(a, R.id.list2);
		comingSoon(a, R.id.list3);
	}

	@Test
	public void onlineShops() {
		OnlineRetailersActivity a = open(OnlineRetailersActivity.class, null);
		assertEquals("电商", title(a));
		banner(a, R.id.pager, R.id.indicator, 10, 11);
		String union = "http://r.union.meituan.com/url/visit/?a=1&key=YOUR_UNION_KEY&url=";
		tile(a, R.id.meituanntg, union + "http%3A%2F%2Fi.meituan.com?userId=", "美团团购");
		tile(a, R.id.maoyandy, union + "http%3A%2F%2Fm.maoyan.com?userId=", "猫眼电影");
		tile(a, R.id.meituanwm, "http://i.waimai.meituan.com/?utm_source=YOUR_SOURCE_ID?userId=", "美团外卖");
	}
}
