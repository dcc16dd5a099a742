package com.pellevel.ceblife.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.ceblife.R;

import java.util.List;

/**
 * 单元、室下拉框：显示值加后缀
 */
public class MySpinnerPropertyInfoAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private String suffix;

	public MySpinnerPropertyInfoAdapter(Context context, List<String> list, String suffix) {
		this.context = context;
		this.list = list;
		this.suffix = suffix;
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
	public String getItem(int position) {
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
		((TextView) convertView).setText(getItem(position) + suffix);
		return convertView;
	}
}
