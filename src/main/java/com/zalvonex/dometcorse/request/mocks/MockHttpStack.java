/*
 * Volley HTTP stack that never touches the network: each request gets a 200 OK response with a
 * Date and a Server header and a body read from the app's assets. The asset path comes from the
 * request's mock JSON path. When that path is null or the asset cannot be read, the body is an
 * empty JSON object. MockRequestQueue wraps this stack in a BasicNetwork, which is how the
 * package-private constructor is reached.
 */
package com.zalvonex.dometcorse.request.mocks;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.zalvonex.dometcorse.helpers.EdfLog;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.network.JacksonJsonRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Http stack that mocks network responses for Jackson requests.
 */
public class MockHttpStack implements HttpStack {
    private static final String TAG = MockHttpStack.class.getSimpleName();

    /** Default response to send if no mock input is defined. */
    private static final String DEFAULT_JSON_RESPONSE = "{}";

    private final Context context;

    MockHttpStack(Context context) {
        this.context = context;
    }

    @Override
    public HttpResponse performRequest(Request<?> request,
                                       Map<String, String> headers) throws IOException {
        final BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK"));
        final List<Header> defaultHeaders = defaultHeaders();
        response.setHeaders(defaultHeaders.toArray(new Header[defaultHeaders.size()]));
        response.setLocale(Locale.getDefault());
        // The entity is built per request, so each call reads its asset file again.
        response.setEntity(createEntity(request));
        return response;
    }

    /**
     * Creates a mock HTTP entity for the specified request.
     */
    private HttpEntity createEntity(Request<?> request) throws UnsupportedEncodingException {
        // Requests sent through this stack are cast to JacksonJsonRequest to obtain the mock path.
        final String mockPath = ((JacksonJsonRequest) request).getMockJsonPath();
        if (mockPath != null) {
            try {
                // ACCESS_BUFFER asks the asset manager to load the file into memory, which suits
                // reading it whole into one string.
                InputStream input = context.getAssets().open(mockPath, AssetManager.ACCESS_BUFFER);
                String json = StringHelper.convertStreamToString(input);
                EdfLog.d(TAG, "!!! - Response filled with mock!!!!\n" + json +"\n !!!!!!!!!!");
                return new StringEntity(json, "UTF-8");
            } catch (IOException e) {
                Log.e(TAG, "Error reading " + mockPath, e);
            }
        }
        return new StringEntity(DEFAULT_JSON_RESPONSE);
    }

    /**
     * Returns the default headers for mocked responses.
     */
    private List<Header> defaultHeaders() {
        // A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // across Volley's network threads; day and month names follow the device locale.
        final DateFormat formatter = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.getDefault());
        return Arrays.asList(
                (Header) new BasicHeader("Date", formatter.format(new Date())),
                new BasicHeader("Server", "Apache/1.3.42 (Unix) mod_ssl/2.8.31 OpenSSL/0.9.8e"));
    }
}
