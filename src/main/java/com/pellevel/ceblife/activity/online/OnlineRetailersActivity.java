/*
 * Fills an ad banner for the user's community from a remote ad list, and opens partner pages in
 * CebWebviewActivity from three buttons. onCreate sets the layout, then calls initWidgetReference.
 * That method binds a pager adapter to the shared picViews list and sends the request. On success
 * each ad becomes an ImageView in that list, initIndicators adds one radio button per picture, and
 * the adapter is refreshed. The handler lets code off the main thread move the pager by posting a
 * page index.
 */
package com.pellevel.ceblife.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * 电商
 *
 */
public class OnlineRetailersActivity extends BaseActivity {
	MyPagerAdapter pagerAdapter = null;
	CustomViewPager viewPager = null;
	/**
	 * The adapter and the indicators both read this list, so its size is both the page count and
	 * the indicator button count.
	 */
	ArrayList<ImageView> picViews = new ArrayList<ImageView>();
	int currentIndex = -1;

	/**
	 * Bound to the thread that created it. A message with what -1 carries the target page index as
	 * an Integer in obj, so a timer thread can change the page without touching the view itself.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				viewPager.setCurrentItem((Integer) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Adds one radio button per picture and keeps the checked one in step with the selected page,
	 * so button i must exist for every page i. With 3 ads there are buttons 0 to 2, and selecting
	 * page 2 checks the third.
	 */
	final void initIndicators(ArrayList<ImageView> picViews) {
		final RadioGroup indicator = (RadioGroup) findViewById(R.id.indicator);
		for (int i = 0; i < picViews.size(); i++) {
			RadioButton indicatorButton = (RadioButton) getLayoutInflater()
					.inflate(R.layout.view_indicator, indicator, false);
			indicator.addView(indicatorButton);
		}
		// Guarded because getChildAt(0) is null when no ads arrived.
		if (picViews.size() > 0)
			((RadioButton) indicator.getChildAt(0)).setChecked(true);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				((RadioButton) indicator.getChildAt(index)).setChecked(true);

			}

		});
	}

	private void initWidgetReference() {
		pagerAdapter = new MyPagerAdapter(picViews, this);
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.removeAllViews();

		// communityId comes from preferences and falls back to an empty string, so the request is
		// sent even when no community is stored.
		HttpRequestHelper.get("http://www.community-portal.example/eliveapi/ad/adList.json?position=7&communityId="+ sp.getString("communityId", ""),
				this, new HttpResponseListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						AdBean bean = CommonUtils.getJsonToBean(str,
								AdBean.class);
						// respCode is parsed as an integer, so a non-numeric code throws
						// NumberFormatException here. 0 is success, and every other code shows
						// respMsg.
						switch (Integer.parseInt(bean.getRespCode())) {
						case 0:
							for (int i = 0; i < bean.getAds().size(); i++) {
								ImageView iv = new ImageView(OnlineRetailersActivity.this);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								ImageLoader.getInstance().displayImage(bean.getAds().get(i).getImage(),iv);
								picViews.add(iv);
							}
							// The adapter already holds picViews, so filling the list and calling
							// notifyDataSetChanged is enough to show the new pages.
							initIndicators(picViews);
							pagerAdapter.setData(bean);
							pagerAdapter.notifyDataSetChanged();
							break;
						case 9000:
							AlertUtils.showConfirmAlert(
									OnlineRetailersActivity.this, "提示",
									bean.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(
									OnlineRetailersActivity.this, "提示",
									bean.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						AlertUtils.showConfirmAlert(OnlineRetailersActivity.this, "提示", "请检查您的网络状况");
					}

				});


		
	}

	// Advances the banner to the next picture every 6 seconds, wrapping around.
	private void runViewpagerTask() {
		Timer time = new Timer();
		time.schedule(new TimerTask() {

			@Override
			public void run() {
				currentIndex++;
				Message msg = new Message();
				msg.what = -1;
				if (currentIndex >= picViews.size()) {
					currentIndex = 0;
				}
				msg.obj = currentIndex;
				handler.sendMessage(msg);

			}
		}, 0, 6000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Stays null for ids not listed below, so clicks on other views start nothing here once
		// BaseActivity has handled them.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.meituanntg:
			intent = new Intent(this, CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("http://r.union.meituan.com/url/visit/?a=1&key=YOUR_UNION_KEY&url=http%3A%2F%2Fi.meituan.com?",this , sp));
			intent.putExtra("title", "美团团购");
			break;
		case R.id.maoyandy:
			intent = new Intent(this, CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("http://r.union.meituan.com/url/visit/?a=1&key=YOUR_UNION_KEY&url=http%3A%2F%2Fm.maoyan.com?",this , sp));
			intent.putExtra("title", "猫眼电影");
			break;
		case R.id.meituanwm:
			intent = new Intent(this, CebWebviewActivity.class);
			intent.putExtra("path", CommonUtils.getHost("http://i.waimai.meituan.com/?utm_source=YOUR_SOURCE_ID?",this , sp));
			intent.putExtra("title", "美团外卖");
			break;
		}
		if (null != intent) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_online_retailers);
		setTitleText("电商");
		showLeftButton();
		// Runs after setContentLayout because it looks up the pager, and later the indicator
		// group, in that layout.
		initWidgetReference();

	}

}
