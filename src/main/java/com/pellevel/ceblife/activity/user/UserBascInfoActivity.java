/*
 * Lets a user enter their name, phone, community, building, unit, room and resident identity, then
 * posts them to the server as either a new community binding or an edit of their user info. Intent
 * extras choose the mode: "completeUserInfo", "editCommunity" (whose HashMap under "data" prefills
 * the fields) or neither, and "addCommunity" picks which request the confirm button sends.
 * Choosing a community opens UserQueryCommunityActivity; its result calls getPropertyInfo, whose
 * reply feeds three cascading spinners. The spinner listeners write the current choices into
 * shared string fields, which the submit path reads when the user confirms.
 */
package com.pellevel.ceblife.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pellevel.adapters.ArrayWheelAdapter;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.activity.CebMainActivity;
import com.pellevel.ceblife.bean.PropertyInfoBean;
import com.pellevel.ceblife.bean.StatusBean;
import com.pellevel.ceblife.bean.UserCenterBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.DebugHelper;
import com.pellevel.ceblife.views.MySpinnerBuildingNoAdapter;
import com.pellevel.ceblife.views.MySpinnerPropertyInfoAdapter;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;

public class UserBascInfoActivity extends BaseActivity {
	private EditText userName_et, userPhone_et,userProperty_et;
	private Button chooseCommunity_btn, btnCommunityIdent;		// 选择小区、身份
	private Spinner userLocal1_spn, userLocal2_spn, userBuilding_spn,
			userHouse_spn;
	private LinearLayout userMobile_llt, communityName_llt;
	private WheelView wheelview = null;
	private PopupWindow pop = null;
	/**
	 * Set from the edit data or from the community picker's result; an empty name makes
	 * validateInputInfo reject submission.
	 */
	private String userSelectCommunityId = "", userSelectCommunityName = "";
	/**
	 * Current building, unit and room choices, sent exactly as held; getPropertyInfo resets them
	 * to empty strings when the chosen community has no buildings.
	 */
	String communityBuildingNo = "", communityUnitNo = "", communityHouseNo = "";
	/**
	 * Identity code sent to the server, "1" to "3", always equal to the wheel position plus one
	 * once confirmed; defaults to "1".
	 */
	String communityIdent = "1";
	/**
	 * Wheel labels in index order; the order ties each position to the code identIndex + 1, so
	 * reordering them changes what is sent.
	 */
	private ArrayList<String> communityIdentData = new ArrayList<String>();
	/**
	 * Non-null only in edit mode; changeUserInfoNet relies on null to fall back to the stored
	 * userCommunityId.
	 */
	private HashMap<String, Object> hm = null;
	MySpinnerBuildingNoAdapter mySpinnerBuildingNoAdapter;
	MySpinnerPropertyInfoAdapter mySpinnerPropertyInfoAdapter,
			mySpinnerPropertyInfoAdapter2;
	/**
	 * Wheel position 0 to 2, updated while scrolling but copied into communityIdent only when the
	 * popup's confirm button is pressed, so cancelling leaves the code unchanged.
	 */
	int identIndex = 0;

	/**
	 * 新增小区
	 * 
	 * @param communityId
	 *            小区id
	 * @param custName
	 *            姓名
	 * @param communityBuildingNo
	 *            楼号
	 * @param communityUnitNo
	 *            单元
	 * @param communityHouseNo
	 *            室
	 * @param communityIdent
	 *            业主身份
	 * */
	private void addUserCommunityInfo(String communityId, String custName,
			String communityBuildingNo, String communityUnitNo,
			String communityHouseNo, String communityIdent) {
		// userBasicId comes from the shared preferences key "userId", or an empty string if it is
		// absent; the reply arrives asynchronously through the listener below.
		RequestParams params = new RequestParams();
		params.put("custName", custName);
		params.put("communityId", communityId);
		params.put("userBasicId", sp.getString("userId", ""));
		params.put("communityBuildingNo", communityBuildingNo);
		params.put("communityUnitNo", communityUnitNo);
		params.put("communityHouseNo", communityHouseNo);
		params.put("communityIdent", communityIdent);
		HttpRequestHelper.post("http://www.community-portal.example/eliveapi/user/addUserCommunity.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						AlertUtils.showConfirmAlert(UserBascInfoActivity.this,
								"提示", "获取数据失败,请稍后再试");
					}

