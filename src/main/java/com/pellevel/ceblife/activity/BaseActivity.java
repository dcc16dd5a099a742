/*
 * Gives every screen a shared frame, a title bar over a content container, and fills the container
 * with a layout found by the class name. onCreate builds the frame, opens the default
 * SharedPreferences, then calls initControll, which derives the name with getMatcherResource and
 * inflates it through setContentLayout. That inflation makes this activity the click handler of
 * every Button in the window, so subclasses react to clicks by overriding onClick. Other methods
 * set title bar parts, tint the status bar area and pick the closing transition.
 */
package com.pellevel.ceblife.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevel.ceblife.R;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.DebugHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基类
 * 
 * 
 */
public class BaseActivity extends Activity implements OnClickListener
{

	private FrameLayout titlebar;

	private Button leftButton;

	private Button rightButton;

	public SharedPreferences sp;

	/**
	 * One Editor shared by subclasses; edits take effect only once a subclass commits or applies
	 * them.
	 */
	protected Editor editor;

	protected String resourceName;

	private int resourceID = -1;

	private TextView title;

	protected LayoutInflater layoutInflater;

	/**
	 * True means finish() plays no custom transition; setInAndOutAnim clears it so finish() fades
	 * out.
	 */
	private boolean clearInOutAnim = true;

	private LinearLayout lltContent;

	private ImageView leftCityChooseButton;

	/**
	 * Text from the first 'Activity' on is cut, the first letter passes through tofirstLowerCase,
	 * then each uppercase X becomes '_x': for MyOrderActivity, if that first letter is lowered,
	 * myOrder gives my_order.
	 */
	private String getMatcherResource()
	{
		String templateName = this.getClass().getSimpleName();
		String activityName = templateName;
		if (templateName.contains("Activity"))
		{
			activityName = templateName.substring(0, templateName.indexOf("Activity"));
		}
		String activityNameLowercase = CommonUtils.tofirstLowerCase(activityName);
		Pattern p = Pattern.compile("\\p{Upper}");
		Matcher m = p.matcher(activityNameLowercase);
		String result = activityNameLowercase;
		while (m.find())
		{
			String group = m.group();
			result = result.replace(group, "_" + group.toLowerCase());
		}
		return result;
	}

	private void initControll()
	{
		resourceName = getMatcherResource();
		// A failure to find the layout is only logged, leaving the content area empty.
		if (resourceID == -1)
		{
			try
			{
				int fieldValue = getFieldValue("layout", resourceName, this);
				setContentLayout(fieldValue);
			} catch (Exception e)
			{
				DebugHelper.writeLog("dev", e + "");
			}
		}
	}

