/*
 * Base adapter that renders every list item as one views_text_item row, taking the row's text from
 * the subclass's text(T). The list is held by reference, so clearAll empties the caller's own list
 * and then refreshes the view.
 */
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
 * 列表的每一项显示为一行文字
 */
abstract class TextListAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;

	TextListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** 该项显示的文字 */
	abstract String text(T item);

	public void clearAll() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are and only their text is reset. The layout's root
		// must itself be a TextView for the cast below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.views_text_item, parent, false);
		}
		((TextView) convertView).setText(text(getItem(position)));
		return convertView;
	}
}
