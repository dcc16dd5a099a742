/*
 * Collects a cardholder's name, card type, card number and mobile number, and posts them to bind a
 * bank card to the stored user. Card types are fetched at creation into the parallel lists data
 * and bankIds. The user picks one from a wheel in a popup, and the wheel's index is kept in
 * position. On submit, validateInputData must pass before requestCardBindData sends
 * bankIds.get(position). When the intent carries bindCard, the screen has no back button and shows
 * a skip button. Both skipping and a successful bind continue to UserBascInfoActivity.
 */
package com.pellevel.ceblife.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pellevel.adapters.ArrayWheelAdapter;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseActivity;
import com.pellevel.ceblife.bean.CardTypeBean;
import com.pellevel.ceblife.bean.StatusBean;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.http.HttpResponseListener;
import com.pellevel.ceblife.utils.AlertUtils;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;

import org.apache.http.Header;

import java.util.ArrayList;

public class UserAddBankcardActivity extends BaseActivity implements
		OnWheelChangedListener {

	private EditText etName, etBankcard, etMobile;
	private PopupWindow pop = null;
	private TextView tvBank = null;
	private WheelView wheelview = null;
	/**
	 * Parallel to bankIds: index i holds the name shown in the wheel, and bankIds index i holds
	 * the id sent to the server.
	 */
	ArrayList<String> data = new ArrayList<String>();
	ArrayList<String> bankIds = new ArrayList<String>();
	private Button btnAdd = null;
	/**
	 * Index of the wheel's current item, updated in onChanged. It stays 0 when the wheel is never
	 * turned, so the first type is sent.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_bank_card);
		showLeftButton();
		setTitleText("添加银行卡");
		tvBank = (TextView) findViewById(R.id.tvbankName);
		etName = (EditText) findViewById(R.id.etName);
		etBankcard = (EditText) findViewById(R.id.etBankCard);
		etMobile = (EditText) findViewById(R.id.etMobile);
		btnAdd = (Button) findViewById(R.id.btnAddBankCard);

		tvBank.setOnClickListener(this);

		// Only in bind mode; the right button here leads to the skip branch in onClick.
		if (getIntent().getBooleanExtra("bindCard", false)) {
			hideLeftButton();
			setTitleText("绑定银行卡");
			setRightText("跳过");
			btnAdd.setText("确认绑定");
			getRigButton().setBackgroundDrawable(null);
			getRigButton().setTextColor(Color.WHITE);
		}
		// Requested at creation so the types are usually loaded before the user opens the picker.
		requestCardListData();

	}

	private void requestCardBindData() {
		RequestParams params = new RequestParams();
		params.put("userBasicId", sp.getString("userId", ""));
		params.put("cardNo", etBankcard.getText().toString().trim());
		// Cannot go out of range after validation. The type check needs tvBank changed from its
		// placeholder, which btnSure does only when data, and so bankIds, has entries.
		params.put("cardTypeId", bankIds.get(position));
		params.put("userName", etName.getText().toString().trim());
		params.put("userPhone", etMobile.getText().toString().trim());
		HttpRequestHelper.post("https://www.community-portal.example/eliveapi/card/bindingCard.json?", params, this,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						StatusBean bean = CommonUtils
								.getJsonToBean(str, StatusBean.class);
						switch (Integer.parseInt(bean.getRespCode())) {
						case 0:
							AlertUtils.showConfirmAlert(
									UserAddBankcardActivity.this, "提示",
									"添加银行卡成功!",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Read again from the current intent, so a bind-mode
											// success goes on to the profile step with the same
											// extras as the skip button.
											if (getIntent().getBooleanExtra("bindCard", false)) {
												Intent intent = new Intent(UserAddBankcardActivity.
														this, UserBascInfoActivity.class);
												intent.putExtra("completeUserInfo", true);
												intent.putExtra("isSkip", true);
												intent.putExtra("mobile",sp.getString("mobile", ""));
												intent.putExtra("userBasicId",sp.getString("userId", ""));
												startActivity(intent);
												finish();
											}else {
												finish();
											}
										}
									});
							break;
						case 9000:
							AlertUtils.showConfirmAlert(
									UserAddBankcardActivity.this, "提示",
									bean.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(
									UserAddBankcardActivity.this, "提示",
									bean.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						AlertUtils.showConfirmAlert(
								UserAddBankcardActivity.this, "提示",
								"获取数据失败,请稍后再试");
					}
				});
	}

	private void requestCardListData() {
		HttpRequestHelper.post("http://www.community-portal.example/eliveapi/card/queryCardType.json?", null, this,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = new String(arg2);
						CardTypeBean bean = CommonUtils
								.getJsonToBean(str, CardTypeBean.class);
						switch (Integer.parseInt(bean.getRespCode())) {
						case 0:
							// Name and id are appended in the same step, so both lists keep the
							// same index for each type.
							for (int i = 0; i < bean.getCardTypeList().size(); i++) {
								data.add(bean.getCardTypeList().get(i).getCardTypeName());
								bankIds.add(bean.getCardTypeList().get(i)
										.getCardTypeId());
							}
							// 选择框已在类型到达前打开过：滚轮换上到达的类型
							if (wheelview != null)
								wheelview.setViewAdapter(new ArrayWheelAdapter<Object>(UserAddBankcardActivity.this, data.toArray()));
							break;
						case 9000:
							AlertUtils.showConfirmAlert(
									UserAddBankcardActivity.this, "提示",
									bean.getRespMsg());
							break;
						default:
							AlertUtils.showConfirmAlert(
									UserAddBankcardActivity.this, "提示",
									bean.getRespMsg());
							break;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						AlertUtils.showConfirmAlert(
								UserAddBankcardActivity.this, "提示",
								"获取数据失败,请稍后再试");
					}
				});
	}

	/**
	 * Builds the popup and wires its wheel and buttons only on the first call, then just shows it.
	 * The parameter shadows the field, so the caller stores the returned window back into pop.
	 */
	private PopupWindow showPop(PopupWindow pop, ArrayList<String> data) {
		if (pop == null) {
			pop = CommonUtils
					.getPopupWindow(this, R.layout.editbox_pop,
							R.style.AnimationPreview,
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			View v = pop.getContentView();
			wheelview = (WheelView) v.findViewById(R.id.wheelView);
			((TextView) v.findViewById(R.id.tvTitle)).setText("选择银行类型");
			((Button) v.findViewById(R.id.btnCancel)).setOnClickListener(this);
			((Button) v.findViewById(R.id.btnSure)).setOnClickListener(this);

			// The adapter takes a copy of data as it is now, which is why requestCardListData
			// replaces it when types arrive later.
			ArrayWheelAdapter<Object> adapter = new ArrayWheelAdapter<Object>(
					this, data.toArray());
			wheelview.setViewAdapter(adapter);
			wheelview.addChangingListener(this);
		}
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		return pop;
	}

	/**
	 * Checks fields in order and toasts only the first failure, returning true only when all pass.
	 */
	private boolean validateInputData() {
		boolean flag = false;
		if (etName.getText().toString().equals("")) {
			showToast("姓名不能为空，请您输入.");
		} else if (tvBank.getText().toString().equals("请选择卡片类型")) {
			showToast("请选择卡片类型.");
		} else if (etBankcard.getText().toString().equals("")) {
			showToast("卡号不能为空，请您输入.");
		} else if (etBankcard.getText().toString().length() < 16 || etBankcard.getText().toString().length() > 19) {
			showToast("卡号不正确，请您重新输入.");
		} else if (etMobile.getText().toString().equals("")) {
			showToast("手机号不能为空，请您输入.");
		} else if (!CommonUtils.isMobileNO(etMobile.getText().toString())) {
			showToast("手机号错误，请核对后重新输入.");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.wheelView:
			position = newValue;
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnCancel:
			// pop is non-null here because these buttons live in the popup, which exists only
			// after tvbankName has been clicked.
			pop.dismiss();
			break;
		case R.id.btnSure:
			pop.dismiss();
			// With no types loaded the wheel has no item to read, so the label keeps its
			// placeholder and validation keeps failing.
			if (!data.isEmpty())
				tvBank.setText(wheelview.getItemText().toString());
			break;
		case R.id.tvbankName:
			CommonUtils.hideSoftInput(this);
			pop = showPop(pop, data);
			break;
		case R.id.btnAddBankCard:
			if (validateInputData()) {
				requestCardBindData();
			}
			break;
		// The right button, labelled skip in bind mode, goes to the profile step with the stored
		// mobile and user id, as a successful bind does.
		case R.id.right_btn:
			Intent intent = new Intent(UserAddBankcardActivity.this, UserBascInfoActivity.class);
			intent.putExtra("completeUserInfo", true);
			intent.putExtra("isSkip", true);
			intent.putExtra("mobile",sp.getString("mobile", ""));
			intent.putExtra("userBasicId",sp.getString("userId", ""));
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
