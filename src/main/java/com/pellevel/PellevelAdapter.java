/*
 * Binds a list of maps to rows of one layout: for each row, the i-th key in from is looked up in
 * that row's map and its value is shown in the view with id to[i], as text for a TextView and as
 * an image URL for an ImageView. The two arrays are paired by index, so only the shorter length
 * counts. Ids given to setPeculiarListener skip this default binding. They are offered to the
 * listener instead, and its return value decides whether default binding runs afterwards.
 */
package com.pellevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellevel.listener.AdapterPeculiarListener;

import java.util.List;
import java.util.Map;

/**
 * 通用列表适配器：from 中的 key 依次绑定到 to 中的控件（文字给 TextView，图片给 ImageView），
 * setPeculiarListener 列出的控件交给 AdapterPeculiarListener 处理
 */
public class PellevelAdapter extends BaseAdapter {

	private Context context;
	private List<? extends Map<String, ?>> data;
	private int layout;
	private String[] from;
	private int[] to;
	private AdapterPeculiarListener peculiarListener;
	/**
	 * Empty by default, so the loops over it need no null check; setPeculiarListener replaces it
	 * with the varargs array.
	 */
	private int[] peculiarIds = new int[0];

	public PellevelAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	/**
	 * @param listener
	 *            特殊控件的处理者
	 * @param ids
	 *            交给 listener 处理的控件 id
	 */
	public void setPeculiarListener(AdapterPeculiarListener listener, int... ids) {
		this.peculiarListener = listener;
		this.peculiarIds = ids;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; otherwise inflates with the parent for layout
		// params but does not attach, because the list view adds the row itself.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		Map<String, ?> map = data.get(position);
		for (int i = 0; i < to.length && i < from.length; i++) {
			View v = row.findViewById(to[i]);
			// Ids missing from this row are skipped, and peculiar ids are left for the second
			// loop.
			if (v != null && !isPeculiar(to[i])) {
				bindView(v, map.get(from[i]));
			}
		}
		if (peculiarListener != null) {
			for (int id : peculiarIds) {
				View v = row.findViewById(id);
				if (v == null) {
					continue;
				}
				Object value = null;
				// Finds this id's value by scanning to: if the id appears more than once the last
				// matching key wins, and if it does not appear at all the listener gets null.
				for (int i = 0; i < to.length && i < from.length; i++) {
					if (to[i] == id) {
						value = map.get(from[i]);
					}
				}
				// A true return asks for the default text or image binding after the listener's
				// own handling.
				if (peculiarListener.handlePeculiarView(v, value, row, map, position)) {
					bindView(v, value);
				}
			}
		}
		return row;
	}

	private boolean isPeculiar(int id) {
		if (peculiarListener == null) {
			return false;
		}
		for (int p : peculiarIds) {
			if (p == id) {
				return true;
			}
		}
		return false;
	}

	private void bindView(View v, Object value) {
		// An ImageView is loaded only from a String value and is left unchanged otherwise; a
		// TextView shows null as an empty string and anything else through String.valueOf.
		if (v instanceof ImageView) {
			if (value instanceof String) {
				ImageLoader.getInstance().displayImage((String) value, (ImageView) v);
			}
		} else if (v instanceof TextView) {
			((TextView) v).setText(value == null ? "" : String.valueOf(value));
		}
	}
}
