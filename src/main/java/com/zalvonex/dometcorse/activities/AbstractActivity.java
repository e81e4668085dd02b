/*
 * Base activity for the app's screens. It inflates the subclass layout from myView and adds a
 * hidden bar to root_view that shows both the offline notice and timed error messages. It listens
 * to three broadcasts: connectivity changes toggle the offline bar, a local remote-message
 * broadcast opens the update dialog, and error-interceptor events force a logout or show a
 * credential error. The event receiver lives from onCreate to onDestroy and the other two from
 * onResume to onPause, while isPaused blocks the dialogs. A logout, whether the user confirms it
 * or it is forced, ends in resetAllData, which wipes stored session state before
 * AuthenticationActivity starts.
 */
package com.zalvonex.dometcorse.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.Event;
import com.zalvonex.dometcorse.fragments.BackHandledFragment;
import com.zalvonex.dometcorse.fragments.HistogramInfosDialogFragment;
import com.zalvonex.dometcorse.fragments.SimpleDialogFragment;
import com.zalvonex.dometcorse.fragments.UpdateDialogFragment;
import com.zalvonex.dometcorse.helpers.SecurityHelper;
import com.zalvonex.dometcorse.helpers.SerializerModelHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.AbonnementResponse;
import com.zalvonex.dometcorse.models.ContactAgencesWsResponse;
import com.zalvonex.dometcorse.models.EreleveResponse;
import com.zalvonex.dometcorse.models.InfostravauxWsResponse;
import com.zalvonex.dometcorse.models.LogoutResponse;
import com.zalvonex.dometcorse.models.Security;
import com.zalvonex.dometcorse.models.VersionWsResponse;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.utils.UiUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.Map;

/**
 * Implements BackHandlerInterface so that a fragment can register itself through
 * setSelectedFragment and get the first chance at each back press.
 */
