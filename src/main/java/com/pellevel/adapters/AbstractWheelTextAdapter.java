/*
 * Base for wheel text adapters: subclasses give the item count and the text at each index, and can
 * use the stored context.
 */
package com.pellevel.adapters;

import android.content.Context;

/**
 * WheelView 的文字适配器：子类给出项数与每项的文字
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context)
	{
		this.context = context;
	}

	/** 第 index 项的文字 */
	public abstract CharSequence getItemText(int index);

	/** 项数 */
	public abstract int getItemsCount();

}
