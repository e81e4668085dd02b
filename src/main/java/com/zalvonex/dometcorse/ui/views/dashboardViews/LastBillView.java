/*
 * Dashboard card for the last bill that switches between three display states: a loading
 * placeholder, the bill content, and an error message. The super constructor applies the card
 * styling first, then init inflates the layout and binds the child views, which every state method
 * relies on. A presenter must be set before refreshData, because it reads billing data from the
 * presenter to decide whether the card becomes clickable. The loadingPending flag is shared
 * between the state methods and a deferred layout callback, so a late callback cannot override a
 * newer state.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardPresenter;

public class LastBillView extends DashboardView implements DashboardViewProtocol {


    private ImageView lastBillIcon;
    private ImageView errorBillIcon;
    private TextView lastBillText;
    private TextView errorBillText;
    private DashboardLoadingView loadingView;
    private DashboardPresenter presenter;
    private ConstraintLayout parentView;
    private ConstraintLayout container;
    /**
     * True only while a loading request is waiting for the next layout pass; refreshData and
     * dataNotAvailable both clear it.
     */
    private boolean loadingPending;

    public LastBillView(Context context) {
        this(context, null);
    }

    public LastBillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastBillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with this view as the parent, which attaches the children so the findViewById
        // lookups in setupView can resolve.
        ViewGroup.inflate(getContext(), R.layout.last_bill_layout, this);
        setupView();
    }

    public void dataNotAvailable() {
        loadingPending = false;
        loadingView.setVisibility(View.GONE);
        lastBillIcon.setVisibility(View.GONE);
        lastBillText.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        errorBillIcon.setVisibility(View.VISIBLE);
        errorBillText.setVisibility(View.VISIBLE);
    }

    public void displayLoadingMode() {

        loadingPending = true;
        // Deferred to the next layout pass because parentView reports a width of zero until it has
        // been measured, and the loading animation is sized from that width.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs only once per request; the flag check then
                // drops it if data or an error arrived in the meantime.
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!loadingPending) {
                    return;
                }
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoadingAnimation(parentView.getWidth());
                container.setVisibility(View.GONE);
            }
        });


    }

    public void refreshData() {
        loadingPending = false;
        loadingView.setVisibility(View.GONE);
        errorBillIcon.setVisibility(View.GONE);
        errorBillText.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        lastBillIcon.setVisibility(View.VISIBLE);
        lastBillText.setVisibility(View.VISIBLE);

        BillingInfoResponse data = presenter.getBillingStatusResponse();
        // The card gets the invoice click action only when a status came back without an error;
        // otherwise the click listener is left untouched.
        if (data != null && data.getError() == null && data.getStatus() != null) {
            setOnClickListener(presenter.openLastInvoice());
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);
        alphaAnimation.setDuration(1000);
        container.startAnimation(alphaAnimation);

    }


    public void setPresenter(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    public void setupView() {

        parentView = findViewById(R.id.parentView);
        container = findViewById(R.id.container);
        loadingView = findViewById(R.id.loadingView);
        lastBillIcon = findViewById(R.id.last_bill_icon);
        errorBillIcon = findViewById(R.id.error_bill_icon);
        lastBillText = findViewById(R.id.last_bill_text);
        errorBillText = findViewById(R.id.error_bill_text);
        loadingView.setCenterPlaceholder(R.drawable.last_bill_placeholder);


    }
}