public abstract class AbstractActivity extends AppCompatActivity
        implements BackHandledFragment.BackHandlerInterface {

    /**
     * Time in milliseconds that an error bar stays on screen between its enter and exit
     * animations.
     */
    private final static int SNACKBAR_DURATION = 3000;
    private final static int SNACKBAR_ANIMATION_DURATION = 600;
    /**
     * Set to true once showUpdatedDialog shows the update dialog; nothing in this class clears it
     * again, so subclasses can read it to learn that the prompt was shown.
     */
    protected boolean updateDialogShown;
    /**
     * Fragment that last registered through setSelectedFragment; null means back presses go
     * straight to the default handling.
     */
    private BackHandledFragment selectedFragment;

    /**
     * One bar view shared by the offline notice and the error messages, so each path sets its own
     * text and padding before showing it.
     */
    private View snackView;
    /**
     * True between onPause and onResume; dialogs are skipped while it is set, because committing a
     * fragment transaction after the state has been saved can throw.
     */
    private boolean isPaused = false;
    /**
     * Cache filled lazily by getSecurities.
     */
    private List<Security> mSecurity;
    /**
     * Kept so that showHistogrammeDialogFragment can tell whether a histogram dialog is already
     * added.
     */
    private HistogramInfosDialogFragment mHistogrammeDialogFragment;
    /**
     * Assigned in setupView during onCreate; resetAllData relies on it being set.
     */
    protected AppDataManager dataManager;

    /**
     * Receives the local remote-message broadcast, whose payload is a Bundle under
     * extra_bundle_key holding a VersionWsResponse under extra_serialized_key. Intents that lack
     * either are ignored, and showUpdatedDialog filters out a null response.
     */
    private BroadcastReceiver mRemoteUpdateMsgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            Bundle bundle = intent.getBundleExtra("extra_bundle_key");
            if (bundle == null)
                return;
            VersionWsResponse response = (VersionWsResponse) bundle
                    .getSerializable("extra_serialized_key");
            showUpdatedDialog(response);

        }
    };
    /**
     * Runs on each connectivity change while the activity is resumed: it shows the offline bar
     * when no connected network is found and hides it otherwise.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            toggleNoInternetBar(!isNetworkAvailable());
        }
    };

    /**
     * Handles ErrorInterceptorEvent broadcasts by Event ordinal. Ordinal 1 logs out and returns to
     * login; ordinal 0 resets data silently on the splash screen and shows the credential error
     * dialog on any other screen. Other ordinals and intents without an event are ignored.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Event event = (Event) intent.getSerializableExtra("EventExtra");
                if (event != null) {
                    switch (event.ordinal()) {
                        case 1:
                            logoutAndGoToLogin();
                            break;
                        case 0:
                            if (context instanceof SplashScreenActivity) {
                                resetAllData();
                            } else {
                                showDialog(context.getString(R.string.credential_error));

                            }
                            break;

                        default:
                            break;

                    }
                }
            }

        }
    };

    /**
     * Layout resource id that onCreate inflates before setupView looks up its views.
     */
    public abstract int myView();

    /**
     * Hook for subclasses; nothing in this class calls it.
     */
    public abstract void onDialogValidateCLicked();

    /**
     * Registers the update receiver with LocalBroadcastManager, so it only gets broadcasts sent
     * inside this app's process; onResume calls this and onPause undoes it.
     */
    private void checkOnRemoteMessages() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mRemoteUpdateMsgReceiver,
                new IntentFilter("remote_message_broadcast_action"));
    }

    /**
     * Returns true only when the active NetworkInfo exists and is connected; a missing service or
     * no active network gives false.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null
                ? connectivityManager.getActiveNetworkInfo()
                : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * From Android 13 on, the receiver is registered as not exported, so other apps cannot deliver
     * this action to it; older versions have no such flag. It is registered once here and removed
     * in onDestroy.
     */
    private void registerEventReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ErrorInterceptorEvent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, filter);
        }
    }

    private void setupView() {
        ViewGroup rootView = findViewById(R.id.root_view);
        // Inflated without a parent, so its layout params are set by hand to full width and
        // content height; it starts hidden.
        snackView = LayoutInflater.from(this).inflate(R.layout.my_snack_bar, null);
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        snackView.setLayoutParams(lps);
        snackView.setVisibility(View.GONE);
        snackView.setLayoutParams(lps);
        // A layout without root_view still gets a snackView but never attaches it, so bar calls
        // then change a view that is not on screen.
        if (rootView != null) {
            rootView.addView(snackView);
        }
        ImageView logout = findViewById(R.id.logoutdemo);
        dataManager = AppDataManager.Companion.getInstance(this);
        boolean mode = SharedPreferencesHelper.getIsDemoMode(this);
        if (logout != null) {
            if (mode) {
                // In demo mode the logout icon reacts only to touches where x + y exceeds its
                // width, which is the lower-right triangle of a square icon. With a width of 100,
                // a touch at (30, 40) sums to 70 and is passed on; a touch at (80, 50) sums to
                // 130, is consumed, and opens the logout dialog when the finger lifts.
                logout.setOnTouchListener((view, motionEvent) -> {
                    int touchX = (int) motionEvent.getX();
                    int touchY = (int) motionEvent.getY();
                    if (touchX + touchY > logout.getWidth()) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            logout();
                        }
                        return true;
                    }
                    return false;
                });
            } else {
                // Outside demo mode the icon is hidden.
                logout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the presence of the no connection bar. The bar is shown only if the user has no
     * connection, and hides when the user is back online.
     */
    final void toggleNoInternetBar(Boolean showNoConnectionBar) {
        // Sets the padding to zero and restores the offline text, because showErrorSnackBar leaves
        // its own padding and message on the same view.
        TextView tv = snackView.findViewById(R.id.text);
        int padding = UiUtils.convertDpToPx(this, 0);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(R.string.no_connection_error);
        // The enter animation replays on every show call, even when the bar is already visible;
        // the exit animation runs only when the bar is currently shown.
        if (showNoConnectionBar) {
            snackView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_top));
        } else if (snackView.getVisibility() != View.GONE) {
            snackView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_top));
        }
        snackView.setVisibility(!showNoConnectionBar ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity goes
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Shows the visible fragment's progress dialog when that fragment is a BaseFragment, then asks
     * the server to log out; the listener from getLogoutListener then finishes the local logout.
     */
    public void forceLogout() {
        if (getVisibleFragment() instanceof BaseFragment) {
            ((BaseFragment) getVisibleFragment()).showProgressDialog();
        }
        JsonResponseListener<LogoutResponse> listener = getLogoutListener();
        AbstractRequestManager.getInstance().sendLogout(listener);
    }

    public void getContactsAgences(JsonResponseListener<ContactAgencesWsResponse> listener) {
        // Both territory requests send the selected territory id in lowercase.
        String territoireId = TerritoireHelper.getSelectedTerritoireId(this).toLowerCase();
        AbstractRequestManager.getInstance().sendGetContactAgences(listener, territoireId);
    }

    public void getInfostravaux(JsonResponseListener<InfostravauxWsResponse> listener) {
        String territoireId = TerritoireHelper.getSelectedTerritoireId(this).toLowerCase();
        AbstractRequestManager.getInstance().sendGetInfostravaux(listener, territoireId);
    }

    public JsonResponseListener<LogoutResponse> getLogoutListener() {
        // Success and error take the same path: hide the progress dialog that forceLogout showed,
        // then reset data and go to login, so a failed server call still ends the local session.
        return new JsonResponseListener<LogoutResponse>(this) {

            @Override
            public void onResponseHTTP(Request response,
                    LogoutResponse data, Map<String, String> headers) {
                if (getVisibleFragment() instanceof BaseFragment) {
                    ((BaseFragment) getVisibleFragment()).hideProgressDialog();
                }
                logoutAndGoToLogin();
            }

            @Override
            protected void onError(VolleyError error, Request response) {
                if (getVisibleFragment() instanceof BaseFragment) {
                    ((BaseFragment) getVisibleFragment()).hideProgressDialog();
                }
                logoutAndGoToLogin();
            }
        };
    }

    public List<Security> getSecurities() {
        // Loaded from SecurityHelper on the first call and cached; if the helper returns null, the
        // next call repeats the lookup.
        if (null == mSecurity) {
            mSecurity = SecurityHelper.getSecurities(this);
        }
        return mSecurity;
    }

    /**
     * Returns the first fragment in the manager's list that is visible, or null when none is; when
     * several are visible, the one earliest in the list wins.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        @SuppressLint("RestrictedApi") List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Asks for confirmation with a message that depends on demo mode; the dialog cannot be
     * dismissed by back or by a touch outside it, only by its buttons.
     */
    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder((this));
        boolean mode = SharedPreferencesHelper.getIsDemoMode(this);
        if (!mode) {
            builder.setMessage(getResources().getString(R.string.logout_text));
        } else {
            builder.setMessage(getResources().getString(R.string.logout_demo_text));
        }
        builder.setPositiveButton(R.string.alert_dialog_yes, (dialogInterface, i) -> {
            // Demo mode is read again when the button is clicked: a real session goes through
            // forceLogout and the server, while a demo session is reset locally at once.
            if (!SharedPreferencesHelper.getIsDemoMode(this)) {
                forceLogout();
            } else {
                logoutAndGoToLogin();
            }

        });

        builder.setNegativeButton(R.string.alert_dialog_no,
                (dialog, which) -> dialog.dismiss());

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Clears stored data first, then opens AuthenticationActivity and finishes this one, so this
     * activity is not left beneath the login screen.
     */
    public void logoutAndGoToLogin() {
        resetAllData();
        final Intent myIntent = new Intent(this, AuthenticationActivity.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The registered fragment gets the first chance; the default back handling runs only when
        // no fragment is set or it returns false.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before setupView looks up root_view and the logout icon, and
        // setupView must set dataManager before any reset can run.
        setContentView(myView());
        setupView();

        RemoteSettingsManager.Companion.getInstance().init(this);
        AnalyticsManager.Companion.getInstance().init(this);
        registerEventReceiver();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(eventReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        /* Remote message receiver **/
        isPaused = true;
        // Both receivers registered in onResume are removed here, so the update dialog and the
        // offline bar do not react while the activity is in the background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRemoteUpdateMsgReceiver);
        // remove network connection broadcast receiver
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        checkOnRemoteMessages();
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering here delivers the current
        // state at once and the offline bar is refreshed on every resume.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // bind network connection broadcast receiver to be updated of connection changes on the
        // fly
        registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * Posts the contract number, client code and bill month together with the selected territory
     * id in lowercase.
     */
    public void postAbonnement(JsonResponseListener<AbonnementResponse> listener,
            String contractNumber, String codeClient, String billMonth) {
        String territoireId = TerritoireHelper.getSelectedTerritoireId(this).toLowerCase();
        AbstractRequestManager.getInstance().sendPostAbonnement(listener, contractNumber,
                codeClient, territoireId, billMonth);
    }

    /**
     * Wipes the session. clearUserContractId receives the current save-login flag; the session,
     * demo and promotional-priority preferences are reset; the dashboard is flagged for reload and
     * its cached model deleted; the request manager is set up again; and every dataManager item
     * below is removed.
     */
    public void resetAllData() {
        SharedPreferencesHelper.clearUserContractId(this,
                SharedPreferencesHelper.getShouldSaveLogin(this));
        SharedPreferencesHelper.saveSession(this, false);
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(this, 0);
        SharedPreferencesHelper.saveIsDemoMode(this, false);
        SharedPreferencesHelper.saveReloadDashBoard(this, true);
        SerializerModelHelper.deleteModel(this, "dashboard_index_data");
        BaseApplication.getInstance().initRequestManager();
        dataManager.disableBiometricAuthentification();
        dataManager.removeBillingStatusItem();
        dataManager.removeToken();
        dataManager.removeContractInfoFromPrefs();
        dataManager.removeContractsList();
        dataManager.removeCurrentContract();
        dataManager.removeDashboardConsumptionResponse();
        dataManager.removePromotionalBlocResponse();
        dataManager.removeClientInfo();
        dataManager.removeClientMail();
    }

    /**
     * Same pattern as postAbonnement, sent through sendPostReleve.
     */
    public void sendPostEreleve(JsonResponseListener<EreleveResponse> listener,
            String contractNumber, String codeClient, String billMonth) {
        String territoireId = TerritoireHelper.getSelectedTerritoireId(this).toLowerCase();
        AbstractRequestManager.getInstance().sendPostReleve(listener, contractNumber,
                codeClient,
                territoireId, billMonth);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    /**
     * Shows at most one SimpleDialogFragment: an existing one with the same tag is removed in the
     * same transaction that adds the new one. A null message or a paused activity shows nothing,
     * and an empty message is replaced by the generic error text.
     */
    public void showDialog(String msg) {
        if (!isPaused && null != msg) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
            if (null != prev) {
                ft.remove(prev);
            }
            String textToDisplay =
                    StringHelper.isEmpty(msg) ? getResources().getString(R.string.generic_error)
                            : msg;

            DialogFragment dialogfragment = SimpleDialogFragment
                    .newInstance(new SimpleDialogFragment(), textToDisplay);

            dialogfragment.show(ft, SimpleDialogFragment.TAG);
        }
    }

    /**
     * Shows msg in the shared bar for SNACKBAR_DURATION; a null message is ignored.
     */
    public void showErrorSnackBar(String msg) {
        if (null == msg) {
            return;
        }
        final TextView tv = snackView.findViewById(R.id.text);
        int paddingLeft = UiUtils.convertDpToPx(this, 18);
        int paddingTop = UiUtils.convertDpToPx(this, 10);
        int paddingBottom = UiUtils.convertDpToPx(this, 12);
        tv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
        tv.setText(msg);
        // While offline the bar holds the no-connection notice, so it first slides out, comes back
        // with the error, stays 3000 ms and slides out again. The listener on that last exit is a
        // NetworkBarAnimationListener built with this activity, the handler and the text view.
        if (!isNetworkAvailable()) {
            final Animation leaveAnimation = AnimationUtils
                    .loadAnimation(this, R.anim.exit_to_top);
            snackView.startAnimation(leaveAnimation);
            snackView.setVisibility(View.GONE);
            leaveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final Animation enterAnimation = AnimationUtils
                            .loadAnimation(AbstractActivity.this, R.anim.enter_from_top);
                    snackView.startAnimation(enterAnimation);
                    snackView.setVisibility(View.VISIBLE);
                    enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                final Animation leaveAnimation1 = AnimationUtils
                                        .loadAnimation(AbstractActivity.this,
                                                R.anim.exit_to_top);
                                snackView.startAnimation(leaveAnimation1);
                                snackView.setVisibility(View.GONE);
                                leaveAnimation1.setAnimationListener(
                                        new NetworkBarAnimationListener(new ActivityHolder(AbstractActivity.this), handler, tv));
                            }, SNACKBAR_DURATION);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Online path: slide in, wait SNACKBAR_DURATION (3000 ms) on a Handler for the calling
            // thread, then slide out.
            final Animation enterAnimation = AnimationUtils
                    .loadAnimation(AbstractActivity.this, R.anim.enter_from_top);
            snackView.startAnimation(enterAnimation);
            snackView.setVisibility(View.VISIBLE);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        final Animation leaveAnimation = AnimationUtils
                                .loadAnimation(AbstractActivity.this, R.anim.exit_to_top);
                        snackView.startAnimation(leaveAnimation);
                        snackView.setVisibility(View.GONE);
                    }, SNACKBAR_DURATION);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @SuppressLint("CommitTransaction")
    public void showHistogrammeDialogFragment(String title, String msg, String x, String y) {
        // Skipped while paused. A new dialog is created only when none exists or the previous one
        // is no longer added, so repeated calls open a single dialog.
        if (!isPaused()) {
            if (mHistogrammeDialogFragment == null || !mHistogrammeDialogFragment.isAdded()) {

                mHistogrammeDialogFragment = HistogramInfosDialogFragment
                        .newInstance(title, msg, x, y);
                mHistogrammeDialogFragment.show(getSupportFragmentManager().beginTransaction(),
                        HistogramInfosDialogFragment.class.getName());
            }
        }
    }

    public void showUpdatedDialog(VersionWsResponse response) {
        // Shows nothing for a null response, an empty update message or a paused activity;
        // otherwise any existing update dialog is removed in the same transaction and replaced.
        if (null == response || StringHelper.isEmpty(response.getUpdateMessage())) {
            return;
        }
        if (isPaused) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG);
        if (null != prev) {
            ft.remove(prev);
        }
        updateDialogShown = true;
        DialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(response);
        updateDialogFragment.show(ft, UpdateDialogFragment.TAG);
    }
}
