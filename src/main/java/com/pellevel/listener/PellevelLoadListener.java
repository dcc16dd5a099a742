/*
 * Defines a two-phase load callback: doInBackground fills and returns a Bundle off the UI thread,
 * and doInUI receives that Bundle for UI work. SimplePellevelLoadListener fetches the string at
 * "my_path" into "responseData", then reflectively calls a public method named by the "method"
 * key. The int-index variants are deprecated and left empty.
 */
package com.pellevel.listener;

import android.os.Bundle;

import com.pellevel.BaseActivity;
import com.pellevel.PellevelCache;
import com.pellevel.PellevelTools;
import com.pellevel.PellevelUrlConnection;

import java.lang.reflect.Method;

public interface PellevelLoadListener {
	/**
	 * doInBackground方法中的<font color='#6600cc'>Bundle</font>
	 * 是从<font color='#6600cc'>bundle</font>变量中获取的<br>
	 * 当操作结束后,可以把数据放在此<font color='#6600cc'>Bundle</font>里，然后这个Bundle会传给<b>doInUI(Bundle
	 * bundle)</b>方法<br>
	 * <br>
	 * <font color='red'><b>PS:不要在此方法中操作UI！！！</b></font>
	 * 
	 * @param bundle
	 *            通过MagusLoad的nput(...)方法设：bundle.putString(key, value)、
	 *            bundle.putSerializable(key, value)等方法把数据设置进去
	 * @return
	 */
	public Bundle doInBackground(Bundle bundle);

	/**
	 * <font color='red'><b>此方法已弃用</b></font>
	 * 
	 * @param cludeIndex
	 * @return
	 */
	@Deprecated
	public Object doInBackground(int cludeIndex);

	/**
	 * 处理UI，这里会调用<b>doInBackground(Bundle bundle)</b>返回的<font
	 * color='#6600cc'>Bundle</font>对象<br>
	 * <br>
	 * <font color='red'><b>只能用来处理UI的变化！！！</b></font>
	 * 
	 * @param bundle
	 *            <b>doInBackground(Bundle bundle)</b>方法返回的<font
	 *            color='#6600cc'>Bundle</font>对象
	 */
	public void doInUI(Bundle bundle);

	/**
	 * <font color='red'><b>此方法已弃用</b></font>
	 * 
	 * @param obj
	 * @param cludeIndex
	 */
	@Deprecated
	public void doInUI(Object obj, int cludeIndex);

	/**
	 * Subclass it and add public methods taking one Bundle; the "method" key selects which one
	 * doInUI calls.
	 */
	public class SimplePellevelLoadListener implements PellevelLoadListener {
		private BaseActivity ba;

		/**
		 * 构造函数
		 * 
		 * @param ba
		 */
		public SimplePellevelLoadListener(BaseActivity ba) {
			this.ba = ba;
		}

		@Override
		public Bundle doInBackground(Bundle bundle) {
			// The bundle must be non-null, since it is read before the try block; without
			// "my_path" it comes back unchanged.
			String myPath = bundle.getString("my_path");
			String responseData = null;
			try {
				if (myPath != null) {
					// A missing "cacheMode" reads as -1 and falls to the last branch, a direct
					// PellevelUrlConnection fetch.
					int cacheMode = bundle.getInt("cacheMode", -1);
					if (cacheMode == 0) {
						// Mode 0 uses getStrDataFromSDOrIntenet only when the cache returns null.
						responseData = PellevelCache.getStrDataFromCaches(myPath);
						if (responseData == null) {
							responseData = PellevelCache.getStrDataFromSDOrIntenet(ba, myPath, "POST");
						}
					} else if (cacheMode == 1) {
						responseData = PellevelCache.getStrDataFromIntent(ba, myPath, "POST");
					} else {
						responseData = PellevelUrlConnection.getConnectionStr(ba, myPath);
					}
					// Stored even when null; an exception skips this, leaving the key absent.
					bundle.putString("responseData", responseData);
				}
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
			return bundle;
		}

		@Override
		public Object doInBackground(int cludeIndex) {
			return null;
		}

		@Override
		public void doInUI(Bundle bundle) {
			String method = bundle.getString("method");
			if (method != null) {
				try {
					// getMethod finds only public methods, inherited ones included, with exactly
					// one Bundle parameter: "method"="showList" calls showList(Bundle). A missing
					// method or an exception inside it ends in the toast and log below.
					Method m = this.getClass().getMethod(method, Bundle.class);
					m.setAccessible(true);
					m.invoke(this, bundle);
				} catch (Exception e) {
					ba.showToast("处理数据出错了！");
					PellevelTools.writeLog(e);
				}
			}
		}

		@Override
		public void doInUI(Object obj, int cludeIndex) {
		}

	}
}
