/*
 * Lets the user pick a community, either by keyword search over the network or by tapping an
 * earlier pick shown from a history string in sp. The tag flag records what the ListView holds:
 * CommunityInfoBean search results, or history strings of the form name;id;position. A pick sets
 * result 0 with the community id and name as extras and finishes. Leaving without a pick yields
 * result 9000 through the finish override. Picking a search result rewrites the stored history
 * with that entry first.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.CommunityInfoBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.views.ListViewAdapter;

import org.apache.http.Header;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 小区查询
 */
public class UserQueryCommunityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	EditText queryText_et;
	private ImageButton search_imgBtn;// 搜索
	private ImageButton clearText_imgBtn;// 清空搜索条件
	ListView communityName_lv;// 小区名称

	/**
	 * Must be set before finish is called, so the override keeps result 0 instead of replacing it
	 * with 9000.
	 */
	private boolean chooseFlag = false;// 是否在列表中选择一个条目
	/**
	 * Rebuilt on each pick as comma-separated entries, each of the form name;id;position.
	 */
	public static String currStr = "";
	private String historyResultStr = "";
	private String[] arrStrings;
	/**
	 * Filled from the stored history by transformListToLinkedList; it stays empty when no history
	 * is stored.
	 */
	private LinkedList<String> linkedList = new LinkedList<String>();// 使用LinkedList存储小区名
	/**
	 * True while the list shows search results and false while it shows history strings;
	 * onItemClick casts items according to this flag.
	 */
	boolean tag = false;

	@Override
	public void finish() {
		if (!chooseFlag) {
			setResult(9000);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.search_btn:
			// Only empty text blocks the request; whitespace-only text is still sent.
			if (queryText_et.getText().toString().equals("")) {
				showToast("搜索关键词不能为空，请您输入.");
				break;
			}
			// 获取小区信息
			getCommunityInfoNet(queryText_et.getText().toString());
			break;

		case R.id.clear_imgBtn:
			// Falls through into default, which only breaks.
			queryText_et.setText("");
		default:
			break;
		}
	}

	/** 通过网络获取小区信息 */
	final void getCommunityInfoNet(String keyWords) {
		RequestParams params = new RequestParams();
		params.put("keyWord", keyWords);

		HttpRequestHelper.post("http://www.community-app.example/eliveapi/user/getCommunityInfo.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						AlertUtils.showConfirmAlert(
								UserQueryCommunityActivity.this, "提示",
								"获取数据失败,请稍后再试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CommunityInfoBean communityInfoBean = CommonUtils
								.getJsonToBean(new String(responseBody),
										CommunityInfoBean.class);
						switch (Integer.parseInt(communityInfoBean
								.getRespCode())) {
						case 0:
							// An empty result clears the keyword and leaves the current list and
							// tag unchanged.
							if (communityInfoBean.getCommunityList().isEmpty()) {
								AlertUtils.showConfirmAlert(
										UserQueryCommunityActivity.this, "提示",
										"没有找到该小区，请重新搜索");
								queryText_et.setText("");
								break;
							}
							// Set before the adapter is swapped, so later item clicks are cast to
							// CommunityInfoBean.
							tag = true;
							CommunityListViewAdapter adapter = new CommunityListViewAdapter(
									UserQueryCommunityActivity.this,
									communityInfoBean.getCommunityList());
							communityName_lv.setAdapter(adapter);
							communityName_lv
									.setOnItemClickListener(UserQueryCommunityActivity.this);
							break;
						case 9000:
							AlertUtils.showConfirmAlert(
									UserQueryCommunityActivity.this, "提示",
									communityInfoBean.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(
									UserQueryCommunityActivity.this, "提示",
									communityInfoBean.getRespMsg());
							break;
						}
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_query_community);
		showLeftButton();
		setTitleText("搜索小区");

		// 实例化成员变量
		queryText_et = (EditText) findViewById(R.id.query_et);
		search_imgBtn = (ImageButton) findViewById(R.id.search_btn);
		clearText_imgBtn = (ImageButton) findViewById(R.id.clear_imgBtn);
		communityName_lv = (ListView) findViewById(R.id.community_lv);

		search_imgBtn.setOnClickListener(this);
		clearText_imgBtn.setOnClickListener(this);

		// 在ListView中显示已经查询过的小区名称和Id
		historyResultStr = sp.getString("historyResultStr", "");
		// Entries are separated by commas, so "A;12;3,B;7;1" gives two list items.
		if (!TextUtils.isEmpty(historyResultStr)) {
			arrStrings = historyResultStr.split(",");
			linkedList = transformListToLinkedList(Arrays.asList(arrStrings));
			ListViewAdapter adapter = new ListViewAdapter(this, linkedList);
			communityName_lv.setAdapter(adapter);
			communityName_lv.setOnItemClickListener(this);
		}
		//监听EditView的回车动作
		queryText_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN means one Enter press sends one request. Returning
				// false leaves the key unconsumed, so the EditText still handles it.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 获取小区信息
					if(queryText_et.getText().toString().equals("")){
						showToast("搜索关键词不能为空，请您输入.");
					}else{
						//搜索小区信息
						getCommunityInfoNet(queryText_et.getText().toString());
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (tag == true) {
			CommunityInfoBean info = (CommunityInfoBean) parent
					.getItemAtPosition(position);
			Intent toUserBascInfo = new Intent();
			// 放值
			toUserBascInfo
					.putExtra("userSelectCommunityId", info.getCommunityId());
			toUserBascInfo.putExtra("userSelectCommunityName",
					info.getCommunityName());
			this.setResult(0, toUserBascInfo);
			chooseFlag = true;
			finish();

			// finish only schedules the close, so this call still runs and writes the history to
			// sp.
			saveAlreadyData(info);
		} else {
			String str = (String) parent.getItemAtPosition(position);
			// History items split on ';' into the name at index 0 and the id at index 1.
			String[] string = str.split(";");
			// 跳转
			Intent intent = new Intent(this,
					com.pellevel.ceblife.activity.user.UserBascInfoActivity.class);
			// 放值
			intent.putExtra("userSelectCommunityName", string[0]);
			intent.putExtra("userSelectCommunityId", string[1]);
			this.setResult(0, intent);
			chooseFlag = true;
			finish();

			saveAlreadyData(string);
		}
	}

	/** 保存字符串数组 */
	private void saveAlreadyData(String[] arr) {
		// The chosen entry goes first; old entries with its id (between ';') are dropped so it
		// appears only once.
		currStr = "";
		// Builds currStr in memory and resets tag; unlike the CommunityInfoBean overload, it does
		// not write to sp.
		currStr += arr[0] + ";" + arr[1] + ";"
				+ (arr.length >= 3 ? arr[2] : "");
		if (linkedList != null) {
			for (int i = 0; i < linkedList.size(); i++) {
				// 不存在于新添加数据中
				if (!(linkedList.get(i) + ";").contains(";" + arr[1] + ";")) {
					currStr += "," + linkedList.get(i).toString();
				}
			}
		}
		tag = false;

	}

	/** 保存对象对应的小区信息 */
	private void saveAlreadyData(CommunityInfoBean info) {
		currStr = "";
		currStr += info.getCommunityName() + ";" + info.getCommunityId() + ";" + info.getPosition();
		if (linkedList != null) {
			// Only index 4 is removed, so from six entries the fifth is dropped and the sixth is
			// kept.
			if (linkedList.size() > 4) {
				// 删除第五条记录
				linkedList.remove(4);
			}
			for (int i = 0; i < linkedList.size(); i++) {
				// 跳过与新小区Id相同的旧记录
				if (!(linkedList.get(i) + ";").contains(";" + info.getCommunityId() + ";")) {
					currStr += "," + linkedList.get(i);
				}
			}

		}
		SharedPreferences.Editor editor = sp.edit();
		// Stored under the same key that onCreate reads, so the next visit lists this pick first.
		editor.putString("historyResultStr", currStr);
		editor.commit();
		tag = false;
	}

	/** 将列表数据List转化为链表LinkedList */
	private LinkedList<String> transformListToLinkedList(List<String> list) {
		// Appends to the linkedList field and returns that same list, so onCreate's assignment
		// keeps a single shared list.
		for (int i = 0; i < list.size(); i++) {
			linkedList.add(list.get(i));
		}
		return linkedList;
	}
}
