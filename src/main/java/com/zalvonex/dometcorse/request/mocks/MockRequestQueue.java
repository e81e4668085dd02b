/*
 * Request queue with no cache whose network layer is MockHttpStack, so every request is answered
 * from local mock assets.
 */
package com.zalvonex.dometcorse.request.mocks;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;

public class MockRequestQueue extends RequestQueue {

    public MockRequestQueue(Context context) {
        super(new NoCache(), new BasicNetwork(new MockHttpStack(context)));
    }
}
