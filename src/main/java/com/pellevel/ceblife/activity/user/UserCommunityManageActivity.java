/*
 * Lists the user's community addresses in a swipeable list and lets them add one (up to 10), open
 * one's details, or delete one. Each resume posts the stored userId to the server, refills the
 * shared dataList in place and refreshes the adapter built once in setSwipeListView. The same
 * response updates flag, which gates the add button, and writes mobile, userId and the first
 * community's fields into preferences. A delete request returns the updated list, which is loaded
 * the same way.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.UserCenterBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.ListViewUtils;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCommunityManageActivity extends BaseActivity {

	static final String TAG = UserCommunityManageActivity.class.getSimpleName();

	SwipeListView swipeListView = null;
	/**
	 * Backing list for the SimpleAdapter, the row-click handler and the delete handler. It is
	 * always cleared and refilled rather than reassigned, because the adapter keeps a reference to
	 * this exact list object.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	SimpleAdapter adapter = null;
	/**
	 * Last parsed user-info response, kept as a field while the delete response uses its own
	 * local.
	 */
	UserCenterBean ucBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_community_manage);
		setTitleText("小区管理");
		showLeftButton();

		LinearLayout addCom = (LinearLayout) findViewById(R.id.add_community);
		addCom.setOnClickListener(this);

		// The adapter and list view have to exist before onResume's request completes, because its
		// success callback uses both; onCreate always runs before onResume.
		setSwipeListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after returning from the add or detail
		// screens.
		requestUserInfoData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_community:// 添加小区
			// flag is false only when the last load returned exactly 10 communities; otherwise the
			// add screen opens in add mode with isSkip false.
			if (flag == true) {
				Intent intent = new Intent(this, UserBascInfoActivity.class);
				intent.putExtra("addCommunity", true);
				intent.putExtra("isSkip", false);
				startActivity(intent);
			} else {
				showToast("您最多能添加10个小区地址 ！");
			}
			break;
		}
	}

	/**
	 * True while another community may be added. It is recomputed by each user-info load and set
	 * back to true after a successful delete.
	 */
	protected boolean flag = true;

	/**
	 * 获取用户信息
	 */
	private void requestUserInfoData() {

		RequestParams params = new RequestParams();
		// Falls back to an empty string when no userId is stored.
		params.put("userId", sp.getString("userId", ""));
		HttpRequestHelper.post("http://community-api.example/eliveapi/user/queryUserInfo.json?", params, this, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				ucBean = CommonUtils.getJsonToBean(response, UserCenterBean.class);
				// respCode is parsed as an int, so a non-numeric code throws NumberFormatException
				// inside this callback.
				switch (Integer.parseInt(ucBean.getRespCode())) {
				case 0:
					dataList.clear();
					dataList.addAll(CommonUtils.beanListToListmap(ucBean.getUserModel().getUserCommunityList()));
					adapter.notifyDataSetChanged();
					// Runs after notifyDataSetChanged so the height is computed from the updated
					// rows.
					ListViewUtils.setListViewHeightBasedOnChildren(swipeListView);

					// Only an exact count of 10 blocks adding: 10 gives false, while 9 or 11 give
					// true.
					if (ucBean.getUserModel().getUserCommunityList().size() == 10) {
						flag = false;
					} else {
						flag = true;
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("mobile", ucBean.getUserModel().getMobile());
					editor.putString("userId", ucBean.getUserModel().getUserId());
					// The first community in the list is stored as the current one. An empty list
					// leaves any previously stored community keys untouched.
					if (ucBean.getUserModel().getUserCommunityList().size() != 0) {
						editor.putString("communityId", ucBean.getUserModel().getUserCommunityList().get(0).getCommunityId());
						editor.putString("communityName", ucBean.getUserModel().getUserCommunityList().get(0).getCommunityName());
						editor.putString("userCommunityId", ucBean.getUserModel().getUserCommunityList().get(0).getUserCommunityId());
						editor.putString("communityIdent", ucBean.getUserModel().getUserCommunityList().get(0).getCommunityIdent());
					}
					
					editor.commit();
					break;
				// Code 9000 and any other non-zero code both show the server's message in the same
				// alert.
				case 9000:
					AlertUtils.showConfirmAlert(UserCommunityManageActivity.this, "提示", ucBean.getRespMsg());
					break;
				default:
					AlertUtils.showConfirmAlert(UserCommunityManageActivity.this, "提示", ucBean.getRespMsg());
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AlertUtils.showConfirmAlert(UserCommunityManageActivity.this, "提示", "获取数据失败,请稍后再试");
			}
		});

	}

	/**
	 * 小区地址修改以及删除
	 */
	private void setSwipeListView() {
		swipeListView = (SwipeListView) findViewById(R.id.lvSwipeList);

		// Keys and view ids pair up by position, so userCommunityStatus drives three views: info,
		// delete and bg. userCommunityId is bound to the userCommunityId view, where it becomes a
		// click target rather than text.
		adapter = new SimpleAdapter(this, dataList, R.layout.list_item_user_community_info, new String[] { "communityName", "manageName", "communityAddress", "communityUserName",
				"mobile","userCommunityStatus","userCommunityId","userCommunityStatus","userCommunityStatus" }, new int[] {
				R.id.tv_communityName, R.id.tv_province, R.id.tv_communityAddress, R.id.tv_communityUserName, R.id.tv_mobile, R.id.info,R.id.userCommunityId,R.id.delete,R.id.bg });
		// Every case returns true, so SimpleAdapter's default binding is skipped for all mapped
		// views, including ones with no case here.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, final Object data, String textRepresentation) {
				switch (view.getId()) {
				case R.id.tv_communityName://小区名称
					((TextView) view).setText((String) data);
					break;
				case R.id.tv_province:
					((TextView) view).setText((String) data);
					break;
				case R.id.tv_communityAddress:// 楼宇地址
					((TextView) view).setText((String) data);
					break;
				case R.id.tv_communityUserName:
					((TextView) view).setText((String) data);
					break;
				case R.id.tv_mobile:
					((TextView) view).setText((String) data);
					break;				
				case R.id.userCommunityId://小区地址id
					// The bound id is captured in the listener. A click scans dataList for the
					// first row with the same userCommunityId and sends the delete request for it.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							for(Map<String, Object> tempData : dataList){
								if (tempData.get("userCommunityId").equals(data)) {
									requestUserDeleteData((String)tempData.get("userCommunityId"));
									break;
								}
							}
						}
					});
					break;	
				case R.id.delete://是否删除状态 
					// A status of 1 shows the view; any other value hides it with INVISIBLE, which
					// keeps its layout space. The cast fails if the status is not stored as an
					// Integer.
					if(((Integer) data).intValue() ==1){
						view.setVisibility(View.VISIBLE);
					}else{
						view.setVisibility(View.INVISIBLE);
					}
					break;
				// A status of 1 gives the row a pink background; any other value gives white.
				case R.id.bg://是否设置为默认地址背景
					if(((Integer) data).intValue() ==1){
						((RelativeLayout) view).setBackgroundColor(getResources().getColor(R.color.pink));
					}else{
						((RelativeLayout) view).setBackgroundColor(getResources().getColor(R.color.c_white));
					}
					break;
				case R.id.info://是否显示修改箭头
					if(((Integer) data).intValue() ==1){
						view.setVisibility(View.VISIBLE);
					}else{
						view.setVisibility(View.INVISIBLE);
					}
					break;	
				}
				return true;
			}
		});
		swipeListView.setAdapter(adapter);

		// Listener
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				Log.e(TAG, "onOpened:" + position + "," + toRight);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				Log.e(TAG, "onClosed:" + position + "," + fromRight);
			}

			@Override
			public void onListChanged() {
				Log.e(TAG, "onListChanged");
			}

			@Override
			public void onMove(int position, float x) {
				Log.e(TAG, "onMove:" + position + "," + x);
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				Log.e(TAG, "onStartOpen:" + position + "," + action + "," + right);
			}

			@Override
			public void onStartClose(int position, boolean right) {
				Log.e(TAG, "onStartClose:" + position + "," + right);
			}

			@Override
			public void onClickFrontView(int position) {
				Log.e(TAG, "onClickFrontView:" + position);
				Intent i =new Intent(UserCommunityManageActivity.this,UserCommunityInfoActivity.class);
				// The cast assumes each row map is a HashMap so it can be passed as a Serializable
				// extra to the detail screen.
				i.putExtra("data", (HashMap<String, Object>)dataList.get(position));
				startActivity(i);
			}

			@Override
			public void onClickBackView(int position) {
				Log.e(TAG, "onClickBackView:" + position);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				Log.e(TAG, "onDismiss");
			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {
				Log.e(TAG, "onChoiceChanged:" + position + ", " + selected);
			}

			@Override
			public void onChoiceStarted() {
				Log.e(TAG, "onChoiceStarted");
			}

			@Override
			public void onChoiceEnded() {
				Log.e(TAG, "onChoiceEnded");
			}

			@Override
			public void onFirstListItem() {
				Log.e(TAG, "onFirstListItem");
			}

			@Override
			public void onLastListItem() {
				Log.e(TAG, "onLastListItem");
			}
		});
	}

	/**
	 * 删除小区地址
	 */
	final void requestUserDeleteData(final String userCommunityId) {

		RequestParams params = new RequestParams();
		params.put("userCommunityId", userCommunityId);
		// On success, the response carries the remaining community list, which replaces dataList
		// in place.
		HttpRequestHelper.post("http://community-api.example/eliveapi/user/deleteUserCommunity.json?", params, this, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				UserCenterBean ucBean = CommonUtils.getJsonToBean(response, UserCenterBean.class);
				switch (Integer.parseInt(ucBean.getRespCode())) {
				case 0:
					dataList.clear();
					dataList.addAll(CommonUtils.beanListToListmap(ucBean.getUserModel().getUserCommunityList()));
					adapter.notifyDataSetChanged();
					// Closes any row left swiped open, so its back view is not shown on a
					// different row after the refresh.
					swipeListView.closeOpenedItems();
					// A successful delete always leaves room for another community, so adding is
					// re-enabled without rechecking the count.
					flag = true;
					break;
				case 9000:
					AlertUtils.showConfirmAlert(UserCommunityManageActivity.this, "提示", ucBean.getRespMsg());
					break;
				default:
					AlertUtils.showConfirmAlert(UserCommunityManageActivity.this, "提示", ucBean.getRespMsg());
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AlertUtils.showConfirmAlert(UserCommunityManageActivity.this, "提示", "获取数据失败,请稍后再试");
			}
		});

	}

}
