/*
 * Runs the home screen: it sets up the title bar, asks about network location, loads the ad
 * carousel, notices and version info, and routes taps to other screens. onCreate styles the bar
 * buttons and shows the location prompt when the preference asks for it. It then posts a delayed
 * location start, wires click targets and starts the version check. Each onResume rereads shared
 * preferences (sp) to set the title, city label and notice text, and reloads the ads into
 * picViews, the pager adapter and the radio indicator. Fixes from the AMap proxy land in
 * getLat/getLng and feed the sale/rent page URL; location stops on pause and destroy.
 */
package com.pellevel.ceblife.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.LocationSource;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.communityService.CommunityServiceActivity;
import com.pellevel.ceblife.activity.finance.FinanceMarketActivity;
import com.pellevel.ceblife.activity.online.OnlineRetailersActivity;
import com.pellevel.ceblife.activity.user.UserBascInfoActivity;
import com.pellevel.ceblife.activity.user.UserCenterActivity;
import com.pellevel.ceblife.activity.user.UserLoginActivity;
import com.pellevel.ceblife.bean.AdBean;
import com.pellevel.ceblife.bean.CityBean;
import com.pellevel.ceblife.bean.NoticeBean;
import com.pellevel.ceblife.bean.VersionBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.DebugHelper;
import com.pellevel.ceblife.utils.DownLoadService;
import com.pellevel.ceblife.views.CustomViewPager;
import com.pellevel.ceblife.views.MyPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HandlerLeak is suppressed because handler is a non-static anonymous Handler that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class CebMainActivity extends BaseActivity implements
		AMapLocationListener, LocationSource {

	/**
	 * 广告条pageView适配器
	 */
	MyPagerAdapter pagerAdapter = null;
	/**
	 * Created in initWidgetReference; it gets its adapter only after the first successful ad
	 * response.
	 */
	CustomViewPager viewpager = null;
	/**
	 * Receives the joined notice titles in requestNoticeData and is blanked in onResume when no
	 * user is logged in.
	 */
	Button btnNotice = null;

	/**
	 * Shared by the ad request, the adapter, the indicator setup and the timer task. It is cleared
	 * and refilled on each ad response, so the page count always matches the latest response.
	 */
	ArrayList<ImageView> picViews = new ArrayList<ImageView>();
	/**
	 * Reset to -1 at the start of every ad request.
	 */
	private int adIndex = -1;

	/**
	 * Time of the last back press that showed the exit toast. Its starting value of 0 makes the
	 * first press always show the toast.
	 */
	private long exitTime = 0;

	/**
	 * Runs on the main thread. What 1001 starts location and is posted 500 ms after onCreate. What
	 * -1 moves the pager to the page index in obj; the timer sends it from a background thread,
	 * which is why page changes go through this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: {// 定位
				initLocation();
				break;
			}

			case -1: {
				// obj is always the boxed Integer index set by the timer task.
				viewpager.setCurrentItem((Integer) msg.obj);
				break;
			}

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById or bar button call below.
		setContentLayout(R.layout.activity_ceb_main);

		showRightButton();
		showLeftButton();
		setLeftButtonBg(R.drawable.back);
		// The left button is made as wide as its text and as tall as the bar, with a 4 px left
		// margin. The cast assumes its parent is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLeftButton()
				.getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		params.leftMargin = 4;
		getLeftButton().setLayoutParams(params);
		getLeftButton().setGravity(Gravity.CENTER);
		showLeftCityChooseButton();

		// Clears the right button's right margin; the cast assumes its parent is a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getRigButton()
				.getLayoutParams();
		layoutParams.rightMargin = 0;
		getRigButton().setLayoutParams(layoutParams);

		// The key defaults to true, so the prompt appears on first launch. It is set to false
		// before the dialog shows, so the prompt returns only if the checkbox handler later sets
		// it back to true.
		if (sp.getBoolean("check_local_forever", true)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("check_local_forever", false);
			editor.commit();
			AlertUtils.showCheckAlert(this, "提示", "邻里家园客户端温馨提示,该功能会\n根据网络获取您当前的地理位置信息",
					"确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting saves the choice for later launches and starts location at
							// once, without waiting for the delayed message.
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("need_get_local", true);
							editor.commit();
							initLocation();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining saves false, so later launches skip the delayed location
							// start.
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("need_get_local", false);
							editor.commit();
							dialog.dismiss();
						}
					}, new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checked means do not ask again. Unchecked restores true, so the next
							// onCreate shows the prompt again.
							if (isChecked) {
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean("check_local_forever", false);
								editor.commit();
							} else {
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean("check_local_forever", true);
								editor.commit();
							}
						}
					});
		}
		// Uses the choice saved on an earlier run. A choice made in the dialog above does not post
		// this message.
		if (sp.getBoolean("need_get_local", false)) {
			Message message = new Message();
			message.what = 1001;
			handler.sendMessageDelayed(message, 500);
		}
		// Runs whether or not the prompt was shown, so the views exist before onResume uses
		// btnNotice and the pager.
		initWidgetReference();
	}

	/**
	 * 退出当前应用程序
	 */
	private void exit() {
		// Two back presses within 2000 ms quit. Example: a press at t=10000 shows the toast and
		// stores 10000; a press at 11500 differs by 1500, so the app exits. A press at 12500
		// instead differs by 2500 and shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showToast("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// After finish, the process is killed and the VM exited, so nothing from this app
			// keeps running.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * setup radiogroup relation with viewpager
	 */
	final void initIndicators(final ArrayList<ImageView> picViews) {
		// Rebuilds the indicator from scratch: one RadioButton per image, with the first checked
		// when there is any. This keeps it in step with the latest ad list.
		final RadioGroup group = (RadioGroup) findViewById(R.id.indicator);
		group.removeAllViews();
		for (int i = 0; i < picViews.size(); i++) {
			RadioButton btn = (RadioButton) getLayoutInflater().inflate(
					R.layout.customer_indicator, group, false);
			group.addView(btn);
		}
		if (picViews.size() > 0) {
			((RadioButton) group.getChildAt(0)).setChecked(true);
		}
		// Maps the selected page to the radio child at the same index. This relies on the group
		// and the pager being built from the same picViews, so their counts match.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				// 设置ViewPager当前页时，RadioGroup自动切换要选中的RadioButton
				((RadioButton) group.getChildAt(pos)).setChecked(true);
			}
		});
	}

	final void initLocation() {
		// Requests location data from the network-based "lbs" provider with this activity as
		// listener, then turns GPS off. The proxy is stored so stopLocation can remove and destroy
		// it.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);

		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * Holds -1.0 until a fix with error code 0 arrives. onClick treats -1 as "no location" and
	 * sends an empty string.
	 */
	private Double getLng = -1.0;// 当前位置的经度
	private Double getLat = -1.0;// 当前位置的纬度

	/**
	 * The fee popup is built once on first use and only shown again on later calls.
	 */
	PopupWindow pop;
	EditText etName, etPhone;
	private EditText etAddr;

	/**
	 * Builds the popup and its fields only when pop is null, then always shows it at the bottom of
	 * the content view.
	 */
	private void initPop() {
		if (pop == null) {
			pop = CommonUtils.getPopupWindow(this, R.layout.manage_fee_alert,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Lets the keyboard open for the text fields and resizes the window so the fields stay
			// visible.
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			((LinearLayout) pop.getContentView().findViewById(R.id.root_pop))
					.setOnClickListener(this);
			etName = (EditText) pop.getContentView().findViewById(
					R.id.et_close_name);
			etPhone = (EditText) pop.getContentView().findViewById(
					R.id.et_close_phone);
			etAddr = (EditText) pop.getContentView().findViewById(
					R.id.et_close_addr);
			pop.getContentView().findViewById(R.id.btn_close_login)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checks in order: trimmed name, trimmed phone, phone format via
							// isMobileNO on the untrimmed text, then trimmed address. The first
							// failure shows a toast and stops. Only when all pass is the request
							// sent and the popup dismissed.
							if (TextUtils.isEmpty(etName.getText().toString()
									.trim())) {
								showToast("请输入物业联系人");
							} else if (TextUtils.isEmpty(etPhone.getText()
									.toString().trim())) {
								showToast("请输入联系电话");
							} else if (!CommonUtils.isMobileNO(etPhone
									.getText().toString())) {
								showToast("手机号错误，请核对后重新输入.");
							} else if (TextUtils.isEmpty(etAddr.getText()
									.toString().trim())) {
								showToast("请输入办公地点");
							} else {
								requestManageFeeData();
								pop.dismiss();
							}
						}
					});
		}
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Registers this activity as the click listener for the feature entries and the notice area,
	 * so every tap reaches onClick. It then starts the version check, which happens once per
	 * onCreate.
	 */
	private void initWidgetReference() {

		((TextView) findViewById(R.id.finance_center)).setOnClickListener(this);
		((TextView) findViewById(R.id.CommunityService)).setOnClickListener(this);
		((TextView) findViewById(R.id.onlineshop)).setOnClickListener(this);
		((TextView) findViewById(R.id.btnSaleRent)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_home_notice_container))
				.setOnClickListener(this);
		btnNotice = ((Button) findViewById(R.id.btnNoticeList));

		// The adapter wraps the picViews list itself, so later clear and add calls on that list
		// are what the pager sees.
		pagerAdapter = new MyPagerAdapter(picViews, this);
		viewpager = (CustomViewPager) findViewById(R.id.viewpager);
		viewpager.removeAllViews();
		requestVersionData();

	}

	/**
	 * 广告数据请求
	 */
	private void requestAdData() {
		// Runs on every onResume. Clearing the list and notifying first makes the pager drop old
		// pages while the new request is in flight.
		adIndex = -1;

		picViews.clear();
		pagerAdapter.notifyDataSetChanged();

		// An unset communityId is sent as an empty value.
		HttpRequestHelper.get("http://www.neighbor-hub.example/eliveapi/ad/adList.json"
				+ "?position=1&communityId="
				+ sp.getString("communityId", ""), this,
				new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						AlertUtils.showConfirmAlert(CebMainActivity.this,
								"提示", "获取数据失败,请稍后再试");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// The body is decoded with the platform default charset.
						String json = new String(responseBody);
						AdBean bean = CommonUtils.getJsonToBean(json,
								AdBean.class);
						// respCode is parsed as an int, so "0000" and "0" both reach case 0. 9000
						// and every other code show the server's message; a non-numeric code
						// throws NumberFormatException.
						switch (Integer.parseInt(bean.getRespCode())) {

						case 0: {
							// Cleared again because two overlapping requests, such as from quick
							// resumes, could otherwise both append their images.
							picViews.clear(); // 只留最后一次应答的图片
							for (int index = 0; index < bean.getAds().size(); index++) {
								ImageView imgView = new ImageView(
										CebMainActivity.this);
								imgView.setScaleType(ImageView.ScaleType.FIT_XY);
								// ImageLoader fills each view asynchronously, so pages may appear
								// blank until their image arrives.
								ImageLoader.getInstance().displayImage(
										bean.getAds().get(index).getImage(),
										imgView);
								picViews.add(imgView);

							}

							// The indicator is rebuilt before setAdapter, so the page-change
							// listener finds a radio for every page.
							initIndicators(picViews);

							pagerAdapter.setData(bean);

							// Setting the adapter again on each response resets the pager to its
							// first page.
							viewpager.setAdapter(pagerAdapter);
							pagerAdapter.notifyDataSetChanged();

							break;
						}

						case 9000: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						default: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						}

					}
				});

	}

	/**
	 * Holds the carousel timer created by runViewpagerTask.
	 */
	private Timer timer = null;

	/**
	 * 请求城市列表
	 * 
	 */
	private void requestCityList() {
		// The loading dialog is dismissed in both callbacks before any alert or navigation.
		final Dialog customLoadingDialog = CommonUtils.getCustomLoadingDialog(
				this, "正在获取城市列表...");
		customLoadingDialog.show();

		HttpRequestHelper.post("http://www.neighbor-hub.example/eliveapi/city/cityList.json?",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int paramInt,
							Header[] paramArrayOfHeader, byte[] paramArrayOfByte,
							Throwable paramThrowable) {
						customLoadingDialog.dismiss();
						AlertUtils.showConfirmAlert(CebMainActivity.this,
								"提示", "请检查网络连接");
					}

					@Override
					public void onSuccess(int paramInt,
							Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
						customLoadingDialog.dismiss();
						String json = new String(paramArrayOfByte);
						Log.d("alex sample", json);
						// Parsed with Gson directly. Unlike the other requests, success needs a
						// non-null bean, a non-null city list and respCode exactly equal to the
						// string "0000".
						CityBean bean = new Gson().fromJson(json,
								CityBean.class);

						if (bean == null || bean.getCityBeans() == null
								|| !bean.getRespCode().equals("0000")) {
							// When parsing gave null, a fixed failure text is shown; otherwise the
							// server's message is shown.
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean == null ? "获取数据失败,请稍后再试" : bean.getRespMsg());
							return;
						}

						Intent intent = new Intent(CebMainActivity.this,
								CityChooseActivity.class);
						// The whole parsed bean goes to the chooser as an extra, so CityBean must
						// be Serializable or Parcelable.
						intent.putExtra("cityBean", bean);
						startActivity(intent);
					}
				});
	}

	/**
	 * 请求物业费数据
	 */
	final void requestManageFeeData() {

		// Reads the three popup fields, so it must only run after initPop has created them. The
		// values are trimmed, unlike the phone format check.
		RequestParams params = new RequestParams();

		params.put("manageLinkMan", etName.getText().toString().trim());
		params.put("linkPhone", etPhone.getText().toString().trim());
		params.put("workStie", etAddr.getText().toString().trim());

		HttpRequestHelper.post("http://www.neighbor-hub.example/eliveapi/payment/addmanagePayment.json?", params,
				this, new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						AlertUtils.showConfirmAlert(CebMainActivity.this,
								"提示", "获取数据失败,请稍后再试");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String json = new String(responseBody);
						NoticeBean bean = CommonUtils.getJsonToBean(json,
								NoticeBean.class);
						// Code 0 shows the acceptance message; 9000 and every other code show the
						// server's message.
						switch (Integer.parseInt(bean.getRespCode())) {
						case 0:

							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", "谢谢", "受理成功, 待物业同意后开通.");
							break;

						case 9000: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						default: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						}

					}
				});

	}

	private void requestNoticeData() {

		// Always asks for the first page of 10 notices. communityId is added only when set, and
		// onResume calls this only in that case.
		RequestParams params = new RequestParams();

		params.put("pageSize", 10);
		params.put("page", 1);
		if (!TextUtils.isEmpty(sp.getString("communityId", ""))) {
			params.put("communityId", sp.getString("communityId", ""));
		}
		HttpRequestHelper.post("http://www.neighbor-hub.example/eliveapi/community/getNoticeList.json?", params,
				this, new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						AlertUtils.showConfirmAlert(CebMainActivity.this,
								"提示", "获取数据失败,请稍后再试");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String json = new String(responseBody);
						final NoticeBean bean = CommonUtils.getJsonToBean(
								json, NoticeBean.class);
						switch (Integer.parseInt(bean.getRespCode())) {
						case 0: {
							String title = "";
							// Joins all titles, each prefixed with four spaces, into one string
							// for the button. Example: titles A and B give "    A    B"; an empty
							// list gives "".
							for (int i = 0; i < bean.getNoticeList().size(); i++) {
								title += "    "
										+ bean.getNoticeList().get(i)
												.getNoticeTitle();
							}
							btnNotice.setText(title);

							break;
						}

						case 9000: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						default: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						}

					}
				});

	}

	/**
	 * 版本升级请求
	 */
	private void requestVersionData() {

		// Sends the installed version and the OS name so the server can decide whether an upgrade
		// is offered.
		RequestParams params = new RequestParams();

		params.put("versionNo", CommonUtils.getVersion(this));
		params.put("osName", "android");
		HttpRequestHelper.post("http://www.neighbor-hub.example/eliveapi/version/getVersion.json?", params,
				this, new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						AlertUtils.showConfirmAlert(CebMainActivity.this,
								"提示", "获取数据失败,请稍后再试");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String json = new String(responseBody);
						final VersionBean bean = CommonUtils.getJsonToBean(
								json, VersionBean.class);
						switch (Integer.parseInt(bean.getRespCode())) {
						case 0: {
							// 版本升级
							switch (Integer.parseInt(bean.getForceUpgrade())) {
							case 1: {

								AlertUtils.showConfirmAlert(
										CebMainActivity.this,
										"提示",
										"当前有新版更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Each confirm creates a new DownLoadService for the
												// server-supplied upgrade URL and starts it.
												DownLoadService downLoadService = new DownLoadService(
														bean.getUpgradeUrl(),
														CebMainActivity.this);
												downLoadService.startDownLoad();
											}
										});
								break;
							}

							case 3: {

								AlertUtils.showAlert(CebMainActivity.this,
										"提示", "当前有新版更新", "取消", "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 这里执行确定的逻辑
												dialog.dismiss();
												DownLoadService downLoadService = new DownLoadService(
														bean.getUpgradeUrl(),
														CebMainActivity.this);
												downLoadService.startDownLoad();

											}
										});

								break;
							}

							default:
								break;
							}

							break;
						}

						case 9000: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						default: {
							AlertUtils.showConfirmAlert(CebMainActivity.this,
									"提示", bean.getRespMsg());
						}
							break;

						}

					}
				});

	}

	/**
	 * Next carousel page. It is written by the timer thread and wraps within picViews.size().
	 */
	int viewPagerIndex = 0;

	/**
	 * Each call creates a new Timer. The first tick comes after 6 s and then one every 6 s; each
	 * tick advances the index, wraps it to 0 at the page count and posts it to handler. Example
	 * with 3 images: 1, 2, 0, 1, …
	 */
	private void runViewpagerTask() {
		// 起一个定时器用来 timer
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				viewPagerIndex++;
				Message m = new Message();
				m.what = -1;
				if (viewPagerIndex >= picViews.size()) {
					viewPagerIndex = 0;
				}
				m.obj = viewPagerIndex;
				handler.sendMessage(m);
			}
		};
		timer.schedule(task, 6000, 6000);// 每6s执行一次
	}

	/**
	 * Shared by initLocation, activate, stopLocation and deactivate; null means no location
	 * request is active.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Removes this listener before destroying the proxy, then nulls the field so activate will
	 * create a fresh one.
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * Only a back key down is taken over. Returning without calling super skips the default back
	 * handling, so leaving goes through exit's double-press rule.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键时两次确认退出
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This platform callback does nothing; AMap results arrive through the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		// The error code is logged for any non-null result. Coordinates are stored only when it is
		// 0; otherwise the previous values or the -1 sentinels stay.
		if (aLocation != null)
			DebugHelper.writeLog("定位回调代码", aLocation.getAMapException()
					.getErrorCode() + "");
		if (aLocation != null
				&& aLocation.getAMapException().getErrorCode() == 0) {

			getLat = aLocation.getLatitude();
			getLng = aLocation.getLongitude();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/*
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Starts continuous updates every 2000 ms or 10 m only when no proxy is active; a repeat
		// call just replaces the stored listener.
		mListener = listener;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy
					.requestLocationUpdates(
							"lbs", 2000, 10, this);
		}
	}

	/*
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Same teardown as stopLocation.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops whenever the screen leaves the foreground, including a one-shot request
		// from onCreate that has not yet produced a fix.
		stopLocation();
	}

	@Override
	protected void onResume() {
		// Without a userId the notice text is blanked and the default title used. With a userId
		// but no communityId only the title is set. With both, notices are fetched and the
		// community name becomes the title.
		if (!TextUtils.isEmpty(sp.getString("userId", ""))) {
			if (!TextUtils.isEmpty(sp.getString("communityId", ""))) {// 有小区Id，开始请求最新的公告列表数据
				requestNoticeData();
				setTitleText(sp.getString("communityName", ""));
			} else {
				setTitleText("邻里家园");
			}
		} else {// 用户未登录
			btnNotice.setText("");
			setTitleText("邻里家园");
		}
		// The city label gets a leading space and falls back to a fixed city name when none is
		// saved.
		if (!TextUtils.isEmpty(sp.getString("cityName", ""))) {
			setLeftText(" " + sp.getString("cityName", ""));
		} else {
			setLeftText(" " + "北京");
		}
		// Ads reload on every resume, so a community change made on another screen shows on
		// return.
		requestAdData();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
	}

	/**
	 * Each case either builds an intent, started once at the end, or only shows a toast or sends a
	 * request and leaves intent null.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		case R.id.left_btn: {
			// The chooser opens only after the city list request succeeds.
			requestCityList();
			break;
		}

		case R.id.btnSaleRent: {
			// Requires a saved cityId. Coordinates still at -1 are sent as empty strings; a fix
			// such as longitude 116.0 is sent as "116.0".
			if (!TextUtils.isEmpty(sp.getString("cityId", ""))) {
				intent = new Intent(this, CebWebviewActivity.class);
				intent.putExtra(
						"path",
						CommonUtils.getHost("http://www.neighbor-hub.example/elive-h5/house_sell.html?",
								this, sp, getLng.doubleValue() == -1 ? ""
										: getLng + "", getLat.doubleValue() == -1 ? ""
										: getLat + ""));
			} else {
				Toast.makeText(this, "请选择您所在的城市", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case R.id.CommunityService: {
			intent = new Intent(this, CommunityServiceActivity.class);
			break;
		}

		case R.id.finance_center: {
			intent = new Intent(this, FinanceMarketActivity.class);
			break;
		}

		case R.id.onlineshop: {
			intent = new Intent(this, OnlineRetailersActivity.class);
			break;
		}

		case R.id.root_pop: {
			// Tapping the popup's root area closes it.
			pop.dismiss();
			break;
		}

		case R.id.right_btn:{
			// Without a userId this opens login; otherwise it opens the user center.
			if (TextUtils.isEmpty(sp.getString("userId", ""))) {
				intent = new Intent(this, UserLoginActivity.class);
			} else {
				intent = new Intent(this, UserCenterActivity.class);
			}
			break;
		}
			
		case R.id.ll_home_notice_container: {
			// No userId opens login. A userId without communityId opens basic info with
			// completeUserInfo true. Otherwise the web view opens the page URL built by getHost
			// from sp. The cases below repeat this check with other pages.
			if (TextUtils.isEmpty(sp.getString("userId", ""))) {
				intent = new Intent(this, UserLoginActivity.class);
			} else {
				if (TextUtils.isEmpty(sp.getString("communityId", ""))) {
					intent = new Intent(this, UserBascInfoActivity.class);
					intent.putExtra("completeUserInfo", true);
				} else {
					intent = new Intent(this, CebWebviewActivity.class);
					intent.putExtra(
							"path",
							CommonUtils.getHost("http://www.neighbor-hub.example/elive-h5/my_community.html?",
									this, sp));
				}
			}
			break;
		}

		case R.id.btnNoticeList: {
			// Same login and community check, opening the notice list page.
			if (TextUtils.isEmpty(sp.getString("userId", ""))) {
				intent = new Intent(this, UserLoginActivity.class);
			} else {
				if (TextUtils.isEmpty(sp.getString("communityId", ""))) {
					intent = new Intent(this, UserBascInfoActivity.class);
					intent.putExtra("completeUserInfo", true);
				} else {
					intent = new Intent(this, CebWebviewActivity.class);
					intent.putExtra(
							"path",
							CommonUtils.getHost("http://www.neighbor-hub.example/elive-h5/notice_list.html?",
									this, sp));
				}
			}
			break;
		}

		case R.id.btnLifeCharge: {
			// Same check, opening the payment items page.
			if (TextUtils.isEmpty(sp.getString("userId", ""))) {
				intent = new Intent(this, UserLoginActivity.class);
			} else {
				if (TextUtils.isEmpty(sp.getString("communityId", ""))) {
					intent = new Intent(this, UserBascInfoActivity.class);
					intent.putExtra("completeUserInfo", true);
				} else {
					intent = new Intent(this, CebWebviewActivity.class);
					intent.putExtra(
							"path",
							CommonUtils.getHost("http://www.neighbor-hub.example/elive-payment-api/webview/paymentItems.jsp?",
									this, sp));
				}
			}
			break;
		}

		case R.id.btnLifeAround: {
			// Same check, opening the home page in the web view.
			if (TextUtils.isEmpty(sp.getString("userId", ""))) {
				intent = new Intent(this, UserLoginActivity.class);
			} else {
				if (TextUtils.isEmpty(sp.getString("communityId", ""))) {
					intent = new Intent(this, UserBascInfoActivity.class);
					intent.putExtra("completeUserInfo", true);
				} else {
					intent = new Intent(this, CebWebviewActivity.class);
					intent.putExtra(
							"path",
							CommonUtils.getHost("http://www.neighbor-hub.example/elive-h5/home_page.html?",
									this, sp));
				}
			}
			break;
		}

		case R.id.btnCommunityForum: {
			// Same check, opening the rental page.
			if (TextUtils.isEmpty(sp.getString("userId", ""))) {
				intent = new Intent(this, UserLoginActivity.class);
			} else {
				if (TextUtils.isEmpty(sp.getString("communityId", ""))) {
					intent = new Intent(this, UserBascInfoActivity.class);
					intent.putExtra("completeUserInfo", true);
				} else {
					intent = new Intent(this, CebWebviewActivity.class);
					intent.putExtra(
							"path",
							CommonUtils.getHost("http://www.neighbor-hub.example/elive-h5/residential_rental.html?",
									this, sp));
				}
			}
			break;
		}

		case R.id.btnCommunity: {
			// Same check, opening the community store page.
			if (TextUtils.isEmpty(sp.getString("userId", ""))) {
				intent = new Intent(this, UserLoginActivity.class);
			} else {
				if (TextUtils.isEmpty(sp.getString("communityId", ""))) {
					intent = new Intent(this, UserBascInfoActivity.class);
					intent.putExtra("completeUserInfo", true);
				} else {
					intent = new Intent(this, CebWebviewActivity.class);
					intent.putExtra(
							"path",
							CommonUtils.getHost("http://www.neighbor-hub.example/elive-h5/community_store.html?",
									this, sp));
				}
			}
			break;
		}

		default:
			break;
		}

		// Cases that only showed a toast or sent a request leave intent null, so nothing is
		// started.
		if (intent != null) {
			startActivity(intent);
		}
	}

}
