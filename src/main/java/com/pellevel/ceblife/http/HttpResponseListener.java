/*
 * Callback pair that HttpRequestHelper's dialog-wrapping get and post invoke with the raw
 * response.
 */
package com.pellevel.ceblife.http;

import org.apache.http.Header;

public interface HttpResponseListener {
    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void onSuccess(int statusCode, Header[] headers, byte[] responseBody);
}
