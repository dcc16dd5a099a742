/*
 * Wraps one shared AsyncHttpClient in static GET and POST helpers. Most overloads pass the
 * caller's handler straight to the client. The two overloads that take a Context and an
 * HttpResponseListener instead wrap it in an anonymous handler. That handler shows a loading
 * dialog when the request starts, forwards the success or failure result to the listener, and
 * dismisses the dialog when the request finishes. Every call shares the client's settings,
 * including the timeout set once in the static initializer.
 */
package com.pellevel.ceblife.http;

import android.app.Dialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pellevel.ceblife.utils.CommonUtils;
import com.pellevel.ceblife.utils.DebugHelper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpRequestHelper {
    /**
     * Content type sent with each entity POST, except the overload that takes its own contentType.
     */
    private static final String CONTENTTYPE = "application/json";
    /**
     * Timeout in milliseconds, so 100000 is 100 seconds.
     */
    private static final int TIMEOUT = 100000;
    /**
     * A single client is reused by every request, so a setting changed on it applies to all
     * callers.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(TIMEOUT);
    }

    public static void get(String url, final Context context, final HttpResponseListener listener) {
        DebugHelper.writeError(url);
        client.get(url, new AsyncHttpResponseHandler() {
            // Each request gets its own handler instance, so this dialog belongs to this request
            // only; onFinish checks it for null in case onStart never created one.
            Dialog dialog = null;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                // The library calls onFinish after onSuccess or onFailure, so the listener has
                // already run when the dialog closes.
                super.onFinish();
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The caller's context is used to build the dialog, which carries a fixed loading
                // message.
                this.dialog = CommonUtils.getCustomLoadingDialog(context, "数据正在加载中,请稍后...");
                this.dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listener.onSuccess(statusCode, headers, responseBody);
            }
        });
    }

    public static void get(String url, BinaryHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * Passing a null context means the request is not grouped under any context in the client.
     */
    public static void get(String url, Header[] headers, RequestParams params, BinaryHttpResponseHandler responseHandler) {
        client.get(null, url, headers, params, responseHandler);
    }

    public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, entity, CONTENTTYPE, responseHandler);
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(url, responseHandler);
    }

	/**
	 * Same flow as the listener-based get, but sends params as the POST body.
	 */
	public static void post(String url, RequestParams params, final Context context,
			final HttpResponseListener listener) {
		// Hands the URL joined with the params' string form to DebugHelper.writeError.
		DebugHelper.writeError(url + params);
		client.post(url, params, new AsyncHttpResponseHandler() {
			Dialog dialog = null;

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog = CommonUtils.getCustomLoadingDialog(context, "数据正在加载中,请稍后...");
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				listener.onSuccess(statusCode, headers, responseBody);
			}
		});
	}

    public static void post(String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.post(null, url, entity, CONTENTTYPE, responseHandler);
    }

    public static void post(String url, HttpEntity entity, Header[] headers, AsyncHttpResponseHandler responseHandler) {
        client.post(null, url, headers, entity, CONTENTTYPE, responseHandler);
    }

    /**
     * This is the only entity overload that lets the caller replace the JSON content type.
     */
    public static void post(String url, HttpEntity entity, Header[] headers, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.post(null, url, headers, entity, contentType, responseHandler);
    }
}
