/*
 * Sends blocking GET or POST requests through Apache HttpClient and returns the body either as a
 * raw stream or as a fully read String. All four public getters delegate to getResponse, which
 * does four things: it picks an HTTPS-capable client for URLs starting with "https", adds a proxy
 * on some mobile access points, turns a POST query string into a form body, and drops responses
 * with status 400 or above. Every failure ends as null rather than an exception: no active
 * network, an error status, or a caught and logged exception.
 */
package com.pellevel.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pellevel.PellevelTools;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;


import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PellevelHttp {
	/**
	 * Get方式获取数据
	 * 
	 * @param context
	 * @param urlStr
	 *            请求的url
	 * @return
	 */
	public static InputStream getGetStream(Context context, String urlStr) {
		// The stream is the live entity content, so the caller must read and close it; null covers
		// no network, a status of 400 or more, or a logged failure.
		HttpResponse httpResponse = PellevelHttp.getResponse(context, urlStr, "GET");
		InputStream inputStream = null;
		if (httpResponse != null) {
			try {
				inputStream = httpResponse.getEntity().getContent();
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		return inputStream;
	}

	/**
	 * Get方式获取数据
	 * 
	 * @param context
	 * @param urlStr
	 *            请求的url
	 * @return
	 */
	public static String getGetString(Context context, String urlStr) {
		// EntityUtils reads the whole body into memory, decoding it with the charset the response
		// declares, or the library default when none is given.
		HttpResponse httpResponse = PellevelHttp.getResponse(context, urlStr, "GET");
		String response = null;
		if (httpResponse != null) {
			try {
				response = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		return response;
	}

	/**
	 * Post方式获取数据
	 * 
	 * @param context
	 * @param urlStr
	 *            请求的url
	 * @return
	 */
	public static InputStream getPostStream(Context context, String urlStr) {
		// Same contract as getGetStream, but getResponse sends the URL's query string as a form
		// body.
		HttpResponse httpResponse = PellevelHttp.getResponse(context, urlStr, "POST");
		InputStream inputStream = null;
		if (httpResponse != null) {
			try {
				inputStream = httpResponse.getEntity().getContent();
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		return inputStream;
	}

	/**
	 * Post方式获取数据
	 * 
	 * @param context
	 * @param urlStr
	 *            请求的url
	 * @return
	 */
	public static String getPostString(Context context, String urlStr) {
		HttpResponse httpResponse = PellevelHttp.getResponse(context, urlStr, "POST");
		String response = null;
		if (httpResponse != null) {
			try {
				response = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		return response;
	}

	/**
	 * 获取HTTPResponse对象<br>
	 * 如果urlStr以“https”开头则自动调用handleHTTPS方法
	 * 
	 * @param context
	 * @param urlStr
	 *            请求的URL，需要编码好的
	 * @param method
	 *            <font color='#CC0000'>"POST"</font>或<font
	 *            color='#CC0000'>"GET"</font>
	 * @return
	 */
	private static HttpResponse getResponse(final Context context, String urlStr, String method) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		if (urlStr.startsWith("https")) {
			httpClient = PellevelHttp.handleHTTPS();
		}
		// With no active network the request is skipped entirely and null is returned after the
		// Toast is queued.
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // 如果是移动网络
				String extraInfo = info.getExtraInfo();
				// A proxy is set only on mobile connections whose extra info contains "wap" and is
				// not exactly "3gwap"; Wi-Fi and other types connect directly.
				if (extraInfo != null && extraInfo.contains("wap") && !"3gwap".equals(extraInfo)) { // 如果是移动网络wap
																				// 而且接入点不是3gwap
					String proxyHost = "10.0.0.172"; // 代理添加的主机是10.0.0.172
					int proxyPort = 80; // 端口为80
					// Only the host changes for ctwap, compared ignoring case; the port stays 80.
					if ("ctwap".equalsIgnoreCase(extraInfo)) {
						proxyHost = "10.0.0.200";
					}
					HttpHost proxy = new HttpHost(proxyHost, proxyPort);
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}

			try {
				if ("POST".equals(method)) {
					HttpPost httpPost;
					if (urlStr.contains("?") && urlStr.indexOf("?") != urlStr.length() - 1) {
						httpPost = new HttpPost(urlStr.substring(0, urlStr.indexOf("?")));
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						String name;
						String value;
						for (String item : urlStr.substring(urlStr.indexOf("?") + 1).split("&")) {
							name = item.split("=", 2)[0];
							value = item.split("=", 2).length > 1 ? URLDecoder.decode(item.split("=", 2)[1], HTTP.UTF_8) : "";
							params.add(new BasicNameValuePair(name, value));
						}
						httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					} else {
						httpPost = new HttpPost(urlStr);
					}
					httpPost.setHeader("Charset", HTTP.UTF_8);
					httpResponse = httpClient.execute(httpPost);
				} else {
					HttpGet httpGet = new HttpGet(urlStr);
					httpGet.setHeader("Charset", HTTP.UTF_8);
					httpResponse = httpClient.execute(httpGet);
				}
				// A status of 400 or more is dropped, so callers get the same null as when there
				// is no network.
				if (httpResponse.getStatusLine().getStatusCode() >= 400) { // 服务器错误页不是数据
					httpResponse = null;
				}
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		} else {
			// The caller is on a background thread, so the Toast is posted to the main looper; the
			// method still returns null at once.
			new Handler(Looper.getMainLooper()).post(new Runnable() { // 请求在后台线程里,提示放到UI线程
				public void run() {
					Toast.makeText(context, "没有可用的网络连接,请检查网络.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return httpResponse;
	}

	/**
	 * <font color='#008000'><b>用来处理https</b></font><br>
	 * 注册https连接，并对主机名进行浏览器兼容的标准验证<br>
	 * <font color='#336633'><b>用到的API：</b></font><br>
	 * <font color='#CC0000'>org.apache.http.conn.scheme.（Scheme、
	 * SchemeRegistry）<br>
	 * org.apache.http.conn.ssl.（SSLSocketFactory、X509HostnameVerifier）<br>
	 * org.apache.http.impl.client.DefaultHttpClient<br>
	 * org.apache.http.impl.conn.SingleClientConnManager<br>
	 * org.apache.http.client.HttpClient</font><br>
	 * <br>
	 * 
	 * 
	 */
	public static HttpClient handleHTTPS() {
		// Builds a client whose connection manager registers only the "https" scheme on port 443,
		// with hostnames checked by the browser-compatible verifier.
		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		SchemeRegistry registry = new SchemeRegistry();
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));

		DefaultHttpClient _httpClient = new DefaultHttpClient();
		// The first client exists only to supply default params, which feed both the
		// single-connection manager and the returned client.
		SingleClientConnManager mgr = new SingleClientConnManager(_httpClient.getParams(), registry);
		DefaultHttpClient httpClient = new DefaultHttpClient(mgr, _httpClient.getParams());

		return httpClient;

	}

}
