/*
 * Hosts a scripted web page in a WebView and feeds it data on request. onCreate sets up the view
 * returned by the subclass's getWebView, exposes the activity to page scripts as "android", and
 * loads the intent's "path" extra. getData sends a response to the page's setData function. It
 * uses the cached copy when one exists and caching is allowed; otherwise it fetches with a
 * background GET through PellevelLoad and caches the result. Links are routed by scheme and host,
 * and a progress dialog follows page loading.
 */
package com.pellevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellevel.listener.PellevelLoadListener;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class PellevelWebViewActivity extends BaseActivity
{
	protected WebView web;
	ProgressDialog dialog;
	/**
	 * Shared by every instance and keyed by request path; this class only adds entries, so a
	 * cached path is reused until the process ends.
	 */
	static HashMap<String, String> cacheMap = new HashMap<String, String>();

	/**
	 * With isCache false the cache is bypassed and a successful fetch overwrites the stored entry.
	 */
	public void getData(final String path, final boolean isCache)
	{
		if (cacheMap.get(path) != null && isCache)
		{
			// JSONObject.quote turns the body into an escaped JavaScript string literal, so quotes
			// or backslashes in the data cannot break the javascript: call.
			String call = "javascript:setData(" + JSONObject.quote(cacheMap.get(path)) + ")";
			web.loadUrl(call);
		} else
		{
			Bundle bundle = new Bundle();
			bundle.putString("my_path", path);
			PellevelLoad pellevelLoad = PellevelLoad.getAloneInstance(new PellevelLoadListener.SimplePellevelLoadListener(this)
			{

				@Override
				public Bundle doInBackground(Bundle bundle)
				{
					try
					{
						String path = bundle.getString("my_path");
						// If this throws, responseData stays unset and doInUI sends nothing to the
						// page.
						String data = PellevelUrlConnection.getConnectionStr(PellevelWebViewActivity.this, path, "GET");
						bundle.putString("responseData", data);
					} catch (Exception e)
					{
						PellevelTools.writeLog(e);
					}
					return bundle;
				}

				@Override
				public Object doInBackground(int i)
				{
					return null;
				}

				@Override
				public void doInUI(Bundle bundle)
				{
					String data = bundle.getString("responseData");
					// A failed fetch caches nothing, so the next call fetches again.
					if (data != null)
					{
						String path = bundle.getString("my_path");
						cacheMap.put(path, data);
						String call = "javascript:setData(" + JSONObject.quote(data) + ")";
						web.loadUrl(call);
					}
				}

				@Override
				public void doInUI(Object o, int i)
				{
				}
			});
			pellevelLoad.load(this, bundle);
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		// The host is captured once; with no path it is null and every http link leaves for
		// another app.
		final String host = path == null ? null : Uri.parse(path).getHost();
		web = getWebView();
		// Without a view all setup is skipped; onKeyDown, onResume and setCache check for null for
		// the same reason.
		if (web == null)
			return;
		web.addJavascriptInterface(this, "android");
		web.getSettings().setJavaScriptEnabled(true);
		web.setBackgroundColor(0);

		web.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				PellevelDialog.show(PellevelWebViewActivity.this, message);
				// Cancelling releases the page script without showing the default alert.
				result.cancel();
				return true;// 不要去执行底层方法
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				if (newProgress == 100)
				{
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				} else
				{
					// The dialog is created on the first progress below 100 and reused after that.
					if (dialog == null)
					{
						dialog = ProgressDialog.show(PellevelWebViewActivity.this, "提示", "\u6570\u636e\u6b63\u5728\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...");
						// A value of -1 means no custom layout or drawable is set.
						if (PellevelLoad.defaultLoadResource != -1)
						{
							dialog.setContentView(PellevelLoad.defaultLoadResource);
						}
						if (PellevelLoad.defaultLoadStyle != -1)
						{
							dialog.setIndeterminateDrawable(getResources().getDrawable(PellevelLoad.defaultLoadStyle));
						}
					} else
					{
						if (!dialog.isShowing())
						{
							dialog.show();
						}
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				setTitleText(title);
			}

		});
		web.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// refuse pages whose certificate cannot be verified
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith("http"))
				{
					// only the start page's own site runs with the bridge; other sites open in the browser
					if (host != null && host.equals(Uri.parse(url).getHost()))
						view.loadUrl(url);
					else
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else
				{
					handleUrl(view, url);
				}
				// Returning true on every path means the WebView never navigates by itself;
				// staying on the start host is done by the explicit loadUrl.
				return true;
			}

		}); // 监听请求
		if (path != null)
			web.loadUrl(path);

	}

	public abstract void handleUrl(WebView view, String url);

	public abstract WebView getWebView();

	public abstract void setTitleText(String text);

	/**
	 * 重写返回操作
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through page history first, and the default handling runs only when none is
		// left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web != null && web.canGoBack())
		{
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume()
	{
		super.onResume();
		if (web == null)
			return;
		web.requestFocus();

	}

	protected void setCache(int mode)
	{
		if (web == null)
			return;
		web.getSettings().setCacheMode(mode);
	}
}
