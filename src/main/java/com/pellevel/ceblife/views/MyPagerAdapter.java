/*
 * Pages a fixed list of ImageViews, one per page, and makes a tap on page N open the Nth ad's URL
 * in CebWebviewActivity under the extra "path". The images and the ad data are set separately, so
 * setData must be given ads in the same order as the views before any page is tapped.
 */
package com.pellevel.ceblife.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellevel.ceblife.activity.CebWebviewActivity;
import com.pellevel.ceblife.bean.AdBean;

import java.util.List;

/**
 * 广告条的页面：每页一张图，点击打开该广告的链接
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<ImageView> views;
	private Context context;
	private AdBean adBean;

	public MyPagerAdapter(List<ImageView> views, Context context) {
		this.views = views;
		this.context = context;
	}

	public void setData(AdBean adBean) {
		this.adBean = adBean;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 图片列表会整个换掉，旧页面都要重建
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The ImageView itself is returned as the page key, which is why isViewFromObject compares
		// by identity and destroyItem can remove the object directly.
		ImageView view = views.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String adUrl = adBean.getAds().get(position).getAdUrl();
				if (!TextUtils.isEmpty(adUrl)) {
					Intent intent = new Intent(context, CebWebviewActivity.class);
					intent.putExtra("path", adUrl);
					context.startActivity(intent);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
