/*
 * Shows a finance hub screen with a rotating ad banner and a grid of tiles. onCreate sets the
 * layout and title, then initWidgetReference binds a pager adapter over picViews and requests an
 * ad list for the stored communityId. When the response code is 0, each ad becomes an ImageView
 * that ImageLoader fills asynchronously, one radio-button indicator is added per image, and the
 * adapter is refreshed; any other code, or a network failure, shows an alert instead. onClick
 * sends each tile to a web view, with a path built by CommonUtils.getHost, to the map screen, or
 * to a toast. runViewpagerTask advances the pager by posting page indices to the handler, because
 * the Timer thread must not touch views.
 */
package com.pellevel.ceblife.activity.finance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.bean.AdBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.views.CustomViewPager;
import com.pellevel.ceblife.views.MyPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 金融超市功能的Activity
 */
public class FinanceMarketActivity extends BaseActivity {
	/**
	 * Created over picViews while the list is still empty; it only shows pages after the ad
	 * response fills the list and calls notifyDataSetChanged.
	 */
	MyPagerAdapter pagerAdapter = null;
	CustomViewPager viewPager = null;
	/**
	 * Filled only by a successful ad response, in response order; its size sets both the number of
	 * indicators and the point where the rotation wraps.
	 */
	ArrayList<ImageView> picViews = new ArrayList<ImageView>();
	/**
	 * Holds the page index the rotation timer sent last; starting at -1 makes the first tick
	 * select page 0.
	 */
	int currentPosition = -1;

	/**
	 * Created in a field initializer, so it binds to the thread that constructs the activity,
	 * which is the main thread; this lets it apply page indices arriving from the Timer thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// For what -1, msg.obj is the boxed Integer page index set by runViewpagerTask.
				viewPager.setCurrentItem((Integer) msg.obj);
				break;
			}
		}
	};

	/**
	 * Adds one radio button per image, checks the first, and keeps the checked button in step with
	 * the pager; it relies on child index equaling page index in the group.
	 */
	final void initIndicators(final ArrayList<ImageView> ivs) {
		final RadioGroup group = (RadioGroup) this
				.findViewById(R.id.finance_market_rlt_grp);
		for (int i = 0; i < ivs.size(); ++i) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.layout.item_radiobutton, group, false);
			group.addView(rb);
		}

		// With no images there is no child 0, so nothing is checked.
		if (ivs.size() > 0) {
			((RadioButton) group.getChildAt(0)).setChecked(true);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				((RadioButton) group.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initWidgetReference() {
		pagerAdapter = new MyPagerAdapter(picViews, this);
		viewPager = (CustomViewPager) this.findViewById(R.id.finance_viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.removeAllViews();
		// The communityId falls back to an empty string when it was never stored; the listener
		// callbacks below run after this method has returned.
		HttpRequestHelper.get("http://www.community-portal.example/eliveapi/ad/adList.json?position=2&communityId="+sp.getString("communityId", ""), this,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						AdBean responseBean = CommonUtils
								.getJsonToBean(new String(responseBody),
										AdBean.class);
						// A non-numeric respCode makes parseInt throw before any branch runs.
						switch (Integer.parseInt(responseBean.getRespCode())) {
						case 0:
							for (int i = 0; i < responseBean.getAds().size(); i++) {
								ImageView iv = new ImageView(
										FinanceMarketActivity.this);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								ImageLoader.getInstance().displayImage(
										responseBean.getAds().get(i).getImage(),
										iv);
								picViews.add(iv);
							}
							// Called only after every image has been added, so the indicator count
							// matches the page count.
							initIndicators(picViews);
							pagerAdapter.setData(responseBean);
							pagerAdapter.notifyDataSetChanged();
							break;
						// This code and the default branch both show the server's message and
						// leave the banner empty.
						case 9000:
							AlertUtils.showConfirmAlert(
									FinanceMarketActivity.this, "提示",
									responseBean.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(
									FinanceMarketActivity.this, "提示",
									responseBean.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						AlertUtils.showConfirmAlert(FinanceMarketActivity.this,
								"提示", "获取数据失败,请稍后再试");
					}

				});
	}

	/**
	 * The task fires at once and then every 6000 ms; with 3 images, currentPosition goes 0, 1, 2,
	 * then wraps to 0. With no images, every tick sends 0.
	 */
	private void runViewpagerTask() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				currentPosition++;
				Message msg = new Message();
				msg.what = -1;
				if (currentPosition >= picViews.size()) {
					currentPosition = 0;
				}
				msg.obj = currentPosition;
				handler.sendMessage(msg);
			}
		}, 0, 6000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tiles that only show a toast leave intent null, so no activity starts for them; the
		// insurance and fund tiles pass a path but no title.
		Intent intent = null;
		switch (v.getId()) {
		// 理财产品
		case R.id.finance_market_lltLftTop:
			intent = new Intent(FinanceMarketActivity.this, CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("https://wap.bank-portal.example/pwap/MPFinance.do?Channel=0",this,sp));
			intent.putExtra("title", "理财产品");
			break;
		// 保险产品
		case R.id.finance_market_lltMidTop:
			intent = new Intent(FinanceMarketActivity.this,
					CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("http://www.community-portal.example/elive-h5/insurance.html?", this, sp));
			break;
		// 陆续开通
		case R.id.finance_market_lltRgtTop:
			Toast.makeText(this, "陆续开通，敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		// 基金理财
		case R.id.finance_market_lltLftBottom:
			intent = new Intent(FinanceMarketActivity.this,
					CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("http://www.community-portal.example/elive-h5/finance.html?", this, sp));
			break;
		// 信用卡申请
		case R.id.finance_market_lltMidBottom:
			intent = new Intent(FinanceMarketActivity.this, CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("https://card.bank-portal.example/mms/apply/ps/card-list-elec.htm?pro_code=ZHTG03ZHVXSJ02",this,sp));
			intent.putExtra("title", "信用卡申请");
			break;
		// 陆续开通
		case R.id.finance_market_lltRgtBottom:
			Toast.makeText(this, "陆续开通，敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		// 网点地图
		case R.id.btn_map:
			intent = new Intent(FinanceMarketActivity.this, MapviewActivity.class);
			break;
		// 阳光e申请
		case R.id.finance_market_lltMidBottomSecond:
			intent = new Intent(FinanceMarketActivity.this, CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("https://wap.bank-portal.example/pwap/MpOpenOnlineInit.do?Channel=0", this, sp));
			intent.putExtra("title", "阳光e申请");
			break;
		}
		if (null != intent) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initWidgetReference, which looks up the pager and
		// indicator group by id.
		setContentLayout(R.layout.activity_finance_market);
		setTitleText("金融超市");
		showLeftButton();
		initWidgetReference();
	}
}
