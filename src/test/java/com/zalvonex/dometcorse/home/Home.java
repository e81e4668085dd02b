package com.zalvonex.dometcorse.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.ReauthSecurity.ReauthSecurityManager;
import com.zalvonex.dometcorse.data.network.AppAPIManager;
import com.zalvonex.dometcorse.data.prefs.AppPrefsManager;
import com.zalvonex.dometcorse.data.session.SessionManager;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** What the tests of this package share: a fresh app and backend, a login, the drawer, waiting. */
final class Home {

    private Home() {
    }

    /**
     * A fresh backend, and the app's process-wide managers made again for this test's Application
     * (they keep the Application, preferences and session they were first made with).
     */
    static void freshApp() {
        try {
            for (Class<?> type : new Class<?>[]{AppAPIManager.class, AppDataManager.class, AppPrefsManager.class,
                    ReauthSecurityManager.class, SessionManager.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppDriver.startBackend();
        ((BaseApplication) RuntimeEnvironment.getApplication()).initRequestManager();
    }

    /** Launches the app with the first-run screens done and logs in up to the dashboard. */
    static AppDriver logIn(String territory, String email, String password) {
        Application context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, territory);
        AppDriver app = new AppDriver();
        app.launch();
        for (int i = 0; i < 80 && !(app.current() instanceof AuthenticationActivity); i++) {
            app.settle(250);
        }
        app.settle(300);
        app.type("edittext_email", email);
        app.type("edittext_password", password);
        app.tap("button_validate");
        waitFor(app, "N° de contrat");
        app.settle(1000);
        if (app.screen().contains("Plus tard")) app.tap("Plus tard");
        return app;
    }

    /** Runs the app until the screen shows the text (at most about 20 s). */
    static void waitFor(AppDriver app, String text) {
        for (int i = 0; i < 80 && !app.screen().contains(text); i++) {
            app.settle(250);
        }
        assertTrue("\"" + text + "\" not on " + app.screen(), app.screen().contains(text));
    }

    /** The screen shown in the drawer activity's container. */
    static Fragment screen(AppDriver app) {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The last authentication as long ago as given, so that the next guarded action asks again. */
    static void lastAuthenticationAgo(long minutes) {
        // The data manager's own preferences file ("u") and key.
        RuntimeEnvironment.getApplication().getSharedPreferences("u", Context.MODE_PRIVATE).edit()
                .putLong(AppPrefsManager.AUTHENTICATION_TIMESTAMP,
                        TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - minutes * 60).commit();
    }

    /** Opens the drawer with the toolbar's menu button. */
    static void openMenu(AppDriver app) {
        ViewGroup toolbar = (ViewGroup) app.find("toolbar");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        slide(app);
    }

    /**
     * Touches the drawer row with this title, as a finger would: its rows take touches, not clicks.
     * The list is scrolled to the row first.
     */
    static void touchDrawerItem(AppDriver app, String title) {
        View row = drawerRow(app, title);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = row.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        slide(app);
        app.settle(200);
    }

    /** The drawer's row (item layout) showing this title. */
    static View drawerRow(AppDriver app, String title) {
        RecyclerView list = app.current().findViewById(R.id.drawerList);
        list.scrollToPosition(DrawerHelper.getPositionFromName(app.current(), title));
        app.settle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i).findViewById(R.id.item_layout);
        }
        throw new AssertionError("No drawer row \"" + title + "\"");
    }

    static boolean highlighted(AppDriver app, String title) {
        return drawerRow(app, title).findViewById(R.id.selectedView).getVisibility() == View.VISIBLE;
    }

    /** Steps the drawer's slide to its end, as its draw passes would (nothing is drawn here). */
    static void slide(AppDriver app) {
        DrawerLayout drawer = app.current().findViewById(R.id.drawer_layout);
        for (int i = 0; drawer != null && i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        app.settle(100);
    }

    /** Opens the drawer and the screen of one of its items. */
    static void open(AppDriver app, String title) {
        openMenu(app);
        touchDrawerItem(app, title);
    }
}
