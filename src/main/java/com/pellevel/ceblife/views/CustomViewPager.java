/*
 * A ViewPager with only the two standard constructors and no added behaviour, so layouts can name
 * it as its own type.
 */
package com.pellevel.ceblife.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 广告条用的 ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
