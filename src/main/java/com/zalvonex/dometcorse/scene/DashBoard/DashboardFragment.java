/*
 * Shows the home dashboard as a stack of blocks (client info, shortcuts, consumption, promotions,
 * last bill, paying button), all driven by one DashboardPresenter created in onCreateView. On each
 * resume it either asks the presenter to reload everything, with loading placeholders shown
 * meanwhile, or redraws the blocks from what the presenter already holds and then renders or
 * fetches the billing status. The presenter answers through the DashboardProtocol.View callbacks
 * below, each of which refreshes its blocks on the UI thread after a short delay or marks them
 * unavailable. The fragment also sizes topView to fill the height the other blocks leave, and may
 * offer to activate biometric sign-in.
 */
package com.zalvonex.dometcorse.scene.DashBoard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.text.HtmlCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem;
import com.zalvonex.dometcorse.helpers.Constants;
import com.zalvonex.dometcorse.helpers.ImageHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.managers.BiometricManager;
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger;
import com.zalvonex.dometcorse.scene.DashBoard.Payment.PayingButtonModel;
import com.zalvonex.dometcorse.ui.dashboardPayingButton.PayingButtonHelper;
import com.zalvonex.dometcorse.ui.views.dashboardViews.DashBoardShortcutsView;
import com.zalvonex.dometcorse.ui.views.dashboardViews.DashboardConsommationView;
import com.zalvonex.dometcorse.ui.views.dashboardViews.DashboardEncartView;
import com.zalvonex.dometcorse.ui.views.dashboardViews.DashboardPayingButtonView;
import com.zalvonex.dometcorse.ui.views.dashboardViews.DashboardPromotionalBlocView;
import com.zalvonex.dometcorse.ui.views.dashboardViews.LastBillView;
import com.zalvonex.dometcorse.ui.views.dialogs.ActivateBiometricAuthenticationDialog;
import com.zalvonex.dometcorse.ui.views.dialogs.GenericClickableWordingDialog;

import app.common.ui.helpers.ParamMapHelper;


public class DashboardFragment extends BaseFragment implements DashboardProtocol.View {

    /**
     * This is set in onAttach and is null before that; methods that need it check it and report
     * through CrashesLogger instead of using it.
     */
    private Context mContext;

    /**
     * A new presenter is built on every onCreateView.
     */
    DashboardPresenter<DashboardFragment>  mPresenter;

    /**
     * Delay in milliseconds before each posted block refresh in the callbacks below.
     */
    public static int DELAY_BLOC_REFRESH = 100;//100ms
    /**
     * Given in dp; setTopViewHeight converts it to pixels and counts it five times.
     */
    public static int PADDING_BETWEEN_BLOCS = 4;//4 dp

    private ImageView backgroundImage;
    /**
     * Last measured height of the fragment's root view, 0 until the first layout; setTopViewHeight
     * subtracts the blocks' height from it.
     */
    private int mHeight;


    // init dashboard
    private DashboardEncartView clientInfoBloc;
    private DashBoardShortcutsView shortcutsView;
    private DashboardConsommationView consumptionView;
    private DashboardPromotionalBlocView promotionalBlocView;
    private LastBillView mLastBillView;
    private DashboardPayingButtonView payingButtonView;
    private View topView;

    /**
     * Built only when the user accepts the activation dialog.
     */
    BiometricManager biometricManager;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return null; every view lookup below sits inside the null check, so
        // the block fields stay unset in that case.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mPresenter = new DashboardPresenter<>();
        mPresenter.onAttach(this);

