package com.pellevel.ceblife.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.bean.PropertyInfoBean;

import java.util.List;

/**
 * 楼号下拉框
 */
public class MySpinnerBuildingNoAdapter extends BaseAdapter {
	private Context context;
	private List<PropertyInfoBean> list;

	public MySpinnerBuildingNoAdapter(Context context, List<PropertyInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	public void clearAll() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PropertyInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.views_text_item, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getBuildingNo());
		return convertView;
	}
}