					@Override
					public void onSuccess(int paramInt,
							Header[] paramArrayOfHeader, byte[] responseBody) {
						// The body is decoded with the platform default charset before being
						// mapped to a StatusBean.
						String str = new String(responseBody);
						final StatusBean _bean = CommonUtils.getJsonToBean(
								str, StatusBean.class);
						// Code 0 means success; 9000 and any other code both show the server's own
						// message.
						switch (Integer.parseInt(_bean.getRespCode())) {
						case 0:
							AlertUtils.showConfirmAlert(
									UserBascInfoActivity.this, "提示", "新增小区成功",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											UserBascInfoActivity.this.finish();
										}
									});
							// This write runs right after the alert is shown, without waiting for
							// the tap, while finishing the screen happens only when the user
							// presses OK; it copies the static currStr into "historyResultStr".
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("historyResultStr",
									UserQueryCommunityActivity.currStr);
							editor.commit();
							break;
						case 9000:
							String message9000 = _bean.getRespMsg();
							AlertUtils.showConfirmAlert(
									UserBascInfoActivity.this, "提示",
									message9000);
							break;

						default:
							String message = _bean.getRespMsg();
							AlertUtils.showConfirmAlert(
									UserBascInfoActivity.this, "提示", message);
							break;
						}
					}
				});
	}

	/* 编辑小区信息 */
	private void changeUserInfoNet(String communityId, String custName,
			String nickName, String age, String sex,
			String communityBuildingNo, String communityUnitNo,
			String communityHouseNo, String communityIdent) {
		// The only caller passes empty strings for nickName, age and sex, so those fields are
		// always sent empty.
		RequestParams params = new RequestParams();
		params.put("communityId", communityId);
		params.put("userBasicId", sp.getString("userId", ""));
		// In edit mode the binding being edited is identified from the passed map; otherwise the
		// "userCommunityId" stored in preferences is used, or an empty string if there is none.
		if (hm != null) {
			params.put("userCommunityId", hm.get("userCommunityId"));
		} else {
			params.put("userCommunityId", sp.getString("userCommunityId", ""));
		}
		params.put("custName", custName);
		params.put("nickName", nickName);
		params.put("age", age);
		params.put("sex", sex);
		params.put("communityBuildingNo", communityBuildingNo);
		params.put("communityUnitNo", communityUnitNo);
		params.put("communityHouseNo", communityHouseNo);
		params.put("communityIdent", communityIdent);
		HttpRequestHelper.post("http://www.community-portal.example/eliveapi/user/editUserInfo.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						AlertUtils.showConfirmAlert(UserBascInfoActivity.this,
								"提示", "获取数据失败,请稍后再试");
					}

					@Override
					public void onSuccess(int paramInt,
							Header[] paramArrayOfHeader, byte[] responseBody) {
						String str = new String(responseBody);
						final UserCenterBean _bean = CommonUtils.getJsonToBean(
								str, UserCenterBean.class);
						switch (Integer.parseInt(_bean.getRespCode())) {
						case 0:
							// Coming from community management, OK returns to
							// UserCommunityManageActivity with CLEAR_TOP, which finishes the
							// activities above it if it is already in the task; otherwise the
							// screen finishes and the main screen opens.
							if (getIntent().getBooleanExtra("editCommunity",
									false)) {
								AlertUtils.showConfirmAlert(
										UserBascInfoActivity.this, "提示",
										"个人信息修改成功",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent intent = new Intent(
														UserBascInfoActivity.this,
														UserCommunityManageActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										});

							} else {
								AlertUtils.showConfirmAlert(
										UserBascInfoActivity.this, "提示",
										"完善个人信息成功",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
												Intent intent = new Intent(
														UserBascInfoActivity.this,
														CebMainActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										});
							}
							// As in the add path, this preference write happens as soon as the
							// alert appears, not after the tap.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("historyResultStr",
									UserQueryCommunityActivity.currStr);
							// Only the complete-info flow stores the first returned community's id
							// and name; get(0) needs the reply's community list to hold at least
							// one entry.
							if (getIntent().hasExtra("completeUserInfo")) {
								editor.putString(
										"communityId",
										_bean.getUserModel()
												.getUserCommunityList().get(0)
												.getCommunityId());
								editor.putString(
										"communityName",
										_bean.getUserModel()
												.getUserCommunityList().get(0)
												.getCommunityName());
							}
							editor.commit();
							break;
						case 9000:
							String message9000 = _bean.getRespMsg();
							AlertUtils
									.showConfirmAlert(
											UserBascInfoActivity.this, "提示",
											message9000);
							break;

						default:
							String message = _bean.getRespMsg();
							AlertUtils
									.showConfirmAlert(
											UserBascInfoActivity.this, "提示",
											message);
							break;
						}
					}
				});
	}

	/* 根据小区名称、小区id获取楼号、单元、室数据 */
	private void getPropertyInfo(final String communityName,
			final String communityId) {
		// Sends both name and id of the chosen community; a successful reply fills the property
		// manager field and the building, unit and room spinners.
		RequestParams params = new RequestParams();
		params.put("communityName", communityName);
		params.put("communityId", communityId);
		HttpRequestHelper.post("http://www.community-portal.example/eliveapi/user/queryCommunityInfo.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						AlertUtils.showConfirmAlert(UserBascInfoActivity.this,
								"提示", "获取数据失败,请稍后再试");
					}

					@Override
					public void onSuccess(int paramInt,
							Header[] paramArrayOfHeader, byte[] responseBody) {
						String str = new String(responseBody);
						final PropertyInfoBean _bean = CommonUtils
								.getJsonToBean(str, PropertyInfoBean.class);

						switch (Integer.parseInt(_bean.getRespCode())) {
						case 0:
							// The manager name is written before the branch, so it updates even
							// for a community without buildings, and that non-empty text is what
							// lets the confirm button proceed.
							userProperty_et.setText(_bean.getManageName());
							// With no buildings, the held numbers are cleared so values from a
							// previously chosen community are not submitted; adapters are cleared
							// only if a building adapter was ever created.
							if (_bean.getBuidingNoList().isEmpty()) {
								communityBuildingNo = "";
								communityUnitNo = "";
								communityHouseNo = "";
								if (mySpinnerBuildingNoAdapter != null) {
									if (mySpinnerBuildingNoAdapter != null) {
										mySpinnerBuildingNoAdapter.clearAll();
									}
									if (mySpinnerPropertyInfoAdapter2 != null) {
										mySpinnerPropertyInfoAdapter2
												.clearAll();
									}
									if (mySpinnerPropertyInfoAdapter != null) {
										mySpinnerPropertyInfoAdapter.clearAll();
									}
								}
								break;
							} else {
								// Otherwise the building spinner is built, and it in turn builds
								// the unit and room spinners from its selected building.
								initBuildingNoSpinner(_bean);
							}
							break;
						case 9000:
							String message9000 = _bean.getRespMsg();
							AlertUtils.showConfirmAlert(
									UserBascInfoActivity.this, "提示",
									message9000);
							break;
						default:
							String message = _bean.getRespMsg();
							AlertUtils.showConfirmAlert(
									UserBascInfoActivity.this, "提示", message);
							break;
						}
					}
				});
	}

	/* 单元 */
	final void initUnitNoList(PropertyInfoBean _bean, int position) {
		// Replaces the placeholder adapter with the unit list of the given building bean.
		mySpinnerPropertyInfoAdapter = new MySpinnerPropertyInfoAdapter(this,
				_bean.getUnitNoList(), "单元");
		userLocal2_spn.setAdapter(mySpinnerPropertyInfoAdapter);
		userLocal2_spn.setSelection(0, true);
		// Outside edit mode the unit defaults to the first entry, which needs a non-empty list; in
		// edit mode the prefilled unit is kept and the spinner moves to the entry that equals it,
		// ending on the last match if there are duplicates.
		if (!getIntent().getBooleanExtra("editCommunity", false)) {
			communityUnitNo = _bean.getUnitNoList().get(0);
		} else {
			if (!TextUtils.isEmpty(communityUnitNo)) {
				for (int i = 0; i < _bean.getUnitNoList().size(); i++) {
					if (_bean.getUnitNoList().get(i).equals(communityUnitNo)) {
						userLocal2_spn.setSelection(i, true);
					}
				}
			}
		}

		// The listener is attached after the programmatic selection and copies whichever unit the
		// user picks into communityUnitNo.
		userLocal2_spn
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						String data = (String) parent
								.getItemAtPosition(pos);
						communityUnitNo = data;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/* 室 */
	final void initHouseNoSpinner(PropertyInfoBean _bean, int position) {
		// Same pattern as the unit spinner, applied to the room list of the given building and
		// shown on userBuilding_spn.
		mySpinnerPropertyInfoAdapter2 = new MySpinnerPropertyInfoAdapter(this,
				_bean.getHouseNoList(), "室");
		userBuilding_spn.setAdapter(mySpinnerPropertyInfoAdapter2);
		userBuilding_spn.setSelection(0, true);
		// First room by default outside edit mode (non-empty list needed); in edit mode the saved
		// room is kept and selected if present.
		if (!getIntent().getBooleanExtra("editCommunity", false)) {
			communityHouseNo = _bean.getHouseNoList().get(0);
		} else {
			if (!TextUtils.isEmpty(communityHouseNo)) {
				for (int i = 0; i < _bean.getHouseNoList().size(); i++) {
					if (_bean.getHouseNoList().get(i).equals(communityHouseNo)) {
						userBuilding_spn.setSelection(i, true);
					}
				}
			}
		}
		// Keeps communityHouseNo in step with the user's room choice.
		userBuilding_spn
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View view, int pos, long arg3) {
						String data = (String) arg0.getItemAtPosition(pos);
						communityHouseNo = data;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

	}

	/* 楼号 */
	final void initBuildingNoSpinner(PropertyInfoBean _bean) {
		// Each item is a PropertyInfoBean for one building, carrying its own unit and room lists.
		mySpinnerBuildingNoAdapter = new MySpinnerBuildingNoAdapter(this,
				_bean.getBuidingNoList());
		userLocal1_spn.setAdapter(mySpinnerBuildingNoAdapter);
		userLocal1_spn.setSelection(0, true);
		// Outside edit mode the first building is taken; in edit mode the saved number is kept and
		// its entry selected, e.g. a saved number equal to the third entry leaves the selection at
		// index 2.
		if (!getIntent().getBooleanExtra("editCommunity", false)) {
			communityBuildingNo = _bean.getBuidingNoList().get(0)
					.getBuildingNo();
		} else {
			if (!TextUtils.isEmpty(communityBuildingNo)) {
				for (int i = 0; i < _bean.getBuidingNoList().size(); i++) {
					if (_bean.getBuidingNoList().get(i).getBuildingNo()
							.equals(communityBuildingNo)) {
						userLocal1_spn.setSelection(i, true);
					}
				}
			}
		}
		// Child spinners are built from whichever building is selected after that step, so in edit
		// mode the unit and room lists belong to the saved building rather than the first one.
		initHouseNoSpinner(_bean.getBuidingNoList().get(userLocal1_spn.getSelectedItemPosition()), 0);
		initUnitNoList(_bean.getBuidingNoList().get(userLocal1_spn.getSelectedItemPosition()), 0);
		// On a building change the number is updated and both child spinners are rebuilt; outside
		// edit mode this resets unit and room to the first entries of the new lists, in edit mode
		// the held values are matched again.
		userLocal1_spn
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View view, int pos, long arg3) {

						PropertyInfoBean _bean = (PropertyInfoBean) arg0
								.getItemAtPosition(pos);

						communityBuildingNo = _bean.getBuildingNo();
						initUnitNoList(_bean, pos);
						initHouseNoSpinner(_bean, pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

	}

	/* 初始化控件引用 */
	private void initWidgetReference() {
		// Clicks from this button and the confirm button reach onClick, which dispatches by view
		// id.
		btnCommunityIdent = (Button) findViewById(R.id.btn_community_ident);// 身份
		btnCommunityIdent.setOnClickListener(this);
		userName_et = (EditText) findViewById(R.id.user_name_et);// 用户名
		userProperty_et = (EditText) findViewById(R.id.user_property_et);
		userBuilding_spn = (Spinner) findViewById(R.id.user_building_spn);
		userHouse_spn = (Spinner) findViewById(R.id.user_house_spn);
		communityName_llt = (LinearLayout) findViewById(R.id.community_name_llt);
		communityName_llt.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.community_name_iv))
				.setVisibility(View.GONE);
		chooseCommunity_btn = (Button) findViewById(R.id.choose_community_btn);// 选择小区
		userPhone_et = (EditText) findViewById(R.id.user_phone_et);
		userLocal1_spn = (Spinner) findViewById(R.id.user_building_code_spn);
		userLocal1_spn.setVisibility(View.VISIBLE);
		userLocal2_spn = (Spinner) findViewById(R.id.user_address_spn);
		userLocal2_spn.setVisibility(View.VISIBLE);
		// The room choice actually lives on userBuilding_spn; userHouse_spn is hidden but keeps
		// its space.
		userHouse_spn.setVisibility(View.INVISIBLE);
		// One-item placeholder adapters show the field labels until getPropertyInfo supplies real
		// lists.
		String[] obj = { "楼号" };
		ArrayAdapter<String> aai = new ArrayAdapter<String>(this,
				R.layout.spinner_drop, obj);
		userLocal1_spn.setAdapter(aai);

		String[] obj2 = { "单元" };
		ArrayAdapter<String> aai2 = new ArrayAdapter<String>(this,
				R.layout.spinner_drop, obj2);
		userLocal2_spn.setAdapter(aai2);

		String[] obj3 = { "室" };
		ArrayAdapter<String> aai3 = new ArrayAdapter<String>(this,
				R.layout.spinner_drop, obj3);
		userBuilding_spn.setAdapter(aai3);
		// Edit-mode prefill reads hm, which onCreate sets only when "editCommunity" is present;
		// here the extra must also be true, and each value read with a cast must be a String, with
		// communityUserName non-null for the cursor placement.
		if (getIntent().getBooleanExtra("editCommunity", false)) {
			userSelectCommunityName = (String) hm.get("communityName");
			userSelectCommunityId = (String) hm.get("communityId");
			communityBuildingNo = (String) hm.get("communityBuildingNo");
			communityUnitNo = (String) hm.get("communityUnitNo");
			communityHouseNo = (String) hm.get("communityHouseNo");
			userName_et.setText((String) hm.get("communityUserName"));
			userName_et.setSelection(((String) hm.get("communityUserName"))
					.length());
			userPhone_et.setText((String) hm.get("mobile"));
			chooseCommunity_btn.setText(userSelectCommunityName);
			userProperty_et.setText((String) hm.get("manageName"));
			communityIdent = (String) hm.get("communityIdent");
			// A stored "0" is treated as "1", then codes 1, 2, 3 map to wheel positions 0, 1, 2
			// and their labels; any other code leaves the default position 0 and button text.
			if (communityIdent.equals("0")) {
				communityIdent = "1";
			}
			if (communityIdent.equals("1")) {
				identIndex = 0;
				btnCommunityIdent.setText("业主");
			} else if (communityIdent.equals("2")) {
				identIndex = 1;
				btnCommunityIdent.setText("家属");
			} else if (communityIdent.equals("3")) {
				identIndex = 2;
				btnCommunityIdent.setText("租户");
			}
			// Loads the lists right away so the spinners can select the saved building, unit and
			// room.
			getPropertyInfo((String) hm.get("communityName"),
					(String) hm.get("communityId"));

		} else {
			// New entries start with the phone number stored under "mobile".
			userPhone_et.setText(sp.getString("mobile", ""));
		}
		// Labels are added after the prefill, in the order that matches the code mapping above.
		communityIdentData.add("业主");
		communityIdentData.add("家属");
		communityIdentData.add("租户");
	}

	/* 选择身份弹窗 */
	private PopupWindow showPop(PopupWindow pop,
			final ArrayList<String> _communityIdentData) {
		// The popup and wheel are built once, on first use, from the list passed at that time;
		// later calls only show it again, so the caller must keep the returned instance.
		if (pop == null) {
			pop = CommonUtils.getPopupWindow(this, R.layout.userinfo_pop_menu,
					R.style.PopupAnimationDialog, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			View poperView = pop.getContentView();
			wheelview = (WheelView) poperView.findViewById(R.id.wheel);
			((TextView) poperView.findViewById(R.id.mycredit_title_left))
					.setText("选择用户身份");
			((Button) poperView.findViewById(R.id.hc_btn_send))
					.setOnClickListener(this);
			((Button) poperView.findViewById(R.id.hc_btn_cancel))
					.setOnClickListener(this);

			ArrayWheelAdapter<Object> numAdapter = new ArrayWheelAdapter<Object>(
					this, _communityIdentData.toArray());
			wheelview.setViewAdapter(numAdapter);
			// The wheel only records the new position; the choice is applied by the popup's
			// confirm button in onClick.
			wheelview.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					switch (wheel.getId()) {
					case R.id.wheel:
						DebugHelper.writeLog("用户类型", communityIdent + "");
						identIndex = newValue;
						DebugHelper.writeLog("用户类型", communityIdent + "");
						break;
					default:
						break;
					}
				}
			});

		}
		// Anchored to the bottom of the activity's content view.
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		return pop;
	}

	/**
	 * Checks run in order: empty phone, phone format, then community name; the first failure shows
	 * its toast and returns false.
	 */
	private boolean validateInputInfo() {
		if (userPhone_et.getText().toString().equals("")) {
			showToast("手机号不能为空，请您输入.");
			return false;
		}
		if (!CommonUtils.isMobileNO(userPhone_et.getText().toString())) {
			showToast("手机号错误，请核对后重新输入.");
			return false;
		}
		if (userSelectCommunityName.equals("")) {
			showToast("小区名称不能为空，请您输入.");
			return false;
		}
		return true;

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A community picker result is taken only when resultCode is RESULT_CANCELED and the
		// request code is 0, the code used when launching the picker.
		if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				if (data.hasExtra("userSelectCommunityId")) {
					userSelectCommunityId = data
							.getStringExtra("userSelectCommunityId");
				}
				if (data.hasExtra("userSelectCommunityName")) {
					userSelectCommunityName = data
							.getStringExtra("userSelectCommunityName");
					chooseCommunity_btn.setText(userSelectCommunityName);
				}
				// Reloads the spinners for the current id and name even when only one of the two
				// extras arrived.
				getPropertyInfo(userSelectCommunityName, userSelectCommunityId);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The base class handles its shared buttons first; ids it does not use fall through to the
		// switch below.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.choose_community_btn:
			startActivityForResult(new Intent(this,
					UserQueryCommunityActivity.class), 0);
			break;
		case R.id.hc_btn_cancel:
			pop.dismiss();
			break;
		case R.id.hc_btn_send:
			// Applies the wheel choice: position 2, for example, shows the third label and sets
			// the code to "3".
			btnCommunityIdent.setText(communityIdentData.get(identIndex));
			communityIdent = (identIndex + 1) + "";
			// 设置最终选择用户身份
			pop.dismiss();
			break;
		case R.id.btn_community_ident:
			// Storing the returned popup lets the popup's send and cancel buttons dismiss it;
			// those buttons exist only inside the popup, so pop is set whenever they are clicked.
			pop = showPop(pop, communityIdentData);
			break;
		// Name and manager field are checked first; the manager field is filled only by a
		// successful getPropertyInfo, so it also requires a community to have been loaded, before
		// validateInputInfo checks phone and community name.
		case R.id.confirm_change_user_btn:
			if (userName_et.getText().toString().equals("")) {
				showToast("姓名不能为空，请您输入.");
				return;
			}
			if (userProperty_et.getText().toString().equals("")) {
				showToast("请选择小区.");
				return;
			}

			if (validateInputInfo()) {
				// Only an explicit "addCommunity" true sends the add request; edit and
				// complete-info modes both use the edit request.
				if (getIntent().getBooleanExtra("addCommunity", false)) {

					addUserCommunityInfo(userSelectCommunityId, userName_et
							.getText().toString(), communityBuildingNo,
							communityUnitNo, communityHouseNo, communityIdent);

				} else {
					changeUserInfoNet(userSelectCommunityId, userName_et
							.getText().toString(), "", "", "",
							communityBuildingNo, communityUnitNo,
							communityHouseNo, communityIdent);
				}
			}
			break;
		// In complete-info mode the right button is shown, labelled as a skip when "isSkip" is
		// set, and leads to the login screen with CLEAR_TOP.
		case R.id.right_btn:
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLeftButton();
		// Modes are tested in this order, so "completeUserInfo" wins over "editCommunity" if both
		// are present, and in that case hm stays null.
		if (getIntent().hasExtra("completeUserInfo")) {
			setTitleText("完善个人信息");
			showRightButton();
			if (getIntent().getBooleanExtra("isSkip", false)) {
				setRightText("跳过");
				hideLeftButton();
			}
			getRigButton().setBackgroundDrawable(null);
			getRigButton().setTextColor(Color.WHITE);
		} else if (getIntent().hasExtra("editCommunity")) {
			setTitleText("编辑小区信息");
			// The map must be read here, before initWidgetReference, because the edit-mode prefill
			// reads it.
			hm = (HashMap<String, Object>) getIntent().getSerializableExtra(
					"data");
		} else {
			setTitleText("新增小区");
			((Button) findViewById(R.id.confirm_change_user_btn)).setText("确认新增");
		}
		// Runs last so the title, buttons and hm are in place before the fields are bound and
		// prefilled.
		initWidgetReference();
	}
}
