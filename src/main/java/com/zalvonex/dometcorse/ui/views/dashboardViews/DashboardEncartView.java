/*
 * A dashboard card that shows the current contract's reference and address, read from saved
 * preferences through the presenter's data manager. It offers a button that opens the contract
 * screen and a second one, shown only when more than one contract exists, that opens contract
 * switching. It uses the same loading protocol as the consumption card: displayLoadingMode defers
 * the loader until layout, while refreshData and dataNotAvailable clear the pending flag and show
 * either content or the error panel. presenter must be set before refreshData.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardPresenter;

import java.util.ArrayList;
import java.util.Arrays;

public class DashboardEncartView extends ConstraintLayout implements  DashboardViewProtocol {

    private DashboardPresenter presenter;

    private DashboardLoadingView loadingView;
    private Button changeContractButton;
    private ConstraintLayout contractButton;

    private ConstraintLayout errorView;
    private ConstraintLayout parentView;
    /**
     * True between displayLoadingMode and the next refreshData or dataNotAvailable; the layout
     * listener reads it so the loader is not shown over content that has already arrived.
     */
    private boolean loadingPending;

    public DashboardEncartView(Context context) {
        super(context);
        init();
    }

    public DashboardEncartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardEncartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflates into this view, then setupView resolves the children that only exist after
        // inflation.
        ViewGroup.inflate(getContext(), R.layout.dashboard_encart_layout, this);
        setupView();
    }

    @Override
    public void dataNotAvailable() {
        loadingPending = false;
        parentView.setBackgroundResource(R.drawable.dashboard_encart_background);
        loadingView.setVisibility(GONE);
        // The error state hides both buttons and shows only errorView.
        contractButton.setVisibility(GONE);
        changeContractButton.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);

        // Fades the card in from 20% to full opacity over 1000 ms.
        AlphaAnimation errorAlphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        errorAlphaAnimation.setDuration(1000);
        parentView.startAnimation(errorAlphaAnimation);
    }

    @Override
    public void displayLoadingMode() {
        loadingPending = true;
        // Waits for a layout pass so that getWidth() is measured; this card passes its own width,
        // not parentView's.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Content or an error has already replaced the loading state.
                        if (!loadingPending) {
                            return;
                        }
                        loadingView.setVisibility(VISIBLE);
                        loadingView.startLoadingAnimation(getWidth());
                        contractButton.setVisibility(GONE);
                        changeContractButton.setVisibility(GONE);
                    }
                });
    }

    @Override
    public void refreshData() {
        loadingPending = false;
        parentView.setBackgroundResource(R.drawable.dashboard_encart_background);
        loadingView.setVisibility(GONE);
        // Both buttons are shown up front; the contract count decides changeContractButton's
        // visibility further down, and a null response hides both again through dataNotAvailable.
        contractButton.setVisibility(VISIBLE);
        changeContractButton.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);

        // These text views are looked up on every refresh rather than cached in setupView.
        TextView contractNumberView = findViewById(R.id.contract_number);
        TextView addressView = findViewById(R.id.clientAdress);
        TextView cityView = findViewById(R.id.clientCityCP);

        ContractInfoResponse contractInfoResponse = presenter.getDataManager().getContractInfoFromPrefs();
        if(contractInfoResponse != null) {
            contractNumberView.setText(String.format(getContext().getString(R.string.encart_number), contractInfoResponse.getReference()));

            // Null address parts become empty strings so the join below never writes the word
            // null.
            String addressLine = (contractInfoResponse.getEdl().getAddress().getAddressLine() != null ? contractInfoResponse.getEdl().getAddress().getAddressLine(): "");
            String route = (contractInfoResponse.getEdl().getAddress().getRoute() != null ? contractInfoResponse.getEdl().getAddress().getRoute(): "");
            String postalCode = (contractInfoResponse.getEdl().getAddress().getPostalCode() != null ? contractInfoResponse.getEdl().getAddress().getPostalCode(): "");
            String city = (contractInfoResponse.getEdl().getAddress().getCity() != null ? contractInfoResponse.getEdl().getAddress().getCity(): "");

            // The route comes before the address line, and the postal code before the city; for
            // example, route "rue neuve" and line "bat b" are joined as "rue neuve bat b" before
            // capitalization.
            addressView.setText(StringHelper.capitalizeFirstLetters(TextUtils.join(" ", new ArrayList<String>(Arrays.asList(route, addressLine)))));
            cityView.setText(StringHelper.capitalizeFirstLetters(TextUtils.join(" ", new ArrayList<String>(Arrays.asList(postalCode, city)))));

            // The switch button appears only with at least two contracts; with zero or one it is
            // hidden.
            if (presenter.getDataManager().getContractsList().getContracts().size() > 1) {
                changeContractButton.setVisibility(VISIBLE);
            } else {
                changeContractButton.setVisibility(GONE);
            }

            // Listeners are set again on each successful refresh, replacing the earlier ones; they
            // navigate only when the context is a DrawerActivity.
            contractButton.setOnClickListener(v -> {
                if(getContext() instanceof DrawerActivity){
                    ((DrawerActivity) getContext()).showMyContractFragment();
                }
            });

            changeContractButton.setOnClickListener(v -> {
                if(getContext() instanceof DrawerActivity){
                    ((DrawerActivity) getContext()).showChangeContratFragment();
                }
            });
        }else{
            dataNotAvailable();
        }
        // This fade runs on every path, including after dataNotAvailable.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1000);
        parentView.startAnimation(alphaAnimation);
    }

    public void setPresenter(DashboardPresenter dashboardPresenter) {
        this.presenter = dashboardPresenter;
    }

    @Override
    public void setupView() {
        changeContractButton = findViewById(R.id.changeContractButton);
        contractButton = findViewById(R.id.contractButton);
        parentView = findViewById(R.id.parentView);
        loadingView = findViewById(R.id.loadingView);
        errorView = findViewById(R.id.error_view);
        // This card's loader shows the left placeholder; the consumption card uses the center one.
        loadingView.setLeftPlaceholder(R.drawable.contract_dashboard_placeholder);
    }
}
