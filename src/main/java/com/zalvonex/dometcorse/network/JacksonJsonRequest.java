/*
 * Volley request that sends an optional UTF-8 text body with caller-set headers and turns the
 * response body into an object of responseClass through ParserJacksonHelper. Volley calls
 * parseNetworkResponse off the main thread; it stores the response headers and returns either the
 * parsed object or a ParseError. A success then reaches deliverResponse and an error reaches
 * deliverError, and both hand off to the same JsonResponseListener. Request and response are
 * logged only when the VOLLEY_REQUEST tag is loggable at DEBUG.
 */
package com.zalvonex.dometcorse.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvonex.dometcorse.helpers.ParserJacksonHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.models.BaseWSErrorResponse;
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger;
import com.zalvonex.dometcorse.request.JsonResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JacksonJsonRequest<T> extends Request<T> {


    private static final String VOLLEY_REQUEST_TAG = "VOLLEY_REQUEST";
    protected final Class<T> responseClass;
    protected JsonResponseListener listener;


    protected String body;

    /**
     * Filled only through addHeader after construction; getHeaders returns this same map.
     */
    protected Map<String, String> headers = new HashMap<>();


    protected String bodyContentType = "application/json; charset=utf-8";

    protected Map<String, String> params;

    public JacksonJsonRequest(int method, String url,
                              Map<String, String> params,
                              String body, JsonResponseListener listener,
                              Class<T> clazz) {
        // Volley's own error listener is null; errors go to the JsonResponseListener through
        // deliverError instead.
        super(method, url, null);


        this.listener = listener;
        this.body = body;
        this.responseClass = clazz;
        this.params = params;

        // Runs in the constructor, so the header loop sees the map while it is still empty, and
        // headers added later through addHeader are not logged.
        logRequest();
    }

    private void logRequest(){
        if (!Log.isLoggable(VOLLEY_REQUEST_TAG, Log.DEBUG)) {
            return;
        }
        Log.d(VOLLEY_REQUEST_TAG, "============================REQUEST=============================");
        Log.d(VOLLEY_REQUEST_TAG, "URL : " + getUrl());

        Map<String, String> headers = getHeaders();
        if(headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                System.out.println();
                Log.d(VOLLEY_REQUEST_TAG, "Header : " + entry.getKey() + "  :  " + entry.getValue());
            }
        }

        Log.d(VOLLEY_REQUEST_TAG, "Body content : "+body);
        Log.d(VOLLEY_REQUEST_TAG, "=================================================================");
    }

    private void logResponse(String response){
        if (!Log.isLoggable(VOLLEY_REQUEST_TAG, Log.DEBUG)) {
            return;
        }
        Log.d(VOLLEY_REQUEST_TAG, "============================RESPONSE=============================");
        Log.d(VOLLEY_REQUEST_TAG, "Response = "+response);
        Log.d(VOLLEY_REQUEST_TAG, "=================================================================");
    }


    public void addHeader(String key, String value) {
        headers.put(key,value);
    }

    @Override
    protected void deliverResponse(T response) {
        // responseHeaders was set in parseNetworkResponse, which Volley runs before it delivers a
        // success.
        listener.onResponseHTTP(this, response, responseHeaders);
    }
    @Override
    protected Map<String, String> getParams() {
        // getBody below does not read params, so this class does not encode them into the body.
        return params;
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onErrorHTTP(error, this);
    }

    @Override
    public byte[] getBody() {
        byte[] byteBody = null;
        try {
            // A null body gives a null array, so the request is sent with no body.
            byteBody= (body == null ? null : body.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // utf-8 is always supported
        }
        return byteBody;
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }


    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    public JsonResponseListener getListener() {
        return listener;
    }

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private String mMockJsonPath;

    public String getMockJsonPath() {
        return mMockJsonPath;
    }

    public void setMockJsonPath(String mockJsonPath) {
        mMockJsonPath = mockJsonPath;
    }


    public void updateBodyContentType(String bodyContentType) {
        // Must run before Volley sends the request, because getBodyContentType is read when the
        // request is sent.
        this.bodyContentType = bodyContentType;
    }

    Map<String, String> responseHeaders;
    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Decodes the bytes with the platform default charset, then
        // StringHelper.fixEncodingUnicode adjusts the text before it is parsed.
        String json = new String(
                response.data);

        json = StringHelper.fixEncodingUnicode(json);

        logResponse(json);
        final Object result;
        responseHeaders = response.headers;

        try
        {
            result = ParserJacksonHelper.parse(responseClass,json);
            // A parsed error payload with both code and message set is reported to CrashesLogger
            // but still returned as a success, so the listener has to check the error itself.
            if (result instanceof BaseWSErrorResponse && ((BaseWSErrorResponse) result).getError() != null
                    && ((BaseWSErrorResponse) result).getError().getCode() != null && ((BaseWSErrorResponse) result).getError().getMessage() != null)
            {
                CrashesLogger.Companion.logNetworkError(((BaseWSErrorResponse) result).getError(), getUrl(), getHeaders().toString());
            }
            return Response.success((T) result, getCacheEntry());
        }
        catch(Exception e)
        {
            // Any exception from parsing, or from logging the error payload, becomes a ParseError
            // that Volley routes to deliverError.
            return Response.error(new ParseError(e));
        }
    }
}
