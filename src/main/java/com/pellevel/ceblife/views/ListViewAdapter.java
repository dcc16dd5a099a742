/*
 * Shows each saved entry by its text before the first semicolon; an entry with no semicolon is
 * shown whole.
 */
package com.pellevel.ceblife.views;

import android.content.Context;

import java.util.List;

/**
 * 小区搜索历史：每条为 "名称;id;位置"，显示名称
 */
public class ListViewAdapter extends TextListAdapter<String> {

	public ListViewAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	String text(String item) {
		return item.split(";")[0];
	}
}
