/*
 * Volley string request that carries its own body and headers and reports to a
 * JsonResponseListener instead of Volley's listener pair. parseNetworkResponse runs on a Volley
 * worker thread and records the status code and headers. deliverResponse then hands the body and
 * those headers to onResponseHTTP. Failures go to onErrorHTTP, which may re-run the request after
 * a refresh on a 403.
 */
package com.zalvonex.dometcorse.request;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    protected JsonResponseListener listener;
    protected String body;
    protected Map<String, String> headers = new HashMap<>();

    private int mStatusCode;

    Map<String, String> responseHeaders;

    public StringRequest(int method, String url, JsonResponseListener listener, String body) {
        // Both Volley listeners are null because delivery is overridden below and routed to the
        // JsonResponseListener.
        super(method, url, null, null);
        this.listener = listener;
        this.body = body;
    }

    public void addHeader(String key, String value){
        headers.put(key, value);
    }

    @Override
    protected void deliverResponse(String response) {
        // The body is passed on as is, with the headers kept by parseNetworkResponse.
        listener.onResponseHTTP(this, response, responseHeaders);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onErrorHTTP(error, this);
    }

    @Override
    public byte[] getBody() {

        byte[] encodedBody = null;
        try {
            // A null body sends no request body; otherwise the text is sent as UTF-8 bytes.
            encodedBody = (body != null) ? body.getBytes("utf-8") : null;
        } catch (UnsupportedEncodingException e) {
        }
        return encodedBody;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        // getStatusCode returns 0 until parseNetworkResponse has run. responseHeaders stays null until then too.
        mStatusCode = response.statusCode;

        responseHeaders = response.headers;

        return super.parseNetworkResponse(response);
    }
}
