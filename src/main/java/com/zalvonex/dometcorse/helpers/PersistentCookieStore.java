/*
 * Keeps HTTP cookies in an in-memory store and mirrors each one in a private preferences file, so
 * they survive a restart. The constructor loads every saved entry that decodes and has not
 * expired. add, remove and removeAll change both copies, while the read methods use the memory
 * copy only. One instance is shared, and every public method is synchronized, so both copies
 * change together.
 */
package com.zalvonex.dometcorse.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Cookie store of the Volley calls, kept across launches. The cookies live in an in-memory store
 * and each one is also written to the "CookiePrefsFile" preferences as a SerializableCookie in
 * Base64, under "host|name|domain|path". Expired cookies are not loaded back.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String SEPARATOR = "|";

    /**
     * Single shared instance, built with the application context so the store never keeps an
     * activity alive.
     */
    private static PersistentCookieStore sInstance;

    /**
     * In-memory store of a plain CookieManager; it answers all reads.
     */
    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPreferences;

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersistentCookieStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private PersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Each saved value is decoded back to a cookie; entries that fail to decode or have
        // expired are skipped and left in the file.
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            HttpCookie cookie = decodeCookie(String.valueOf(entry.getValue()));
            if (cookie != null && !cookie.hasExpired()) {
                // The key part before the first separator is the host; an empty part means the
                // cookie was saved without a URI and is added back with a null URI.
                String host = entry.getKey().substring(0, entry.getKey().indexOf(SEPARATOR));
                mStore.add(host.isEmpty() ? null : URI.create(host), cookie);
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // The memory copy is updated first; the saved copy below then follows the cookie's expiry.
        mStore.add(uri, cookie);
        String key = cookieKey(uri, cookie);
        // An expired cookie deletes the saved entry under the same key, so the old value is not
        // loaded again at the next launch.
        if (cookie.hasExpired()) {
            mPreferences.edit().remove(key).apply();
        } else {
            // apply writes in the background; the same key overwrites the earlier value of that
            // cookie.
            mPreferences.edit().putString(key, encodeCookie(cookie)).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The saved entry is deleted even when the memory store had no such cookie.
        mPreferences.edit().remove(cookieKey(uri, cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // clear empties the whole preferences file, not only the cookie keys.
        mPreferences.edit().clear().apply();
        return mStore.removeAll();
    }

    /**
     * The URI is reduced to its scheme and host, as the in-memory store does.
     */
    private static String cookieKey(URI uri, HttpCookie cookie) {
        String host = uri == null || uri.getHost() == null ? "" : uri.getScheme() + "://" + uri.getHost();
        return host + SEPARATOR + cookie.getName() + SEPARATOR + cookie.getDomain() + SEPARATOR + cookie.getPath();
    }

    private static String encodeCookie(HttpCookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The cookie is wrapped in SerializableCookie before being written as an object.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableCookie(cookie));
        } catch (IOException e) {
            EdfLog.e(TAG, "encodeCookie", e);
            return null;
        }
        // NO_WRAP keeps the value on one line and matches the flag used by decodeCookie.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static HttpCookie decodeCookie(String encoded) {
        // Decoding reverses encodeCookie: Base64, then object reading, then unwrapping.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)))) {
            return ((SerializableCookie) in.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            // A broken entry is logged and yields null, and the constructor then skips it.
            EdfLog.e(TAG, "decodeCookie", e);
        }
        return null;
    }
}
