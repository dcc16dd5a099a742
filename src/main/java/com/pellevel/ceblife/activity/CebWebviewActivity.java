/*
 * Hosts a WebView that opens the page given in the "path" extra and sends every link through
 * handleProtocolUrl. That method either finishes the screen, opens the dialer, SMS or an image
 * picker, or loads the link after pushing the page being left onto loadHistoryUrls. Each finished
 * page goes through judgeSpecialURL, which acts only when the screen started without a title: it
 * shows the title bar and sets the flags that handleBackClick reads to decide how far back to go.
 * Both the back key and the left title button use this app-kept history instead of the WebView's
 * own. Picked or cropped images come back in onActivityResult, are uploaded as Base64, and the
 * returned link is passed to the page's sendImgLink function.
 */
package com.pellevel.ceblife.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.bean.CardTypeBean;
import com.pellevel.ceblife.bean.ImageUploadBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.BASE64Encoder;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.DebugHelper;
import com.pellevel.ceblife.utils.GetImageUtil;
import com.pellevel.ceblife.views.WebTopTipAdapter;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(11)
@SuppressWarnings("deprecation")
public class CebWebviewActivity extends BaseActivity {
	/**
	 * MIME type for image picking; startPhotoZoom uses the same literal value.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * PHOTORESOULT (3) is the request code for the crop result, so it must differ from
	 * CAMERA_WITH_DATA and PHOTO_PICKED_WITH_DATA.
	 */
	public static final int NONE = 0;
	/**
	 * 照相获取图片
	 */
	public static final int PHOTOHRAPH = 1;
	/**
	 * 缩放
	 */
	public static final int PHOTOZOOM = 2;
	/**
	 * 结束处理
	 */
	public static final int PHOTORESOULT = 3;

	/**
	 * Loading dialog for id 1, built once in onCreateDialog and reused on every page start.
	 */
	private Dialog dialog;
	WebView web;
	/**
	 * Request codes that onActivityResult switches on, one per way of getting an image.
	 */
	private static final int CAMERA_WITH_DATA = 1001;
	private static final int PHOTO_PICKED_WITH_DATA = 1002;

	/**
	 * Last decoded or cropped image; requestImageUploadData adds an image to the request only when
	 * this is non-null.
	 */
	private Bitmap bitMap = null;

	private boolean titlebarIsHided = false; // 标题栏是否被隐藏了
	/**
	 * App-kept back stack: each in-app navigation pushes the URL that was showing before it, and
	 * the stack is cleared whenever a home page finishes loading.
	 */
	ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	private boolean needLoadHomeWebPage = false; // 如果是true，recall返回按钮的时候一次性返回首页网页
	/**
	 * Set together with the payment titles; handleBackClick reads it to re-hide the title bar on a
	 * plain pop.
	 */
	private boolean payWebToOtherWeb = false;
	
	/**
	 * Holds the last fully loaded URL, so handleProtocolUrl pushes the page being left, not the
	 * link being opened.
	 */
	String lastUrl = "";

	private LinearLayout web_top_tip_llt;
	ListView web_top_tip_lv;
	PopupWindow pop;
	WebTopTipAdapter webTopTipAdapter;
	/**
	 * Mirrors the visibility of web_top_tip_llt; only showBankCardNumber and hideBankCardNumber
	 * change the two together.
	 */
	boolean web_top_tip_isShowing = false;
	
