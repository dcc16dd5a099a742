package com.pellevel.listener;

import android.view.View;

import java.util.Map;

/**
 * PellevelAdapter 中需要特殊处理的控件交给此接口处理
 */
public interface AdapterPeculiarListener {
	/**
	 * @param view
	 *            setPeculiarListener 中列出的控件
	 * @param data
	 *            该控件对应 key 的值（没有对应的 key 时为 null）
	 * @param viewParent
	 *            该行的 View
	 * @param map
	 *            该行的数据
	 * @param position
	 *            行号
	 * @return true 时适配器再按普通方式绑定该值，false 时只由此方法处理
	 */
	public boolean handlePeculiarView(View view, Object data, View viewParent, Map<String, ?> map, int position);
}
