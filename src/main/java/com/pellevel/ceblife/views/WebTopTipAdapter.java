/*
 * Lists bound bank cards, each row built from views_card_item and showing the bank name and bound
 * card number of the CardTypeBean at that position. Rows are recycled with both fields overwritten
 * on every call, and item ids are simply positions.
 */
package com.pellevel.ceblife.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.bean.CardTypeBean;

import java.util.List;

/**
 * 支付页顶部提示：已绑定的银行卡（银行名、卡号）
 */
public class WebTopTipAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so later changes to this list appear only after notifyDataSetChanged.
	 */
	private List<CardTypeBean> list;

	public WebTopTipAdapter(Context context, List<CardTypeBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CardTypeBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.views_card_item, parent, false);
		}
		CardTypeBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.views_card_bank)).setText(bean.getBankName());
		((TextView) convertView.findViewById(R.id.views_card_no)).setText(bean.getBindCardNo());
		return convertView;
	}
}
