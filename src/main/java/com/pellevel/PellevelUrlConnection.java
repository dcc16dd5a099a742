/*
 * Fetches a URL over HttpURLConnection after checking that a network is connected, and returns
 * either the raw body stream or the whole body decoded as UTF-8 text. For POST, the query part of
 * the URL is moved into a form-encoded request body; any other method string is sent as GET with
 * the URL unchanged. Responses with status 400 or higher are turned into
 * HttpServiceErrorException.
 */
package com.pellevel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/** 用HttpURLConnection连接网络 */
public class PellevelUrlConnection
{
  /**
   * Used for both the connect and the read timeout, in milliseconds (15 seconds).
   */
  private static final int TIMEOUT = 15000;

  /** GET方式得到url的文本数据 */
  public static String getConnectionStr(Context context, String url) throws NoNetworkActivityException, SocketTimeoutException, HttpServiceErrorException, IOException
  {
    return getConnectionStr(context, url, "GET");
  }

  /** 以method("POST"或"GET")得到url的文本数据 */
  public static String getConnectionStr(Context context, String url, String method) throws NoNetworkActivityException, SocketTimeoutException, HttpServiceErrorException, IOException
  {
    InputStream in = getInputStream(context, url, method);
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int len;
      while ((len = in.read(buf)) != -1)
        out.write(buf, 0, len);
      // The whole body is buffered before decoding, so a multi-byte character split across two
      // reads still decodes correctly.
      return out.toString("UTF-8");
    }
    finally
    {
      // Closed even when reading fails.
      in.close();
    }
  }

  /**
   * 以method得到url的数据流。POST时url中?后面的参数作为表单内容发送，和GET时一样需要编码好。
   */
  public static InputStream getInputStream(Context context, String url, String method) throws NoNetworkActivityException, SocketTimeoutException, HttpServiceErrorException, IOException
  {
    ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = conMan.getActiveNetworkInfo();
    // With no active network, or one not yet connected, this fails before any connection is
    // opened.
    if (info == null || !info.isConnected())
      throw new NoNetworkActivityException("没有可用的网络连接,请检查网络.");
    String query = null;
    int q = url.indexOf('?');
    if ("POST".equals(method) && q != -1)
    {
      query = url.substring(q + 1);
      url = url.substring(0, q);
    }
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(TIMEOUT);
    conn.setReadTimeout(TIMEOUT);
    // Any method other than "POST", null included, is sent as GET.
    conn.setRequestMethod("POST".equals(method) ? "POST" : "GET");
    conn.setRequestProperty("Charset", "UTF-8");
    if (query != null)
    {
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = conn.getOutputStream();
      out.write(query.getBytes("UTF-8"));
      out.close();
    }
    int code = conn.getResponseCode();
    // Codes below 400, 3xx included, pass through; for 400 and above the connection is dropped
    // before throwing.
    if (code >= 400)
    {
      conn.disconnect();
      throw new HttpServiceErrorException("服务器错误：" + code + " " + url);
    }
    // The caller owns the returned stream and must close it, as getConnectionStr does.
    return conn.getInputStream();
  }
}
