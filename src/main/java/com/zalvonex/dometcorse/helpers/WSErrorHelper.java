/*
 * Maps a Volley request error to a user-facing message from string resources, or to null for
 * connection errors. The instanceof checks run in order and the first match decides;
 * NoConnectionError extends NetworkError in Volley, and both give null anyway. For authentication
 * failures the response body is read as JSON into LoginErrorResponse and its message used.
 */
package com.zalvonex.dometcorse.helpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.models.LoginErrorResponse;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class WSErrorHelper {
    private static final String TAG = "WSErrorHelper";


    public static String getErrorMessageFromVolleyError(Context pContext, VolleyError ppErreurModel) {
        // Every error is logged with its stack trace before being mapped.
        Log.w(TAG, "getErrorMessageFromVolleyError", ppErreurModel);

        String vlMsgerreur = null;
        final Context vlContext = pContext;

        if (ppErreurModel instanceof TimeoutError) {
            vlMsgerreur = vlContext.getString(R.string.timeout_error);
        } else if (ppErreurModel instanceof NoConnectionError) {
            // Null rather than text is returned for connectivity problems, here and for
            // NetworkError below.
            vlMsgerreur = null;
        } else if (ppErreurModel instanceof AuthFailureError) {
            // Without a response body the generic_error string is used, not the back-end one.
            if (ppErreurModel.networkResponse != null && ppErreurModel.networkResponse.data != null) {
                try {
                    // The body bytes are decoded as UTF-8 and bound with the Jackson 1
                    // ObjectMapper.
                    LoginErrorResponse erreurWS= new ObjectMapper().readValue(new String(ppErreurModel.networkResponse.data, "UTF-8"), LoginErrorResponse.class);
                    if (erreurWS != null) {
                        vlMsgerreur = erreurWS.getMessage();
                    } else {
                        vlMsgerreur = vlContext.getString(R.string.generic_back_error);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Malformed or unreadable JSON falls back to the generic back-end message.
                    vlMsgerreur = vlContext.getString(R.string.generic_back_error);
                }
            } else {
                vlMsgerreur = vlContext.getString(R.string.generic_error);
            }
        } else if (ppErreurModel instanceof ServerError) {
            vlMsgerreur = vlContext.getString(R.string.generic_back_error);
        } else if (ppErreurModel instanceof NetworkError) {
            vlMsgerreur = null;
        } else if (ppErreurModel instanceof ParseError) {
            vlMsgerreur = vlContext.getString(R.string.generic_error);
        } else {
            // Any other VolleyError subtype also gets the generic back-end message.
            vlMsgerreur = vlContext.getString(R.string.generic_back_error);
        }

        return vlMsgerreur;
    }


}
