/*
 * Serves a fixed array to a wheel picker: an item's text is the item itself if it is a
 * CharSequence, otherwise its toString().
 */
package com.pellevel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	// Items
	private T items[];

	// -- Constructor --

	public ArrayWheelAdapter(Context context,T items[])
	{
		super(context);
		this.items = items;
	}

	// -- Adapter methods --

	public CharSequence getItemText(int index)
	{
		if(index >= 0 && index < items.length)
		{
			T item = items[index];
			if(item instanceof CharSequence) return (CharSequence)item;
			return item.toString();
		}
		return "";
	}

	public int getItemsCount()
	{
		return items.length;
	}
	
	/**
	 * Unlike getItemText, this has no range check, so an out-of-range index throws.
	 */
	public T getcurrentData(int current)
	{
		return items[current];
	}

}
