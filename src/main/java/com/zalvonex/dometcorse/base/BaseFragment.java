/*
 * Base for the app's fragments. It inflates the layout named by getLayoutId. showProgressDialog
 * places a full-size loading overlay on the fragment's root view, and hideProgressDialog removes
 * it. Both run on the UI thread and share loadingView and containerGroup, so they work only when
 * the root is a ViewGroup. Error messages go to the hosting AbstractActivity's snackbar and are
 * logged as "display_notification" analytics events. The keyboard helpers infer whether the soft
 * keyboard is open on each global layout pass.
 */
package com.zalvonex.dometcorse.base;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger;
import com.zalvonex.dometcorse.scene.AccountCreation.MyKeyboardManagerListener;

import java.net.UnknownHostException;
import java.util.HashMap;

import retrofit2.HttpException;

public abstract class BaseFragment extends Fragment implements MVPContract.MVPView
{
    private View loadingView;
    private ViewGroup containerGroup;

    /**
     * Converts the dp threshold to pixels and fills rect with the window's visible frame. It
     * reports the keyboard as out when the root height minus the visible height reaches that
     * threshold. For example, 148 dp at density 2.0 is 296 px, and a 1920 px root with 1200 px
     * visible gives 720, so the result is true.
     */
    public static boolean isKeyboardOut(View view, Rect rect, int estimatedKeyboardDP)
    {
        int estimatedKeyboardHeight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP, view.getResources().getDisplayMetrics());
        view.getWindowVisibleDisplayFrame(rect);
        int heightDiff = view.getRootView().getHeight() - (rect.bottom - rect.top);
        return heightDiff >= estimatedKeyboardHeight;
    }

    private void logIntoAnalytics(String notificationText)
    {
        if(getActivity() instanceof AbstractActivity)
        {
            Fragment fragment = ((AbstractActivity) getActivity()).getVisibleFragment();
            // The screen name is the activity's visible fragment, which may differ from this one.
            // It is an empty string when there is none.
            sendDisplayNotificationTag(notificationText, fragment == null ? "" : fragment.getClass().getSimpleName());
        }
    }

    private void sendDisplayNotificationTag(final String notificationText, final String screenName)
    {
        HashMap data = new HashMap();
        data.put("notification_text", notificationText);
        data.put("screen_name", screenName);
        AnalyticsManager.Companion.getInstance().logEvent("display_notification", data);
    }

    protected void hideKeyboardOnLayout()
    {
        // This must be called once the view exists, for example from onViewCreated or later. Each
        // call adds another layout listener.
        if(getView() == null) return;
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            // The threshold is 100 dp, plus 48 dp on Lollipop and above, which gives 148 dp there.
            // The Rect is reused across layout passes.
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP +
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout()
            {
                // The isVisible guard makes hidden fragments ignore layout passes.
                if (getView() != null && isVisible())
                {
                    if (isKeyboardOut(getView(), rect, EstimatedKeyboardDP))
                    {
                        KeyboardHelper.hideKeyboard(getActivity());
                    }
                }
            }
        });
    }

    protected void addKeyboardListener(MyKeyboardManagerListener listener)
    {
        if(getView() == null) return;
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP +
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout()
            {
                if (getView() != null && isVisible())
                {
                    // Global layout fires on every layout pass, so task or onClosing can run many
                    // times while the keyboard stays in one state, not only when it changes.
                    if (isKeyboardOut(getView(), rect, EstimatedKeyboardDP))
                    {
                        listener.task();
                    }
                    else
                    {
                        listener.onClosing();
                    }
                }
            }
        });
    }

    protected abstract int getLayoutId();

    public void hideProgressDialog()
    {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                View view = getView();
                if (view instanceof ViewGroup && getContext() != null)
                {
                    // The root is cached again on each call, so the overlay is removed from the
                    // same container it was added to.
                    containerGroup = (ViewGroup) getView();
                    if (loadingView != null)
                    {
                        containerGroup.removeView(loadingView);
                        loadingView = null;
                    }
                }
            });
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showErrorBar(Throwable e, String message)
    {
        // Errors from missing network (UnknownHostException) and HTTP 403 responses are
        // suppressed. Any other error, such as an HTTP 500, shows the message.
        if (getContext() != null && !(e instanceof UnknownHostException) && !(e instanceof HttpException && ((HttpException) (e)).code() == 403))
        {
            showErrorBar(message);
        }
    }

    public void showProgressDialog()
    {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                View view = getView();
                if (view instanceof ViewGroup)
                {
                    containerGroup = (ViewGroup) getView();
                    if (loadingView != null)
                    {
                        // Any earlier overlay is removed first, so repeated calls leave at most
                        // one loading view.
                        containerGroup.removeView(loadingView);
                        loadingView = null;
                    }
                    // The view is inflated without a parent, so its layout params are set
                    // explicitly to fill the container.
                    loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_layout, null);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    loadingView.setLayoutParams(layoutParams);
                    containerGroup.addView(loadingView);
                }});
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }
    }

    public void showErrorBar(Throwable e)
    {
        if (getContext() != null) {
            // Falls back to the generic back-end error text, which then goes through the same
            // filtering for network and 403 errors.
            showErrorBar(e, getContext().getString(R.string.generic_back_error));
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }
    }

    public void showErrorBar(String error)
    {
        if(getActivity() instanceof AbstractActivity)
        {
            ((AbstractActivity)getActivity()).showErrorSnackBar(error);
        }
        // The analytics event is logged only when the host is an AbstractActivity, because
        // logIntoAnalytics makes the same check.
        logIntoAnalytics(error);
    }
}
