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
 * 小区搜索历史：每条为 "名称;id;位置"，显示名称
 */
public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public ListViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
		((TextView) convertView).setText(getItem(position).split(";")[0]);
		return convertView;
	}
}
