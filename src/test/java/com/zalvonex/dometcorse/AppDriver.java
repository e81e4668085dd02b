package com.zalvonex.dometcorse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvonex.dometcorse.activities.StarterActivityActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Drives the app under Robolectric as a person would: starts the launcher, follows the activities
 * the app starts, taps views by their text or id name, types into fields, and reads the screen.
 * Used by the start command (AppStart) and by the tests.
 */
public class AppDriver {

    public static BackendServer backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts a fresh backend stand-in (state from its seed) on a free loopback port and points the app at it. */
    public static synchronized BackendServer startBackend() {
        // The same port each time, so that the app's clients built once (statics) still reach it.
        int port = backend == null ? 0 : backend.port();
        if (backend != null) backend.stop();
        backend = BackendServer.start(port);
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port());
        return backend;
    }

    /**
     * Rebuilds the app's Retrofit client on the current backend.url. The client is made once, when
     * the Application starts, which under Robolectric is before the test (and startBackend) runs.
     */
    public static void pointApiAtBackend() {
        try {
            java.lang.reflect.Field field = com.zalvonex.dometcorse.data.network.AppAPIManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            Object api = field.get(null);
            if (api == null) return;
            java.lang.reflect.Method init = api.getClass().getDeclaredMethod("initRetrofit");
            init.setAccessible(true);
            init.invoke(api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object providersApp;

    /**
     * Creates the library content providers of the manifest that the app relies on (Picasso's sets
     * the context Picasso.get() needs), as a device does before the Application starts; Robolectric
     * leaves them out. Once per Application.
     */
    public static void setUpProviders() {
        if (providersApp == RuntimeEnvironment.getApplication()) return;
        providersApp = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The FileProvider keeps the folders it first resolved for the whole run; each test has new ones.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch() {
        setUpProviders();
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StarterActivityActivity.class));
    }

    public Activity openLink(String uri) {
        setUpProviders();
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClass(RuntimeEnvironment.getApplication(), StarterActivityActivity.class));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(200);
        return current();
    }

    /** The activity on top, after dropping the finished ones and starting those the app asked for. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for about the given time (real and virtual), following started activities
     * and ending (pause, stop, destroy) those that are finishing.
     */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // A start that clears the task ends every activity below it, as the system does.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) for (ActivityController<? extends Activity> below : stack) below.get().finish();
                start(next);
                return;
            }
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) stack.remove(i).pause().stop().destroy();
            }
            while (stack.size() > 1 && current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).resume();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The root views on screen: the current activity's, then the dialogs showing over it. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (current() != null) roots.add(current().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    public View find(String textOrId) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), textOrId);
            if (found != null) return found;
        }
        throw new AssertionError("Nothing shows \"" + textOrId + "\" on " + screen());
    }

    private View find(View view, String textOrId) {
        if (!view.isShown()) return null;
        if (view.getId() != View.NO_ID && view.getId() > 0 && textOrId.equals(idName(view))) return view;
        if (view instanceof TextView && textOrId.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), textOrId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Taps the view showing this text or having this id name (or its nearest clickable parent). */
    public void tap(String textOrId) {
        View view = find(textOrId);
        View target = view;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (view instanceof CompoundButton || target == null || !target.isClickable()) target = view;
        target.performClick();
        settle(300);
    }

    /** Types into the field with this id name (or the first EditText inside it). */
    public void type(String id, String text) {
        View view = find(id);
        EditText field = view instanceof EditText ? (EditText) view : firstEditText(view);
        field.setText(text);
        settle(100);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the drawer row with this title as a finger would (a down and an up on the row), the way
     * the drawer's list takes taps; the drawer need not be open.
     */
    public void tapDrawerItem(String title) {
        Activity activity = current();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(com.zalvonex.dometcorse.R.id.drawerList);
        int position = com.zalvonex.dometcorse.helpers.DrawerHelper.getPositionFromName(activity, title);
        if (!title.equalsIgnoreCase(com.zalvonex.dometcorse.helpers.DrawerHelper.getAllItemsAndKeysValues(activity).get(position).getTitle())) {
            throw new AssertionError("No drawer item \"" + title + "\" on " + screen());
        }
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 1), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 1), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle(600);
    }

    public void back() {
        current().onBackPressed();
        settle(300);
    }

    /** The screen as text: the activity's name, then every visible text, dialogs last. */
    public String screen() {
        StringBuilder out = new StringBuilder(current() == null ? "(no activity)" : current().getClass().getSimpleName());
        for (View root : roots()) collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.toString().trim().length() > 0) out.append("\n  ").append(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the current screen (activity, then dialogs) into a PNG file. */
    public void savePng(String path) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(root == decor ? 0 : (decor.getWidth() - root.getWidth()) / 2f, root == decor ? 0 : (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
