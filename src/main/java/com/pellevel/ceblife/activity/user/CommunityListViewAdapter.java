/*
 * Adapts a list of CommunityInfoBean to list rows that show each community's name and its position
 * text. Row views are reused through a ViewHolder stored in the row's tag.
 */
package com.pellevel.ceblife.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.bean.CommunityInfoBean;

import java.util.ArrayList;

class CommunityListViewAdapter extends BaseAdapter {
	private  Context context = null;
	private ArrayList<CommunityInfoBean> list = null;

	public CommunityListViewAdapter(Context context,ArrayList<CommunityInfoBean> list) {
		this.context = context;
		this.list = list;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommunityInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Colors and text sizes are set only when a row is first inflated. Recycled rows keep
		// them, so only the text is reset below.
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout attributes on the item's root view are
			// not applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.community_list_view_item, null);
			holder.showCummunityNameTextView = (TextView)convertView.findViewById(R.id.text);
			holder.showCummunityNameTextView.setBackgroundColor(Color.WHITE);
			holder.showCummunityNameTextView.setTextColor(Color.BLACK);
			holder.showCummunityNameTextView.setTextSize(16);
			holder.showCummunityPosition = (TextView) convertView.findViewById(R.id.distance);
			holder.showCummunityPosition.setBackgroundColor(Color.WHITE);
			holder.showCummunityPosition.setTextColor(Color.BLACK);
			holder.showCummunityPosition.setTextSize(14);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityInfoBean bean = getItem(position);
		holder.showCummunityNameTextView.setText(bean.getCommunityName());
		// Text is set on every call because a recycled row still shows the previous item's values.
		String  nowPosition =list.get(position).getPosition() ;
		holder.showCummunityPosition.setText(nowPosition);
		return convertView;
	}

	static class ViewHolder {
		TextView showCummunityNameTextView;
		TextView showCummunityPosition;
	}
}
