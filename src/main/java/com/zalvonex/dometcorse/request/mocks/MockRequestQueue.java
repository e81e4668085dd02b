package com.zalvonex.dometcorse.request.mocks;

import android.content.Context;

import com.android.volley.k;
import com.android.volley.p.c_2;
import com.android.volley.p.j_2;

/**
 * Queue whose requests are all answered by MockHttpStack.
 */
public class MockRequestQueue extends k {

    public MockRequestQueue(Context context) {
        super(new j_2(), new c_2(new MockHttpStack(context)));
    }
}
