/*
 * Base for fragments that add the layout named after the fragment's class into a container they
 * are given. onAttach captures an inflater and the default SharedPreferences, and onCreateView
 * works out the layout name. addViewToRoot depends on both having run: it inflates that layout
 * into the supplied group and makes this fragment the click handler of every Button there.
 */
package com.pellevel.ceblife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.DebugHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFragment extends Fragment implements OnClickListener
{

	protected String resourceName;

	private int resourceID = -1;

	protected SharedPreferences sp;

	protected LayoutInflater layoutInflater;

	/**
	 * Same naming rule as BaseActivity, but cut at the first 'Fragment': HomeFragment gives home
	 * if the first letter is lowered.
	 */
	private String getMatcherResource()
	{
		String templateName = this.getClass().getSimpleName();
		String fragmentName = templateName;
		if (templateName.contains("Fragment"))
		{
			fragmentName = templateName.substring(0, templateName.indexOf("Fragment"));
		}
		String fragmentNameLowercase = CommonUtils.tofirstLowerCase(fragmentName);
		Pattern p = Pattern.compile("\\p{Upper}");
		Matcher m = p.matcher(fragmentNameLowercase);
		String result = fragmentNameLowercase;
		while (m.find())
		{
			String group = m.group();
			result = result.replace(group, "_" + group.toLowerCase());
		}
		return result;
	}

	private void setOnclickListener(View view)
	{
		try
		{

			if (view instanceof ViewGroup)
			{
				ViewGroup p = (ViewGroup) view;
				for (int i = 0; i < p.getChildCount(); i++)
				{
					setOnclickListener(p.getChildAt(i));
				}
				return;
			}
			if (view instanceof Button)
			{
				view.setOnClickListener(this);
			}
		} catch (Exception e)
		{
			DebugHelper.writeLog(e);
		}
	}

	/**
	 * 把该Fragment产生的视图添加到被父视图中， 可以通过继承这个方法，在代码里动态添加视图
	 * 
	 * @param rootViewGroup
	 *            Fragment对应的父视图，一般为Activity中的某个容器类视图
	 */
	protected void addViewToRoot(ViewGroup rootViewGroup)
	{
		try
		{
			int resourceFileID = resourceID != -1 ? resourceID : getFieldValue("layout", resourceName, getActivity());
			// Inflating into a non-null root attaches the views and returns the root, so every
			// Button in the whole group, not just this layout, gets this fragment as listener; a
			// null root does nothing.
			if (rootViewGroup != null)
				setOnclickListener(layoutInflater.inflate(resourceFileID, rootViewGroup));

		} catch (Exception e)
		{
			// Any failure, such as no layout by that name, shows a long toast and is logged.
			Toast.makeText(getActivity(), "没有找到匹配的资源文件。", Toast.LENGTH_LONG).show();
			DebugHelper.writeLog(e);
		}
	}

	protected int getFieldValue(String defType, String name, Context context)
	{
		return CommonUtils.getFieldValue(defType, name, context);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		layoutInflater = LayoutInflater.from(activity);
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		resourceName = getMatcherResource();
		// Fragment's default returns null, so the fragment has no view of its own; its content
		// appears only through addViewToRoot.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void showToast(String text)
	{
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