        if (view != null) {
            // setTopViewHeight calls setLayoutParams, which requests another layout. Comparing
            // with mHeight first means it runs again only when the root height has actually
            // changed, not on every layout pass.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mHeight != view.getMeasuredHeight()) {
                        mHeight = view.getMeasuredHeight();
                        setTopViewHeight();
                    }
                }
            });

            topView = view.findViewById(R.id.topView);
            clientInfoBloc = view.findViewById(R.id.clientInfoBloc);
            clientInfoBloc.setPresenter(mPresenter);

            shortcutsView = view.findViewById(R.id.shortcut_buttons);
            shortcutsView.setPresenter(mPresenter);

            consumptionView = view.findViewById(R.id.consommationView);
            consumptionView.setPresenter(mPresenter);

            promotionalBlocView = view.findViewById(R.id.promotionalBlocView);
            promotionalBlocView.setPresenter(mPresenter);

            mLastBillView = view.findViewById(R.id.last_bill_button);
            mLastBillView.setPresenter(mPresenter);

            // Unlike the other blocks, the paying button gets no presenter; refreshBillingStatus
            // later hands it this fragment through powerViews.
            payingButtonView = view.findViewById(R.id.paying_button);

            backgroundImage = view.findViewById(R.id.bg_home);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title and the screen and funnel tags are set only when the host is a
        // DrawerActivity.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_home));

            mPresenter.sendScreenTag(getString(R.string.ecran_affichee_nom_ecran_dashboard));
            mPresenter.sendFunnelEventTag(getString(R.string.funnel_event_ecran_tableau_de_bord));
        }

        if (mContext != null) {
            ImageHelper.setOutScreenBackground(mContext, backgroundImage);
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }

        if (mContext != null) {
            // With a reload pending, loadData shows placeholders and asks the presenter for fresh
            // data. Otherwise the blocks are redrawn at once from the presenter, and the billing
            // status is fetched with the lite call if it is missing or rendered straight away if
            // it is already held.
            if (mPresenter.shouldReloadDashboard()) {
                loadData();
            } else {
                populateDashboardViews();
                if (mPresenter.getBillingStatusItem() == null) {
                    mPresenter.billingStatusLite();
                } else {
                    refreshBillingStatus();
                }
            }
            // The suggestion is skipped in demo mode and when the device cannot authenticate. The
            // 600 ms post runs after this resume, so the activity is fetched again inside it,
            // because the fragment may be detached by then.
            if (!SharedPreferencesHelper.getIsDemoMode(mContext) && BiometricManager.Companion.canAuthenticate(mContext) && mPresenter.shouldSuggestBiometricAuthentification()) {
                new Handler().postDelayed(() -> {
                    Activity activity = getActivity();
                    if (activity != null) {
                        suggestBiometricAuthentication(activity);
                    }
                }, 600);
            }
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener removes itself before doing its work, so it fires once per onStart; topView
        // must already have been set by onCreateView.
        topView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        topView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setTopViewHeight();
                    }
                });
    }

    /**
     * Placeholders go up first, then the snapshot time is recorded before the reload starts; the
     * results arrive through the display callbacks below.
     */
    private void loadData() {
        if (getActivity() != null) {
            showLoadingMode();
            mPresenter.recordSnapShotTime();
            mPresenter.reloadDashboard();
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }
    }

    /**
     * The paying button is not redrawn here; onResume follows this call with the billing-status
     * path that drives it.
     */
    private void populateDashboardViews() {
        clientInfoBloc.refreshData();
        promotionalBlocView.refreshData();
        mLastBillView.refreshData();
        shortcutsView.refreshData();
        consumptionView.refreshData();
    }

    private void setTopViewHeight() {
        //Conversion to density pixels is necessary to calculate the bloc height
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        if (mContext != null) {
            // Math.ceil rounds up, so at a density of 2.625 the 4 dp become 11 px rather than the
            // 10 a plain cast would give.
            int paddingInDP = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_BETWEEN_BLOCS, getResources().getDisplayMetrics()));
            int occupied = promotionalBlocView.getHeight() + shortcutsView.getHeight() + mLastBillView.getHeight() + consumptionView.getHeight() + 5 * paddingInDP;
            // Worked example at density 2.0: 4 dp is 8 px, and blocks of 200, 150, 250 and 300 px
            // plus 5 × 8 make occupied 940. With mHeight 1800 the height is max(860, 626) = 860;
            // with mHeight 1200 it is max(260, 626) = 626. The integer division means topView
            // never drops below two thirds of occupied.
            layoutParams.height = Math.max(mHeight - occupied, 2 * occupied / 3);
            topView.setLayoutParams(layoutParams);
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }
    }

    /**
     * The dialog is built and shown inside runOnUiThread, so callers need not be on the main
     * thread; with no activity, nothing is shown and the context-null event is logged.
     */
    private void showBiometricAuthStatus(Integer image, String title, String body, Spanned buttonWording) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                GenericClickableWordingDialog biometricSuccessDialog = new GenericClickableWordingDialog(getActivity(), image, title, body, buttonWording);
                AlertDialog dialog = biometricSuccessDialog.create();
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    ParamMapHelper.applyWindowBackground(0, window);
                }
                // The dismiss task is posted on the main thread. The dialog can also be closed early by its
                // button.
                new Handler().postDelayed(new DismissDialogTask(DashboardFragment.this, dialog), Constants.biometricSuccessDialogDelay);
                biometricSuccessDialog.setUpListener(view -> dialog.dismiss());
            });
        } else {
            CrashesLogger.Companion.sendContextNullEvent();
        }
    }

    private void showLoadingMode() {
        clientInfoBloc.displayLoadingMode();
        promotionalBlocView.displayLoadingMode();
        shortcutsView.displayLoadingMode();
        mLastBillView.displayLoadingMode();
        payingButtonView.displayLoadingMode();
        consumptionView.displayLoadingMode();
    }

    /**
     * Accepting closes the dialog and then starts the biometric prompt; declining turns off both
     * the suggestion and biometric authentication through the presenter.
     */
    private void suggestBiometricAuthentication(Activity activity) {
        ActivateBiometricAuthenticationDialog activate = new ActivateBiometricAuthenticationDialog(activity);
        AlertDialog dialog = activate.create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            ParamMapHelper.applyWindowBackground(0, window);
        }
        dialog.setCanceledOnTouchOutside(false);

        //Listeners
        activate.setUpActivateListener(() -> {
            // The dismiss listener is attached just before dismiss(), so the prompt starts only
            // once the dialog is gone, and only on this accept path.
            dialog.setOnDismissListener(dialogDismiss -> {
                biometricManager = new BiometricManager(DashboardFragment.this, new DashboardBiometricListener(DashboardFragment.this));
                mPresenter.sendScreenTag(getString(R.string.ecran_affichee_nom_ecran_popin_activation_finger_print));
                biometricManager.startBiometricAuthentification();
            });
            dialog.dismiss();
        });

        activate.setUpDesactivateListener(() -> {
            dialog.dismiss();
            mPresenter.disableSuggestBiometricAuthentification();
            mPresenter.disableBiometricAuthentification();
        });
    }

    // PROTOCOL METHOD


    @Override
    public void displayDashboardConsumptionData() {
        // Handler() is created inside runOnUiThread, so it binds to the main looper and the
        // refresh runs there after DELAY_BLOC_REFRESH; with no activity, the block is marked
        // unavailable instead.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> new Handler().postDelayed(() -> consumptionView.refreshData(), DELAY_BLOC_REFRESH));
        } else {
            consumptionView.dataNotAvailable();
        }
    }

    @Override
    public void displayDashboardConsumptionError() {
        consumptionView.dataNotAvailable();
    }

    @Override
    public void displayPromotionalBlocData() {

        // Same pattern as the consumption block: a delayed refresh on the main thread, or
        // unavailable when there is no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> new Handler().postDelayed(() -> promotionalBlocView.refreshData(), DELAY_BLOC_REFRESH));
        } else {
            promotionalBlocView.dataNotAvailable();
        }
    }

    @Override
    public void displayPromotionalBlocError() {
        promotionalBlocView.dataNotAvailable();
    }

    @Override
    public void refreshBillingStatus() {
        // Nothing happens while the presenter holds no billing item or the context is null.
        BillingInfoItem billingInfo = mPresenter.getBillingStatusItem();
        if (billingInfo != null && mContext != null) {
            PayingButtonModel payingButtonModel = PayingButtonHelper.Companion.elementOfPayingButton(mContext, billingInfo);
            // When the helper yields no model for this item, one is built from a placeholder item
            // with code SITUATION_INDISPONIBLE, and the last-bill block is marked unavailable.
            if (payingButtonModel == null) {
                payingButtonModel = PayingButtonHelper.Companion.elementOfPayingButton(mContext, new BillingInfoItem(false, "", "SITUATION_INDISPONIBLE", "", false));
                mLastBillView.dataNotAvailable();
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> new Handler().postDelayed(() -> mLastBillView.refreshData(), DELAY_BLOC_REFRESH));
                } else {
                    mLastBillView.dataNotAvailable();
                }
            }

            // The check reads the original item, not the placeholder. A null code or
            // SITUATION_INDISPONIBLE in any letter case marks the button unavailable, while any
            // other code powers it, even with the fallback model built above.
            if (getActivity() != null && billingInfo.getCode() != null && !billingInfo.getCode().equalsIgnoreCase("SITUATION_INDISPONIBLE")) {
                // Copied into an effectively final local so the lambda can capture it.
                PayingButtonModel finalPayingButtonModel = payingButtonModel;
                getActivity().runOnUiThread(() -> new Handler().postDelayed(() -> payingButtonView.powerViews(finalPayingButtonModel, this), DELAY_BLOC_REFRESH));
            } else {
                payingButtonView.dataNotAvailable();
            }
        }
    }

    @Override
    public void displayLastBillViewError() {
        mLastBillView.dataNotAvailable();
    }

    @Override
    public void displayPayingButtonViewError() {
        payingButtonView.dataNotAvailable();
    }

    @Override
    public void biometricAuthWSFailMessage() {
        mPresenter.sendScreenTag(getString(R.string.ecran_affichee_nom_ecran_activation_failure_finger_print));
        // The screen tag is sent before the dialog is shown; flag 0 in HtmlCompat.fromHtml is
        // legacy mode, which parses the button text as HTML.
        showBiometricAuthStatus(
                R.drawable.ic_fingerprint_error,
                getString(R.string.activate_fingerprint_failure_title),
                getString(R.string.activate_fingerprint_failure_description),
                HtmlCompat.fromHtml(getString(R.string.activate_fingerprint_OK), 0)
        );
    }

    @Override
    public void biometricAuthWSSuccessMessage() {
        mPresenter.sendScreenTag(getString(R.string.ecran_affichee_nom_ecran_activation_success_finger_print));
        showBiometricAuthStatus(
                R.drawable.ic_fingerprint_validate,
                getString(R.string.activate_fingerprint_success_title),
                getString(R.string.activate_fingerprint_success_description),
                HtmlCompat.fromHtml(getString(R.string.activate_fingerprint_OK), 0)
        );
    }

    @Override
    public void displayContractInfoError() {
        // Client info and shortcuts fail together, matching displayContractInfoResponse, which
        // refreshes the same two blocks.
        clientInfoBloc.dataNotAvailable();
        shortcutsView.dataNotAvailable();
    }

    @Override
    public void displayContractInfoResponse() {
        // False is saved to the reload-dashboard preference before any refresh, even when no
        // activity is present.
        SharedPreferencesHelper.saveReloadDashBoard(mContext, false);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> new Handler().postDelayed(() -> {
                clientInfoBloc.refreshData();
                shortcutsView.refreshData();
            }, DELAY_BLOC_REFRESH));
        } else {
            clientInfoBloc.dataNotAvailable();
            shortcutsView.dataNotAvailable();
        }
        // This tag is sent whether or not the blocks could be refreshed.
        mPresenter.tagDashboardScreenSetUp(true);
    }

}
