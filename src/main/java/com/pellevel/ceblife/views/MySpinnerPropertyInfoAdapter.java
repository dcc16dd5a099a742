/*
 * Shows each value with a fixed suffix appended, so a value "3" with suffix "F" reads "3F".
 */
package com.pellevel.ceblife.views;

import android.content.Context;

import java.util.List;

/**
 * 单元、室下拉框：显示值加后缀
 */
public class MySpinnerPropertyInfoAdapter extends TextListAdapter<String> {
	private String suffix;

	public MySpinnerPropertyInfoAdapter(Context context, List<String> list, String suffix) {
		super(context, list);
		this.suffix = suffix;
	}

	@Override
	String text(String item) {
		return item + suffix;
	}
}
