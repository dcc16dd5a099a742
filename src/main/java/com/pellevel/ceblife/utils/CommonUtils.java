/*
 * Gathers app-level helpers: resource lookup by name, dialog and popup builders, Gson parsing, a
 * phone number check, URL building and parsing, conversion of beans to maps by reflection, and
 * hiding the keyboard. The URL helpers mirror each other: getHost appends the encoded user
 * parameters from the preferences, and handleUrlParams splits a query and decodes it back into a
 * map.
 */
package com.pellevel.ceblife.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellevel.PellevelTools;
import com.pellevel.ceblife.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonUtils {

	public static String tofirstLowerCase(String str) {
		return PellevelTools.tofirstLowerCase(str);
	}

	/**
	 * 按名字查资源 id，如 getFieldValue("layout", "guide", context) 得 R.layout.guide；没有时为 0
	 */
	public static int getFieldValue(String defType, String name, Context context) {
		// Resolves through Resources.getIdentifier; a miss gives 0, whereas
		// PellevelTools.getFieldValue gives -1.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/** 请求进行中显示的加载框 */
	public static Dialog getCustomLoadingDialog(Context context, String message) {
		Dialog dialog = new Dialog(context, R.style.views_dialog);
		dialog.setContentView(R.layout.custom_loading_dialog);
		((TextView) dialog.findViewById(R.id.views_loading_message)).setText(message);
		return dialog;
	}

	public static <T> T getJsonToBean(String json, Class<T> beanClass) {
		// Unlike PellevelTools.getJsonDataToBean, parse errors reach the caller instead of
		// becoming null.
		return new Gson().fromJson(json, beanClass);
	}

	/** 大陆手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobile) {
		// matches requires the whole string to fit, so it must be exactly 11 characters, all
		// digits, starting with 1; a +86 prefix, spaces, or 10 or 12 digits fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** animationStyle 为 -1 时用默认动画 */
	public static PopupWindow getPopupWindow(Context context, int layout, int animationStyle, int width, int height) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		// Passing true makes the popup focusable, and the transparent background leaves the
		// inflated layout's own look unchanged.
		PopupWindow pop = new PopupWindow(view, width, height, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setAnimationStyle(animationStyle);
		return pop;
	}

	/** 清单中的 versionName */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugHelper.writeLog(e);
			// An unknown package gives an empty string.
			return "";
		}
	}

	/** H5 页面地址加上已登录用户的参数 */
	public static String getHost(String url, Context context, SharedPreferences sp) {
		StringBuilder sb = new StringBuilder(url);
		// Adds a separator only when one is needed: a/b becomes a/b?userId=..., a/b?x=1 becomes
		// a/b?x=1&userId=..., and a URL already ending in ? or & is used as it is.
		if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append(url.contains("?") ? "&" : "?");
		}
		// Missing preferences become empty values, so all four parameters are always present, as
		// in userId=&mobile=.
		sb.append("userId=").append(encode(sp.getString("userId", "")));
		sb.append("&mobile=").append(encode(sp.getString("mobile", "")));
		sb.append("&communityId=").append(encode(sp.getString("communityId", "")));
		sb.append("&cityId=").append(encode(sp.getString("cityId", "")));
		return sb.toString();
	}

	/** 同上，另加经纬度 */
	public static String getHost(String url, Context context, SharedPreferences sp, String lng, String lat) {
		// getHost always ends with a parameter, so & is the right separator here.
		return getHost(url, context, sp) + "&lng=" + encode(lng) + "&lat=" + encode(lat);
	}

	private static String encode(String value) {
		try {
			// Form encoding, so a space becomes + and non-ASCII text becomes %-escaped UTF-8
			// bytes.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 链接中 ? 之后的参数，值已解码 */
	public static HashMap<String, String> handleUrlParams(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		int index = url.indexOf('?');
		if (index < 0) {
			return params;
		}
		// Example: a?x=1&y&z=a%20b gives x=1, y as an empty value and z="a b"; a repeated name
		// keeps its last value.
		for (String pair : url.substring(index + 1).split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				// A malformed escape is logged and the raw value is kept.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				DebugHelper.writeLog(e);
			}
			params.put(name, value);
		}
		return params;
	}

	/** 每个 bean 的字段（按字段名）放进一个 HashMap，值保持原类型 */
	public static List<HashMap<String, Object>> beanListToListmap(List<?> beans) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (Object bean : beans) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Only fields declared on the bean's own class are read, not inherited ones, and
			// static and synthetic fields are skipped.
			for (Field field : bean.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				// Makes private fields readable; if a read still fails, it is logged and that
				// field is left out of the map.
				field.setAccessible(true);
				try {
					map.put(field.getName(), field.get(bean));
				} catch (IllegalAccessException e) {
					DebugHelper.writeLog(e);
				}
			}
			list.add(map);
		}
		return list;
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's window token is used, so the call still
			// targets this window.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
