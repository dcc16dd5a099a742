/*
 * Lists property records in a dropdown, each row showing only the record's building number through
 * the shared one-line text adapter.
 */
package com.pellevel.ceblife.views;

import android.content.Context;

import com.pellevel.ceblife.bean.PropertyInfoBean;

import java.util.List;

/**
 * 楼号下拉框
 */
public class MySpinnerBuildingNoAdapter extends TextListAdapter<PropertyInfoBean> {

	public MySpinnerBuildingNoAdapter(Context context, List<PropertyInfoBean> list) {
		super(context, list);
	}

	@Override
	String text(PropertyInfoBean item) {
		return item.getBuildingNo();
	}
}