	private int historyPosition = -1;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_webview);
		
		web_top_tip_llt = (LinearLayout)findViewById(R.id.web_top_tip_llt);
		web_top_tip_lv = (ListView)findViewById(R.id.web_top_tip_lv);
		
 		// A missing or empty title puts the screen in hidden-title mode, and judgeSpecialURL does
 		// nothing outside that mode.
 		if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			hideTitlebar();
			titlebarIsHided = true;
		} else {
			showLeftButton();
			setTitleText(getIntent().getStringExtra("title"));
			titlebarIsHided = false;
		}

		web = (WebView) findViewById(R.id.web);
		web.getSettings().setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		web.getSettings().setBuiltInZoomControls(true); // 设置是否启动内置的缩放控件。
		web.getSettings().setJavaScriptEnabled(true); // 设置启用或禁用Webview中的JavaScript脚本执行
		web.getSettings().setDomStorageEnabled(true);// 启用DOM storage API
		web.getSettings().setDatabaseEnabled(true);// 开启数据库形式

		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// The path extra is also compared in onPageFinished to reset history and reloaded by
		// handleBackClick when needLoadHomeWebPage is set.
		DebugHelper.writeLog(getIntent().getStringExtra("path"));
		web.loadUrl(getIntent().getStringExtra("path"));
		lastUrl = getIntent().getStringExtra("path");
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Returning true stops the WebView from showing its own alert, and cancel releases
				// the page's blocked alert() at once instead of waiting for the native dialog to
				// close.
				AlertUtils.showConfirmAlert(CebWebviewActivity.this, "提示", message);
				result.cancel(); // 让webview接着执行
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result); // WebView自己的对话框回复页面
			}
		});
		
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never follows a link by itself;
				// handleProtocolUrl loads ordinary links explicitly so they can be recorded in
				// history, and an empty URL is dropped.
				if (url != null && (url.length() != 0 ))  {
					handleProtocolUrl(view, url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				DebugHelper.writeLog("加载开始", url);
				
				//跳转网页或者返回键返回时将顶部的银行卡提示框隐藏
				if( web_top_tip_isShowing){
					hideBankCardNumber();
				}
				
				// showDialog on a finishing activity can throw, so it is skipped then and any
				// other failure is only printed.
				if (isFinishing() == false){
					try {
						showDialog(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DebugHelper.writeLog("加载完成", url);
				// Updated only here, so a link clicked before the page finishes pushes the
				// previous finished URL.
				lastUrl = url;
				
 					// On the start page or the listed home pages, both the WebView history and the
 					// app stack are cleared, so the next back press finds an empty stack and
 					// onKeyDown lets the activity close.
 					if (url.equals(getIntent().getStringExtra("path")) || 
 						url.startsWith("http://www.portal.example/elive-h5/my_community.html?") ||
 						url.equals("http://m.ehaoyao.com/webindex.do?method=index&fd_uuid=mobile")) {
 						web.clearHistory();
 						loadHistoryUrls.clear();
 					} 
 					for (int i = 0; i < loadHistoryUrls.size(); i++) {
 						DebugHelper.writeLog("回退栈",loadHistoryUrls.get(i));
 					}     
				
				//判断是否为特殊链接，如果是的话，则显示标题栏，为返回按钮添加事件等
				judgeSpecialURL(url);


				try {
					// If showDialog was skipped or failed, dismissDialog can throw; the exception
					// is caught so judgeSpecialURL's work above is kept.
					dismissDialog(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
 	
 	/**
 	 * 处理协议头
 	 * @param view
 	 * @param url
 	 */
 	final void handleProtocolUrl(WebView view, String url){
 		 // about:blank is neither loaded nor pushed onto history.
 		 if (url.equals("about:blank")) {
			 return;
		 }
		
		// Query values such as mobile and msg are read from this map by the dial and SMS branches.
		HashMap<String, String> paramsMap = CommonUtils.handleUrlParams( url );
		Intent intent = null;
		if ( url.startsWith("elive://go?url=back") ) {
			finish();
		} else if ( url.startsWith("elive://go?url=telphone") ) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+paramsMap.get("mobile")));
		} else if ( url.startsWith("tel:") ){
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		} else if ( url.startsWith("elive://go?url=camera") ) {
			// Only opens the camera/album popup; the upload starts later from onActivityResult.
			initPop(); // 选择相机和相册
		} else if ( url.startsWith("elive://go?url=sms") ){
			Uri smsToUri = Uri.parse("smsto:"+paramsMap.get("mobile"));   
			intent = new Intent( android.content.Intent.ACTION_VIEW, smsToUri);   
			intent.putExtra("sms_body", paramsMap.get("msg"));     
		} else {
			DebugHelper.writeLog("开启新页面:", url);
			// Pushes the page being left; for example, clicking B while on A makes the stack end
			// with A, and handleBackClick later reloads A.
			loadHistoryUrls.add(lastUrl);
			view.loadUrl(url);
		}
		
		// Only the dial and SMS branches set an intent; the other branches act directly.
		if ( intent != null ){
			startActivity(intent);
		}
 	}
 	
 	
 	
 	
 	final void hideBankCardNumber(){
 		web_top_tip_llt.setVisibility(View.GONE);
 		web_top_tip_isShowing = false;
 	}
 	
 	private void initPop(){
 		// The popup is built once and reused; its listeners refer to the pop field, so it must
 		// stay assigned.
 		if (pop == null) {
 			pop = CommonUtils.getPopupWindow(this, R.layout.activity_webview_bottom_layout, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
 			
 			// 拍照
 			pop.getContentView().findViewById(R.id.pop_camera_paizhao).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doTakePhoto();
					pop.dismiss();
				}
			});
 			// 相册
 			pop.getContentView().findViewById(R.id.pop_camera_xiangce).setOnClickListener(new OnClickListener() {
 				@Override
 				public void onClick(View v) {
 					doSelectImageFromLoacal();
 					pop.dismiss();
 				}
 			});
 			// 取消
 			pop.getContentView().findViewById(R.id.pop_camera_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
 		}
 		// Shown anchored to the bottom of the activity's content view on every camera command.
 		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
 	}
 	
 	
 	/**
 	 * 判断是否为特殊链接，可能需要特殊化处理的链接
 	 * @param url
 	 */
 	final void judgeSpecialURL(String url){
		// The whole method does nothing when the screen started with a title, so the flags stay
		// false and handleBackClick takes the plain paths.
		if(titlebarIsHided){
			showTitlebar();
			showLeftButton();
			// Records that the bar was shown for this page so handleBackClick re-hides it on the
			// way back.
			isSpecialURL = true;
			if (url.startsWith("http://i.waimai.meituan.com")) {
				setTitleText("外卖");
			} else if (url.startsWith("http://m.maoyan.com")) {
				setTitleText("电影票");
			} else if (url.startsWith("http://i.meituan.com")) {
				setTitleText("团购");
			} else if(url.contains(".yeepay.com/paymobile/wap/redirect/bindpay")){
				setTitleText("支付");
				payWebToOtherWeb = true;
			} else if(url.contains(".yeepay.com/paymobile/query/pay/result")){ 
				setTitleText("支付结果");
				needLoadHomeWebPage = true;
				payWebToOtherWeb = true;
			} else if(url.contains(".yeepay.com/paymobile/query/pay/success") ){
				setTitleText("支付成功");
				needLoadHomeWebPage = true;
				payWebToOtherWeb = true;
			}  else if(url.contains(".yeepay.com/paymobile/error/systemerror")  ){
				// 支付系统异常
				setTitleText("支付失败");
				needLoadHomeWebPage = true;
				payWebToOtherWeb = true;
			} else if (url.startsWith("https://ok.yeepay.com/paymobile/wap/redirect/firstpay")) {
				setTitleText("支付");
				needLoadHomeWebPage = true;
				payWebToOtherWeb = true;
			} else if (url.contains(".yeepay.com/")) {
				setTitleText("支付");
				needLoadHomeWebPage = true;
				payWebToOtherWeb = true;
			} else if (url.contains("wap.paybank.example/") 	||
					url.contains("wap.paybank.example") 	||
					url.contains("203.0.113.160")) {
				// On the bank payment pages, the bound-card list is also fetched into the top
				// banner.
				requestCardQueryData();
				setTitleText("支付");
				needLoadHomeWebPage = true;
				payWebToOtherWeb = true;
			} else if (url.contains("http://www.portal.example/elive-h5/successful_order.html")) {
				// The order-success page hides the bar but still sets needLoadHomeWebPage, so back
				// reloads the start page.
				hideTitlebar();
				isSpecialURL = false;
				needLoadHomeWebPage = true;
				payWebToOtherWeb = false;
			} else if (url.startsWith("http://m.ecpic.com.cn/weixin/guangda/anjuC_gd.html")
					|| url.startsWith("http://m.ecpic.com.cn/app/v4/insure/insureGuangDa/anJuZongHeC.html")
					|| url.startsWith("http://m.ecpic.com.cn/weixin/guangda/anjuC_d.html")) {
				setTitleText("家庭财产险");
			} else if (url.startsWith("http://m.ecpic.com.cn/weixin/guangda/jiazhengguyong_gd.html")
					|| url.startsWith("http://m.ecpic.com.cn/app/v4/insure/insureGuangDa/jiaZhengGuYong.html")
					|| url.startsWith("http://m.ecpic.com.cn/weixin/guangda/jiazhengguyong_d.html")) {
				setTitleText("家庭保姆险");
			}else if (url.startsWith("http://liuxue.ef.com.cn")) {
				setTitleText("英孚游学");
			}else if (url.startsWith("http://bd.m.ayibang.com/cebbank/clean?f=cebbank")
					|| url.startsWith("http://bd.m.ayibang.com/appointment?f=cebbank")
					&& (url.contains("_clearing") || url.contains("_cleaning"))) { // 保洁服务
				// Because && binds tighter than ||, the condition reads first prefix ||
				// (appointment prefix && keyword): an appointment URL lands here only with a
				// matching keyword and otherwise goes on to the later branches.
				setTitleText("保洁服务");
			}else if (url.startsWith("http://bd.m.ayibang.com/cebbank/wash?f=cebbank")
					|| url.startsWith("http://bd.m.ayibang.com/appointment?f=cebbank")
					&& url.contains("project_wash_")) {
				setTitleText("洗护服务");
			}else if (url.startsWith("http://bd.m.ayibang.com/cebbank/furniture?f=cebbank")
					|| url.startsWith("http://bd.m.ayibang.com/appointment?f=cebbank")
					&& (url.contains("project_clean_glass") || url.contains("project_kitchen_clean")
						|| url.contains("project_washroom_clean") || url.contains("project_floor_wax")
						|| url.contains("project_sofa_clean"))) {
				setTitleText("家居保养");
			}else if (url.startsWith("http://bd.m.ayibang.com/cebbank/electrical?f=cebbank")
					|| url.startsWith("http://bd.m.ayibang.com/appointment?f=cebbank")
					&& url.contains("project_clean_")) {
				setTitleText("家电清洗");
			} else { // 默认情况
				// Any page not listed resets all flags, so a later back does a plain pop.
				hideTitlebar();
				isSpecialURL = false; 
				needLoadHomeWebPage = false;
				payWebToOtherWeb = false;
				// This page shows the bar but leaves isSpecialURL false, so handleBackClick will
				// not hide the bar again.
				if (url.startsWith("http://eqxiu.com/")) {
					setTitleText("新装");
					showTitlebar();
					showLeftButton();
				}
			}
			
			DebugHelper.writeLog("isSpecialURL", isSpecialURL+"");
			DebugHelper.writeLog("needLoadHomeWebPage", needLoadHomeWebPage+"");
			DebugHelper.writeLog("payWebToOtherWeb", payWebToOtherWeb+"");
		}
 	}
 	
 	/**
 	 * 查询银行卡列表，显示到充值界面里面
 	 */
 	private void requestCardQueryData(){
		// Sends the stored userId, or an empty string if none is stored.
		RequestParams params = new RequestParams();
		params.put("userBasicId", sp.getString("userId", ""));
		
		HttpRequestHelper.post("https://www.portal.example/eliveapi/card/queryBindCard.json?", params, this, new HttpResponseListener() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable error) {
				// On a failed request the banner is hidden so no stale card list is left showing.
				hideBankCardNumber();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				CardTypeBean cardqueryBean = CommonUtils.getJsonToBean(new String(res), CardTypeBean.class);
				// respCode must be numeric; a non-numeric code throws NumberFormatException from
				// parseInt.
				switch (Integer.parseInt(cardqueryBean.getRespCode())) {
				case 0: // 查询成功
					boolean leiShowTip = false;
					// The banner is shown only if it is not already showing, but the adapter is
					// replaced on every success.
					if(web_top_tip_isShowing == false){
						leiShowTip = true;
					} 
					if(leiShowTip){
						showBankCardNumber();
					}
					webTopTipAdapter = new WebTopTipAdapter(CebWebviewActivity.this, cardqueryBean.getBindCardList());
					web_top_tip_lv.setAdapter(webTopTipAdapter);
					break;
				// 9000 and every other non-zero code hide the banner and show the server's
				// message.
				case 9000: // 走下面
				default:
					hideBankCardNumber();
					AlertUtils.showConfirmAlert(CebWebviewActivity.this, "提示", cardqueryBean.getRespMsg());
					break;
				}
			}
		});
 	}
 
 	final void showBankCardNumber(){
 		web_top_tip_llt.setVisibility(View.VISIBLE);
 		web_top_tip_isShowing = true;
 	}
 	
 	/**
 	 * 选择本地图片
 	 */
 	final void doSelectImageFromLoacal(){
 		Intent intent1 = new Intent();  
		intent1.setType(IMAGE_UNSPECIFIED); // 设置文件类型  
		intent1.addCategory(Intent.CATEGORY_OPENABLE);  
		intent1.setAction(Intent.ACTION_GET_CONTENT);  

		// ACTION_PICK on the external images URI returns a content URI that onActivityResult
		// resolves to a file path through the DATA column.
		Intent intent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  

		// 开启一个带有返回值的Activity，请求码为PHOTO_PICKED_WITH_DATA  
		startActivityForResult(intent2, PHOTO_PICKED_WITH_DATA);
 	}
 	
 	
	/**
	 * 处理回退事件
	 */
	private void handleBackClick(){
		// Any back action first hides the card banner.
		if( web_top_tip_isShowing){ // 顶部的银行卡信息在展示，则过滤掉
			hideBankCardNumber();
		}
		
		// When the top entry is on the portal host, the page's own history goes back through
		// JavaScript and the entry is popped; for example, [home, portalA] becomes [home].
		if( loadHistoryUrls.size() > 0 &&loadHistoryUrls.get(loadHistoryUrls.size()-1).contains("http://www.portal.example/")){
			web.loadUrl("javascript:history.go(-1)");
			loadHistoryUrls.remove(loadHistoryUrls.size()-1);
		} else if (loadHistoryUrls.size() > 0) {

			// gotoWeb is the top entry; the branches below pop it only where they say so.
			String gotoWeb = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
			if (loadHistoryUrls.size()>= 1 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("url=http%3A%2F%2Fm.maoyan.com") ) { // 猫眼电影
				finish();
			} else if (loadHistoryUrls.size()>= 1 &&loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("url=http%3A%2F%2Fi.meituan.com") 
					|| gotoWeb.startsWith("http://i.waimai.meituan.com/home/wxr3wyyrpkev")){ // 美团外卖
				finish();
			} else if (gotoWeb.equals("http://eqxiu.com/mobile/index.html")){
				// 最多退三页,至少留下一页
				if (loadHistoryUrls.size() > 1) loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
				if (loadHistoryUrls.size() > 1) loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
				if (loadHistoryUrls.size() > 1) loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
				
				web.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			} else if( loadHistoryUrls.get(loadHistoryUrls.size()-1).contains(".yeepay.com")) {
				// Strips every trailing payment-host entry, finishes if nothing is left, and
				// otherwise drops up to two more while keeping one. For example, [home, list,
				// detail, pay1, pay2] becomes [home], which is then loaded.
				loadHistoryUrls.remove(loadHistoryUrls.size()-1); // 先移除
				while (loadHistoryUrls.size()>0 && loadHistoryUrls.get(loadHistoryUrls.size()-1).contains(".yeepay.com")) {
					loadHistoryUrls.remove(loadHistoryUrls.size()-1);
				}
				
				if (loadHistoryUrls.isEmpty()) {
					finish();
				}else {
					if(loadHistoryUrls.size()>=2){ // 再退两页,至少留下一页
						loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
					}
					if(loadHistoryUrls.size()>=2){
						loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
					}
					web.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1)); 
				}
			} else if(needLoadHomeWebPage){ // 首页
				// The stack is not cleared here; onPageFinished clears it when the finished URL
				// equals the path extra.
				web.loadUrl(getIntent().getStringExtra("path"));
				needLoadHomeWebPage = false;
			} else {
				if (payWebToOtherWeb && titlebarIsHided) {
					hideTitlebar();
				}
				// Loads the top entry and then pops it; lastUrl changes only when that load
				// finishes.
				web.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
				loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
			} 
			
			// Re-hides the bar after leaving a special page; judgeSpecialURL shows it again if the
			// page being returned to is special.
			if (titlebarIsHided && isSpecialURL) {
				hideTitlebar(); // 从新隐藏顶部的红条
				isSpecialURL = false;
			}
		} else {
			// An empty stack means there is nothing left to go back to, so the screen closes.
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left button follows the same back logic as the hardware key.
		case R.id.left_btn:{
			handleBackClick();
		} break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over only while the app stack has entries; otherwise the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && loadHistoryUrls.size() > 0) {
			handleBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 is the loading dialog that onPageStarted and onPageFinished show and dismiss.
		if (id == 1) {
			if (dialog == null) {
				dialog = CommonUtils.getCustomLoadingDialog(this, "数据正在加载中,请稍后...");
			}
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	private boolean isSpecialURL = false;

	/**
	 * 开启摄像头进行拍照
	 */
	protected void doTakePhoto() {
		try {
			// The camera writes the full photo to temp.jpg in the external storage root, the same
			// path onActivityResult reads back.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			 e.printStackTrace();
		}
	}

	/**
	 * When set, these file bytes are uploaded as they are instead of re-encoding bitMap; the
	 * gallery path sets them and the crop path clears them.
	 */
	private byte[] imageByte = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA: {
				// 照相获取图片
				String tempFileName = Environment.getExternalStorageDirectory() + "/temp.jpg";
				Uri uri = Uri.fromFile(new File(tempFileName));
				startPhotoZoom(uri);
			}
			break;
			case PHOTO_PICKED_WITH_DATA: {// 手机相册获取图片
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					// Decoding keeps bitMap non-null so the upload includes an image; the file
					// bytes are then read again through the path from the DATA column.
					bitMap = BitmapFactory.decodeStream(cr.openInputStream(uri));
					
					String[] columns = { MediaStore.Images.Media.DATA };  
					 Cursor cursor = managedQuery(uri, columns, null, null,null);  
					 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					 cursor.moveToFirst();  
					 String imagePath = cursor.getString(column_index);    
					 imageByte  = GetImageUtil.decodeBitmap( imagePath );
				} catch (FileNotFoundException e) {
					DebugHelper.writeLog(e);
					// Leaves the switch, so no upload is sent for an unreadable image.
					break; // 图片打不开就不上传
				}
				requestImageUploadData();
				break;
			}
			case PHOTORESOULT:
				// 处理结果
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The previous bitmap is recycled before it is replaced, to free its pixels.
					if (bitMap != null) {
						bitMap.recycle();
						bitMap = null;
					}
					bitMap = (Bitmap) extras.getParcelable("data");
					// Cleared so the upload encodes this cropped bitmap instead of bytes left over
					// from an earlier gallery pick.
					imageByte = null;
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				}
				requestImageUploadData();
				break;

			default:
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 200x200, returned inside the result intent instead
		// of written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	private void requestImageUploadData() {

		RequestParams params = new RequestParams();
		// With no bitmap the request is still sent, carrying only imageType.
		if (bitMap != null) {
			BASE64Encoder base64Encoder = new BASE64Encoder();
			String photoBase64 = "";
			// Original file bytes take precedence; otherwise the bitmap is re-encoded as PNG
			// before Base64.
			if (imageByte != null) {
				photoBase64 = base64Encoder.encode(imageByte);
			}else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				photoBase64 = base64Encoder.encode(baos.toByteArray());
			}
			
			
			params.put("imageFile", photoBase64);
		}
		params.put("imageType", "0");
		
		HttpRequestHelper.post("http://www.portal.example/eliveapi/file/uploadImage.json?", params, CebWebviewActivity.this, new HttpResponseListener() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable error) {
				AlertUtils.showConfirmAlert(CebWebviewActivity.this, "提示", "获取数据失败,请稍后再试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				ImageUploadBean imageUploadBean = CommonUtils.getJsonToBean(new String(res), ImageUploadBean.class);
				// Only code 0 passes the link to the page; any other numeric code shows the server
				// message.
				switch (Integer.parseInt(imageUploadBean.getRespCode())) {
				case 0:
					// JSONObject.quote wraps the URL in double quotes and escapes characters such
					// as quotes and backslashes, so it reaches sendImgLink as one valid JavaScript
					// string argument.
					web.loadUrl("javascript:sendImgLink(" + JSONObject.quote(imageUploadBean.getUrl()) + ")" );
					break;
				case 9000: // 走下面
				default:
					// 9000 and all other codes only show the server's message as a toast; the page
					// is not notified.
					showToast( imageUploadBean.getRespMsg() );
					break;
				}
			}
		});

	}
}
