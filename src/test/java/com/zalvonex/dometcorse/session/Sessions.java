package com.zalvonex.dometcorse.session;

import android.content.Context;

import com.zalvonex.dometcorse.data.AppDataManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Ends the app's session on the server side, as a logout from another device would. */
final class Sessions {

    private Sessions() {
    }

    /** Moves the last authentication two hours back, as if the app had been left open since. */
    static void age(Context context) {
        context.getSharedPreferences("u", Context.MODE_PRIVATE).edit()
                .putLong("authentication_timestamp", System.currentTimeMillis() / 1000 - 7200).commit();
    }

    /** A device without usable biometrics. */
    static void noBiometrics(Context context) {
        org.robolectric.shadows.ShadowBiometricManager shadow = org.robolectric.shadow.api.Shadow.extract(
                context.getSystemService(android.hardware.biometrics.BiometricManager.class));
        shadow.setCanAuthenticate(false);
    }

    static void revoke(Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url")
                    + "/seiback/v46/ws/auth/logout").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-AUTH-TOKEN", AppDataManager.Companion.getInstance(context).getToken());
            if (connection.getResponseCode() != 200) throw new IllegalStateException("logout " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