	private void setOnclickListener(View view)
	{
		try
		{

			// Groups recurse and return, so only leaf views are wired; a clickable ViewGroup
			// itself gets no listener.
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
			} else if (view instanceof EditText)
			{
				EditText editText = (EditText) view;
				int color = getResources().getColor(R.color.home_title_text_color);
				editText.setHintTextColor(color);
			}
		} catch (Exception e)
		{
			DebugHelper.writeLog(e);
		}
	}

	protected void changeStatusBarHeight()
	{
		// The translucent status and navigation flags need API 19; splash and guide screens keep
		// the plain window.
		if (Build.VERSION.SDK_INT < 19 || this instanceof SplashActivity)
		{
			return;
		}

		if (this instanceof GuideActivity)
		{
			return;
		}
		
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// The window now draws under the status bar, so a view of its height in the title colour
		// is added to the decor at its top; every call adds one more.
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
		textView.setBackgroundResource(R.color.home_title_bg);
		textView.setLayoutParams(layoutParams);

		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		decorView.addView(textView);
	}

	protected void clearInAndOutAnim()
	{

		overridePendingTransition(0, 0);

		clearInOutAnim = true;
	}

	@Override
	public void finish()
	{

		super.finish();
		// super.finish() runs first; the transition set after it applies to this closing activity.
		if (!clearInOutAnim)
		{
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

	}

	protected View getContentView()
	{

		return lltContent;
	}

	protected int getFieldValue(String defType, String name, Context context)
	{

		return CommonUtils.getFieldValue(defType, name, context);
	}

	protected Button getLeftButton()
	{

		return leftButton;
	}

	protected Button getRigButton()
	{

		return rightButton;
	}

	protected int getStatusBarHeight()
	{
		int statusBarHeight = 0;
		try
		{
			// Reads the platform's status_bar_height dimension; if it is missing, the lookup
			// throws and 0 is returned.
			int x = getResources().getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	protected FrameLayout getTitleBar()
	{

		return titlebar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_activity);
		lltContent = (LinearLayout) findViewById(R.id.lltContent);
		leftButton = (Button) findViewById(R.id.left_btn);
		leftCityChooseButton = (ImageView) findViewById(R.id.left_city_choose_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		title = (TextView) findViewById(R.id.title_txt);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		// Runs after the frame views are found, since setContentLayout adds into lltContent.
		initControll();
	}


	public void setContentLayout(int resource)
	{

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's XML layout params are dropped and MATCH_PARENT
		// on both axes is set instead.
		View view = inflater.inflate(resource, null);
		ViewGroup.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		if (lltContent != null)
		{
			lltContent.addView(view);
		}

		View rootView = getWindow().getDecorView();
		// Walks the whole decor view, title bar included, so re-running this replaces any listener
		// a subclass set on a Button with this activity.
		setOnclickListener(rootView);
	}

	/**
	 * Unlike the int overload, this adds the view without wiring its Buttons or tinting hints.
	 */
	public void setContentLayout(View contentView)
	{

		if (lltContent != null)
		{
			lltContent.addView(contentView);
		}
	}

	protected void setInAndOutAnim()
	{

		overridePendingTransition(R.anim.fade, R.anim.hold);
		clearInOutAnim = false;
	}

	protected void setLeftButtonBg(int resId)
	{

		leftButton.setBackgroundResource(resId);
	}

	protected void setLeftText(int resId)
	{

		leftButton.setText(resId);
	}

	protected void setLeftText(String text)
	{

		leftButton.setText(text);
	}

	protected void setRightButtonBg(int resId)
	{

		rightButton.setBackgroundResource(resId);
	}

	protected void setRightText(int resId)
	{

		showRightButton();
		rightButton.setText(resId);
	}

	protected void setRightText(String text)
	{

		showRightButton();
		rightButton.setText(text);
	}

	protected void setTitleBg(int resId)
	{

		titlebar.setBackgroundResource(resId);
	}

	protected void setTitleText(int resId)
	{

		setTitleText(getString(resId));
	}

	protected void setTitleText(String text)
	{

		if (text != null)
		{
			// Titles over 7 characters keep the first 7 plus '...': "ABCDEFGHIJ" shows as
			// "ABCDEFG...".
			if (text.length() > 7)
				text = text.substring(0, 7) + "...";
			title.setText(text);

		}

	}

	protected void showLeftButton()
	{

		leftButton.setVisibility(View.VISIBLE);
	}
	
	protected void showLeftCityChooseButton()
	{
		
		leftCityChooseButton.setVisibility(View.VISIBLE);
	}

	protected void showRightButton()
	{

		rightButton.setVisibility(View.VISIBLE);
	}

	protected void showTitlebar()
	{

		titlebar.setVisibility(View.VISIBLE);
	}

	public void showToast(String text)
	{

		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void hideTitlebar()
	{

		titlebar.setVisibility(View.GONE);
	}

	protected void hideLeftButton()
	{

		leftButton.setVisibility(View.GONE);
	}

	protected void hideRightButton()
	{

		rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		// The title bar's left button closes the screen; an overriding onClick keeps that only by
		// calling super.
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
