/*
 * A dashboard card that shows consumption either as a histogram or as an error panel, using data
 * read from the presenter's data manager. displayLoadingMode marks a load as pending and waits for
 * the next layout pass before showing the loading bar at the parent's width. refreshData or
 * dataNotAvailable then clears that flag, hides the loader and fills the card. A click opens one
 * of two consumption screens in DrawerActivity, chosen by the presenter's equilibre state.
 * setPresenter has to be called before refreshData or a click, because both use presenter without
 * a null check.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.datamodels.responses.DashboardConsumptionResponse;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardPresenter;
import com.zalvonex.dometcorse.scene.equilibre.history.IndexHistogramView;

public class DashboardConsommationView extends DashboardView implements  DashboardViewProtocol, View.OnClickListener {

    private RelativeLayout indexHistogramView;

    /**
     * The histogram last added to indexHistogramView, kept so the next successful refresh can
     * remove it; null until the first one.
     */
    private IndexHistogramView currentHistogramView;

    private ConstraintLayout parentView;
    /**
     * Set by displayLoadingMode and cleared by refreshData and dataNotAvailable; the deferred
     * layout listener reads it so that a result arriving before the layout pass is not covered by
     * the loader.
     */
    private boolean loadingPending;

    //Error management
    private View errorView;
    private ImageView errorViewarrow;
    private TextView errorTitle, errorDescription;
    private ConstraintLayout histogramContainer;
    private ImageView errorImage;

    private RelativeLayout container;

    private DashboardPresenter presenter;

    private DashboardLoadingView loadingView;

    public DashboardConsommationView(Context context) {
        super(context, null);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void enableClick(){
        setClickable(true);
        setEnabled(true);
        findViewById(R.id.touchView).setOnTouchListener((view, event) -> {
            onTouchEvent(event);
            return true;
        });
    }

    public DashboardConsommationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public DashboardConsommationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initialise constraint layout
     */
    private void init() {
        // Inflating with this as root attaches the layout's children to this view, and setupView
        // must come after because its findViewById lookups need those children.
        ViewGroup.inflate(getContext(), R.layout.dashboard_consommation_view, this);
        setupView();
    }

    /** Manage error to display on view
     * @param errorDescriptionStr
     */
    private void manageConsumptionError(String errorDescriptionStr, String title, Boolean goToWeb, Boolean reloadDashboard) {
        errorTitle.setText(title);
        errorDescription.setText(errorDescriptionStr);
        errorView.setVisibility(VISIBLE);
        histogramContainer.setVisibility(GONE);
        errorViewarrow.setImageResource(R.drawable.ic_dashboard_right_arrow_gray);
        errorViewarrow.setVisibility(VISIBLE);
        // Only enableClick turns clicks back on, and it runs only after a histogram has been
        // built.
        setClickable(false);
        setEnabled(false);
        if (goToWeb) {
            errorImage.setImageResource(R.drawable.ic_close);
        } else {
            errorImage.setImageResource(R.drawable.wait);
        }
        if(reloadDashboard){
            SharedPreferencesHelper.saveReloadDashBoard(getContext(), true);
        }
    }

    @Override
    public void dataNotAvailable() {
        loadingPending = false;
        loadingView.setVisibility(GONE);
        container.setVisibility(VISIBLE);
        // No-data case: technical title, close icon, and no reload flag stored.
        manageConsumptionError(getContext().getString(R.string.error_consumption_data_not_available), getContext().getString(R.string.error_technical_title),true, false);

        // Fades the card in from 20% to full opacity over 1000 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1000);
        container.startAnimation(alphaAnimation);
    }

    @Override
    public void displayLoadingMode() {
        loadingPending = true;
        // Waits for a layout pass because before the first layout parentView.getWidth() is 0,
        // which would give the loading bar a width step of 0.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so each displayLoadingMode call triggers this body at most
                        // once.
                        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // If data or an error has already been shown, the loader stays hidden.
                        if (!loadingPending) {
                            return;
                        }
                        loadingView.setVisibility(VISIBLE);
                        loadingView.startLoadingAnimation(parentView.getWidth());
                        container.setVisibility(GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Navigation happens only when the context is a DrawerActivity; otherwise the click does
        // nothing.
        if (getContext() instanceof DrawerActivity) {
            if (presenter.isEquilibre()) {
                ((DrawerActivity) getContext()).showEquilibreConsumptionFragment();
            } else {
                ((DrawerActivity) getContext()).showNoEquilibreConsumptionFragment();
            }
        }
    }

    @Override
    public void refreshData() {
        loadingPending = false;
        loadingView.setVisibility(GONE);
        container.setVisibility(VISIBLE);
        // A null response takes the same path as dataNotAvailable.
        DashboardConsumptionResponse dashboardConsumptionResponse = presenter.getDataManager().getDashboardConsumptionResponse();
        if(dashboardConsumptionResponse!=null){
            // The equilibre error is checked first, so when both error flags are set it wins:
            // equilibre title and wait icon, whereas the technical case gets the technical title
            // and close icon; both store the reload flag.
            if(dashboardConsumptionResponse.getError()!=null && dashboardConsumptionResponse.isEquilibreError()){
                manageConsumptionError(dashboardConsumptionResponse.getError().getMessage(), getContext().getString(R.string.error_equilibre_not_available_title),false, true);
            }else if(dashboardConsumptionResponse.getError() != null && dashboardConsumptionResponse.isTechnicalError()){
                manageConsumptionError(dashboardConsumptionResponse.getError().getMessage(), getContext().getString(R.string.error_technical_title),true, true);
            }else {
                // The histogram is only built when the context is a DrawerActivity; otherwise the
                // error and histogram panels keep their previous visibility.
                if (getContext() instanceof DrawerActivity) {
                    errorView.setVisibility(GONE);
                    histogramContainer.setVisibility(VISIBLE);
                    // Values are shown in euros when the presenter reports equilibre, in kWh
                    // otherwise.
                    IndexHistogramView histogramView = new IndexHistogramView(getContext(), dashboardConsumptionResponse.getIndexModelConsumptions(), presenter.isEquilibre() ? Unit.EURO : Unit.KWH);

                    histogramView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // Each successful refresh replaces the previous histogram child of this container.
                    if (currentHistogramView != null) {
                        indexHistogramView.removeView(currentHistogramView);
                    }
                    currentHistogramView = histogramView;
                    indexHistogramView.addView(histogramView);
                    // Restores clickability that an earlier error may have removed.
                    enableClick();
                }
            }
        }else{
            dataNotAvailable();
        }
        // This fade runs on every path, error cases included.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(1000);
        container.startAnimation(alphaAnimation);
    }

    /**
     * Must be called before refreshData or any click is handled.
     */
    public void setPresenter(DashboardPresenter dashboardPresenter) {
        this.presenter = dashboardPresenter;
    }

    @Override
    public void setupView() {
        indexHistogramView = findViewById(R.id.histogram);
        histogramContainer = findViewById(R.id.histogramContainer);
        errorImage = findViewById(R.id.error_image);
        errorTitle = findViewById(R.id.error_title);
        errorDescription = findViewById(R.id.error_description);
        errorView = findViewById(R.id.error_view);
        parentView = findViewById(R.id.parentView);
        container = findViewById(R.id.container);
        loadingView = findViewById(R.id.loadingView);
        // This card centers its placeholder; the contract card uses the left one.
        loadingView.setCenterPlaceholder(R.drawable.dashboard_conso_placeholder);
        errorViewarrow = findViewById(R.id.errorViewarrow);
        // Clicks anywhere on the card go to onClick, subject to the enabled state that
        // manageConsumptionError and enableClick toggle.
        setOnClickListener(this);
    }
}
