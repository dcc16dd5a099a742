/*
 * Builds the city list at runtime inside one LinearLayout from the CityBean passed as the intent
 * extra cityBean. It adds a header with the hot cities, then a header with all cities, plus a
 * letter header each time the first character changes. Tapping a city saves its id and name in the
 * preferences and closes the screen.
 */
package com.pellevel.ceblife.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.ceblife.G;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.bean.CityBean;

import java.util.List;

/**
 * 城市选择（布局 city_choose 按类名加载）：热门城市和全部城市，选中的城市存入偏好设置
 */
public class CityChooseActivity extends BaseActivity
{
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showLeftButton();
		setTitleText("选择城市");
		content = (LinearLayout) findViewById(R.id.city_choose_content);
		// The cityBean extra is required here.
		CityBean bean = (CityBean) getIntent().getSerializableExtra("cityBean");
		addCities("热门城市", bean.getHotCity(), false);
		addCities("全部城市", bean.getCityBeans(), true);
	}

	/**
	 * 加一组城市；byFirstCharacter 时按首字母分段
	 */
	private void addCities(String title, List<CityBean> cities, boolean byFirstCharacter)
	{
		addRow(R.layout.views_city_header, title);
		String letter = null;
		for (final CityBean city : cities)
		{
			// A header appears only when the letter differs from the previous city's, so the list
			// must already be sorted by first character; for example A, A, B gives headers A and
			// B, and a city with an empty letter gets no header.
			if (byFirstCharacter && !TextUtils.isEmpty(city.getFirstCharacter()) && !city.getFirstCharacter().equals(letter))
			{
				letter = city.getFirstCharacter();
				addRow(R.layout.views_city_header, letter);
			}
			addRow(R.layout.views_text_item, city.getCityName()).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					editor.putString(G.StaticField.CITY_ID, city.getCityId());
					editor.putString(G.StaticField.CITY_NAME, city.getCityName());
					// commit writes synchronously before finish, so the screen underneath sees the
					// new city when it resumes.
					editor.commit();
					finish();
				}
			});
		}
	}

	private TextView addRow(int layout, String text)
	{
		// Inflated against content for its layout params, then added explicitly through addView.
		TextView row = (TextView) getLayoutInflater().inflate(layout, content, false);
		row.setText(text);
		content.addView(row);
		return row;
	}
}
