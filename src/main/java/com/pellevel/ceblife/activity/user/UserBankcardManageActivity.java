/*
 * Lists the signed-in user's bound bank cards and leads to the add-card and card-detail screens.
 * Each onResume clears the rows and posts a query. On response code 0 the returned cards are
 * turned into maps and appended to the data list that the adapter renders through the from/to
 * pairs, and the list height is recomputed. The card count sets whether the empty-state image
 * shows and whether flag lets the user add another card. Tapping a row passes that card's fields
 * to UserBankcardDetailActivity.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pellevel.PellevelAdapter;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.CardTypeBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.ListViewUtils;
import com.pellevel.listener.AdapterPeculiarListener;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserBankcardManageActivity extends BaseActivity implements AdapterView.OnItemClickListener , AdapterPeculiarListener{

	ListView listView = null;
	PellevelAdapter adapter = null;
	/**
	 * The adapter renders this list, so the query callback and onResume change it in place rather
	 * than replacing it.
	 */
	List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Paired with to by index: bindCardStatus goes to tvDefaultcard, cardImg to ivCardbank,
	 * bankName to tvCardbank, cardTypeName to tvCardtype and bindCardNo to tvCardNo.
	 */
	private String[] from = {"bindCardStatus", "cardImg", "bankName","cardTypeName","bindCardNo"};
	private int[] to = {R.id.tvDefaultcard , R.id.ivCardbank , R.id.tvCardbank , R.id.tvCardtype,R.id.tvCardNo};
	ImageView  ivDefaultcard = null;
	/**
	 * Starts true and is set again after each successful query, from how many cards came back.
	 */
	boolean flag = true;//控制添加按钮

	/**
	 * 查询绑定银行卡
	 *
	 */
	private void requestCardQueryData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userBasicId", sp.getString("userId", ""));

		HttpRequestHelper.post("https://api.sample.example/eliveapi/card/queryBindCard.json?", requestParams,
				UserBankcardManageActivity.this, new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CardTypeBean statusBean = CommonUtils.getJsonToBean(new String(responseBody),
								CardTypeBean.class);
						switch (Integer.parseInt(statusBean.getRespCode())) {
						case 0:
							// addAll appends, so this relies on onResume having cleared data
							// before the request.
							data.addAll(CommonUtils.beanListToListmap(statusBean.getBindCardList()));
							adapter.notifyDataSetChanged();
							// Runs after notifyDataSetChanged so the height is measured from the
							// new rows.
							ListViewUtils.setListViewHeightBasedOnChildren(listView);
							// Examples: 0 cards shows the placeholder image and allows adding; 5
							// cards hides it and blocks adding; 3 cards hides it and allows
							// adding.
							if(statusBean.getBindCardList().size() == 0){
								ivDefaultcard.setVisibility(View.VISIBLE);
								flag = true;
							}else if(statusBean.getBindCardList().size() == 5){
								ivDefaultcard.setVisibility(View.GONE);
								flag = false;
							}else{
								ivDefaultcard.setVisibility(View.GONE);
								flag = true;
							}
							break;
						case 9000:
							
							AlertUtils.showConfirmAlert(UserBankcardManageActivity.this, "提示", statusBean.getRespMsg());
							
							break;
						default:
							AlertUtils.showConfirmAlert(UserBankcardManageActivity.this, "提示", statusBean.getRespMsg());
							break;
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						AlertUtils.showConfirmAlert(UserBankcardManageActivity.this, "提示", "获取数据失败,请稍后再试");
					}
				});

	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch(arg0.getId()){
		case R.id.tvAdd:
			//添加银行卡
			if(flag){
				startActivity(new Intent(UserBankcardManageActivity.this, UserAddBankcardActivity.class));
			}else{
				showToast("您最多能添加5张银行卡 ！");
			}
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_bankcard_manage);
		//设置标题
		setTitleText("我的银行卡");
		//显示左上角按钮
		showLeftButton();
		//初始化控件引用
		ivDefaultcard = (ImageView)findViewById(R.id.ivDefaultcard);
		listView = (ListView)findViewById(R.id.lvBankcard);
		// The adapter holds a reference to data, so later changes to data show up after
		// notifyDataSetChanged.
		adapter = new PellevelAdapter(this, data, R.layout.layout_bind_cardview, from, to);
		//默认卡标记
		adapter.setPeculiarListener(this, R.id.tvDefaultcard);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.tvAdd).setOnClickListener(this);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// bindCardId isn't bound to any view, but the row map carries it, and the detail screen
		// needs it for both of its requests. Each value is cast to String.
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition((int)id);
		Intent intent = new Intent(UserBankcardManageActivity.this, UserBankcardDetailActivity.class);
		intent.putExtra("bankName", (String)map.get("bankName"));
		intent.putExtra("cardTypeName", (String)map.get("cardTypeName"));
		intent.putExtra("bindCardNo",  (String)map.get("bindCardNo"));
		intent.putExtra("bindCardStatus", (String)map.get("bindCardStatus"));
		intent.putExtra("bindCardId", (String)map.get("bindCardId"));
		startActivity(intent);
	}
	
	@Override
	public boolean handlePeculiarView(View view, Object data, View viewParent, Map<String, ?> map, int position) {
		switch (view.getId()) {
		case R.id.tvDefaultcard:
			TextView switchTb = (TextView) view;
			//0: 默认卡  1: 不默认
			if(((String) map.get("bindCardStatus")).equals("0")){
				switchTb.setVisibility(View.VISIBLE);
			}else{
				switchTb.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every return picks up cards added, unbound or made default in other
		// screens. Clearing first avoids duplicate rows; the list is told, so it holds no stale rows
		// until the answer comes.
		data.clear();
		adapter.notifyDataSetChanged();
		requestCardQueryData();
	}
}
