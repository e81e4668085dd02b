/*
 * Shows the dashboard tile for the account's payment status and turns a tap into either a payment
 * request or the invoices-and-payments screen. The view starts with a loading layout.
 * displayLoadingMode swaps a fresh loading layout in on the next layout pass, while powerViews and
 * dataNotAvailable replace the children with a content layout. Both content paths store the paying
 * status as this view's tag, and powerViews also keeps the fragment and owed amount that onClick
 * and proceedPaying later read. The loadingPending flag lets a data call that lands first cancel a
 * queued loading swap.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.scene.DashBoard.Payment.PayingButtonModel;
import com.zalvonex.dometcorse.scene.DashBoard.Payment.PaymentManager;

public class DashboardPayingButtonView extends DashboardView implements View.OnClickListener, DashboardViewProtocol {

    private ConstraintLayout rootView;
    /**
     * True only between displayLoadingMode and the next dataNotAvailable or powerViews call with a
     * model; the deferred layout listener checks it so content that is already shown is not
     * covered by the loading placeholder.
     */
    private boolean loadingPending;
    /**
     * Set on every powerViews call, even with a null model, and passed to PaymentManager when the
     * signature listener is built; null until powerViews runs.
     */
    private BaseFragment fragment;
    private DashboardLoadingView loadingView;
    /**
     * Amount from the last non-null model given to powerViews and sent with the signature request;
     * stays null if no model has been shown.
     */
    private String updatedOwedAmount;

    public DashboardPayingButtonView(Context context) {
        this(context, null);
    }

    public DashboardPayingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardPayingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View.inflate with a root attaches the layout to that root and returns it, so rootView
        // refers to this view itself; that is why removeAllViews clears the tile and why the tag
        // set on rootView is the one onClick reads.
        rootView = (ConstraintLayout) inflate(getContext(), R.layout.layout_dashboard_paying_button_loading, this);
        setupView();
    }

    private void proceedPaying(Context context) {
        // The reload flag is saved before branching, so it is set whether the demo screen or the
        // real payment request follows.
        SharedPreferencesHelper.saveReloadDashBoard(getContext(), true);
        // Demo mode never sends the signature request; the context must be a DrawerActivity or the
        // cast throws.
        if ((SharedPreferencesHelper.getIsDemoMode(getContext()))) {
            ((DrawerActivity)getContext()).showPaiementModeDemoFragment();
        } else {
            // The request carries the owed amount stored by powerViews, and its result goes to the
            // listener PaymentManager builds for this context and fragment.
            AbstractRequestManager.getInstance().getSignature(new PaymentManager().getSignatureListner(context, fragment), updatedOwedAmount);
        }
    }

    private void setUpPresenter(Context context, String payingStatus) {
        // A missing context, or an empty or null tag such as a tap before any status was set, ends
        // here without logging the analytics event.
        if (context == null || TextUtils.isEmpty(payingStatus)) return;
        // The event is logged for every non-empty status, including ones the switch below does not
        // handle.
        sendFunnelEventTag(context.getString(R.string.clique_paiement_db));

        switchToOtherScreens(context, payingStatus);
    }

    private void switchToOtherScreens(Context context, String payingStatus) {
        // Statuses with an amount to pay start the payment flow, the second group opens the
        // invoices-and-payments screen, and any other value does nothing.
        switch (payingStatus) {
            case "MENSUALISE_MONTANT_A_PAYER_ALERTE":
            case "MENSUALISE_CESSATION_MONTANT_A_PAYER_ALERTE":
            case "PRELEVE_MONTANT_A_PAYER_ALERTE":
            case "PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE":
            case "NON_PRELEVE_MONTANT_A_PAYER":
            case "NON_PRELEVE_MONTANT_A_PAYER_ALERTE":
            case "NON_PRELEVE_CESSATION_MONTANT_A_PAYER":
            case "NON_PRELEVE_CESSATION_MONTANT_A_PAYER_ALERTE":
                proceedPaying(context);
                break;

            // These statuses, including the SITUATION_INDISPONIBLE tag set by dataNotAvailable,
            // need no payment; the cast again assumes the context is a DrawerActivity.
            case "MENSUALISE_MENSUALISATION_EN_COURS":
            case "MENSUALISE_VIREMENT_A_VENIR":
            case "MENSUALISE_PRELEVEMENT_A_VENIR":
            case "MENSUALISE_CESSATION_SITUATION_A_JOUR":
            case "MENSUALISE_CESSATION_PRELEVEMENT_A_VENIR":
            case "MENSUALISE_CESSATION_VIREMENT_A_VENIR":
            case "MENSUALISE_CESSATION_EN_COURS":
            case "PRELEVE_PRELEVEMENT_A_VENIR":
            case "PRELEVE_VIREMENT_A_VENIR":
            case "PRELEVE_SITUATION_A_JOUR":
            case "PRELEVE_CESSATION_PRELEVEMENT_A_VENIR":
            case "PRELEVE_CESSATION_VIREMENT_A_VENIR":
            case "PRELEVE_CESSATION_SITUATION_A_JOUR":
            case "NON_PRELEVE_SITUATION_A_JOUR":
            case "NON_PRELEVE_SOLDE_CREDITEUR":
            case "NON_PRELEVE_REMBOURSEMENT_A_VENIR":
            case "NON_PRELEVE_PAIEMENT_EN_COURS":
            case "NON_PRELEVE_CESSATION_SITUATION_A_JOUR":
            case "NON_PRELEVE_CESSATION_REMBOURSEMENT_A_VENIR":
            case "SITUATION_INDISPONIBLE":
            case "MENSUALISE_PAIEMENT_EN_COURS":
            case "PRELEVE_PAIEMENT_EN_COURS":
            case "MENSUALISE_CESSATION_PAIEMENT_EN_COURS":
            case "PRELEVE_CESSATION_PAIEMENT_EN_COURS":
            case "NON_PRELEVE_CESSATION_PAIEMENT_EN_COURS":
            case "NON_PRELEVE_MONTANT_A_PAYER_ALT":
                ((DrawerActivity) context).showMesFacturesEtPaimentsFragment();
                break;
        }
    }

    public void setupView() {
        loadingView = findViewById(R.id.loadingView);
    }

    public void refreshData() {
    }

    /**
     * Clearing loadingPending before swapping in the error layout stops a queued loading swap from
     * overwriting it.
     */
    public void dataNotAvailable() {
        loadingPending = false;
        loadingView.setVisibility(View.GONE);
        if (rootView != null) rootView.removeAllViews();
        rootView = (ConstraintLayout) inflate(getContext(), R.layout.layout_dashboard_paying_button_error_state, this);
        TextView title = rootView.findViewById(R.id.title);
        title.setText(R.string.invoices_payments_error_maint_title);
        TextView bottomTitle = rootView.findViewById(R.id.text_bottom_title);
        bottomTitle.setText(R.string.invoices_payments_error_subtitle_2);
        ((ImageView) rootView.findViewById(R.id.image)).setImageResource(R.drawable.ic_close);
        ((ImageView) rootView.findViewById(R.id.arrow)).setImageResource(R.drawable.ic_dashboard_right_arrow_gray);
        // With this tag a tap routes to the invoices screen, but only if powerViews has already
        // registered the click listener.
        rootView.setTag("SITUATION_INDISPONIBLE");

        // Fades the new content in from half to full opacity over one second, the same fade that
        // ends powerViews.
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(1000);
        rootView.startAnimation(anim);
    }

    public void displayLoadingMode() {
        loadingPending = true;
        // The swap waits for the next global layout so that getWidth returns the laid-out width
        // used by the loading animation.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once per displayLoadingMode call.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!loadingPending) {
                    return;
                }
                if (rootView != null) rootView.removeAllViews();
                // The loading layout is inflated again because powerViews or dataNotAvailable may
                // have replaced it, which also leaves the earlier loadingView reference stale.
                rootView = (ConstraintLayout) inflate(getContext(), R.layout.layout_dashboard_paying_button_loading, DashboardPayingButtonView.this);
                loadingView = findViewById(R.id.loadingView);
                loadingView.setCenterPlaceholder(R.drawable.last_bill_placeholder);
                loadingView.startLoadingAnimation(getWidth());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This view is its own click listener, so v is this view and its tag is the status stored
        // by the last powerViews or dataNotAvailable.
        setUpPresenter(v.getContext(), (String) v.getTag());
    }

    public void powerViews(PayingButtonModel model, BaseFragment fragment) {
        // The listener and fragment are set before the null check, so a null model keeps the
        // previous content and tag but still makes the tile clickable.
        setOnClickListener(this);
        this.fragment = fragment;

        if (model == null) return;
        loadingPending = false;
        TextView title, bottomTitle;
        ImageView image;
        if (rootView != null) rootView.removeAllViews();

        // The status must be non-null. SITUATION_INDISPONIBLE takes precedence, then a top title,
        // then a mid title picks the layout; if none applies the children stay cleared, yet the
        // fade, tag and amount are still applied.
        if (model.getPayingStatus().equals("SITUATION_INDISPONIBLE")) {
            rootView = (ConstraintLayout) inflate(getContext(), R.layout.layout_dashboard_paying_button_error_state, this);
            title = rootView.findViewById(R.id.title);
            title.setText(model.getTopTitle());
            bottomTitle = rootView.findViewById(R.id.text_bottom_title);
            bottomTitle.setText(R.string.invoices_payments_error_subtitle_2);
            image = rootView.findViewById(R.id.image);
            image.setImageResource(model.getIconId());
        } else if (model.getTopTitle() != null) {
            rootView = (ConstraintLayout) inflate(getContext(), R.layout.layout_dashboard_paying_button_top_and_bottom_state, this);
            TextView middleTitle = rootView.findViewById(R.id.text_top_title);
            bottomTitle = rootView.findViewById(R.id.text_bottom_title);
            image = rootView.findViewById(R.id.bottomImage);
            TextView prelevementTitle = rootView.findViewById(R.id.prelevement_title);
            prelevementTitle.setText(model.getTopTitle());
            // Both title views get the same text and colour; getTopTitleColor and
            // getImageTitleColor must be colour resource ids for ContextCompat.getColor.
            prelevementTitle.setTextColor(ContextCompat.getColor(getContext(), model.getTopTitleColor()));
            middleTitle.setText(model.getTopTitle());
            middleTitle.setTextColor(ContextCompat.getColor(getContext(), model.getTopTitleColor()));
            if (model.getImageTitle() != null) {
                bottomTitle.setText(model.getImageTitle());
                bottomTitle.setTextColor(ContextCompat.getColor(getContext(), model.getImageTitleColor()));
                // An icon id of -1 means no bottom image: the image is hidden and the bottom text
                // drops from 13sp to 11sp.
                if (model.getIconId() != -1) {
                    image.setImageResource(model.getIconId());
                    bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    // A plain String top title shows the prelevement title view, and any other
                    // text type shows the middle one; this choice is made only when both an image
                    // title and an icon are present, otherwise the layout's own visibilities
                    // stand.
                    if (model.getTopTitle() instanceof String) {
                        middleTitle.setVisibility(View.INVISIBLE);
                        prelevementTitle.setVisibility(View.VISIBLE);
                    } else {
                        middleTitle.setVisibility(View.VISIBLE);
                        prelevementTitle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    image.setVisibility(View.GONE);
                    bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                }
            }
        } else if (model.getMidTitle() != null) {
            rootView = (ConstraintLayout) inflate(getContext(), R.layout.layout_dashboard_paying_button_middle_state, this);
            TextView midTitle = rootView.findViewById(R.id.middleTitle);
            ImageView midImage = rootView.findViewById(R.id.middleImage);
            midTitle.setText(model.getMidTitle());
            midImage.setImageResource(model.getIconId());
        }

        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(1000);
        rootView.startAnimation(anim);
        rootView.setTag(model.getPayingStatus());

        // Read by proceedPaying when a status with an amount to pay is tapped.
        updatedOwedAmount = model.getUpdatedOwedAmount();
    }

    public void sendFunnelEventTag(String eventTag) {
        final AnalyticsManager analyticsManager = AnalyticsManager.Companion.getInstance();
        analyticsManager.logEvent(eventTag);
    }
}
