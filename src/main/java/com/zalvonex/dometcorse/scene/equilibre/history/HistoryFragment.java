/*
 * Shows the user's consumption history as a histogram, with yearly and monthly tabs, a daily tab
 * for some accounts, and a euro/kWh toggle. onCreateView binds the views. onActivityCreated
 * registers a broadcast receiver, starts a load of the index data unless one is already running,
 * and adds the tabs. When the receiver hears that loading has ended, it reads the stored
 * IndexModel off the main thread. It then shows either the error state or the content and selects
 * the monthly tab, whose listener builds the histogram. The histogram calls back for scrolling,
 * bar taps, missing data and the detail panel, which all read the shared date, period and unit
 * fields.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.Constants;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.SerializerModelHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.models.historique.IndexConsumptionDeltaManager;
import com.zalvonex.dometcorse.models.historique.IndexLegendModel;
import com.zalvonex.dometcorse.models.historique.IndexModel;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreTabFragment;
import com.zalvonex.dometcorse.ui.views.CarouselHistogramDateView;
import com.google.android.material.tabs.TabLayout;

import java.util.Date;

public class HistoryFragment extends EquilibreTabFragment implements HistogramInterface.IndexHistogramViewListener {

    /**
     * Date of the bar the user picked. It is set by onBarSelected or by the no-data retry action,
     * and it is passed to every new histogram and legend model.
     */
    private Date selectedDate;
    private View bottomView;
    private View topView;
    private IndexDetailConsumptionView mDetailConsumptionView;
    private Unit selectedUnit = Unit.EURO;
    private IndexHistogramPeriod selectedIndexHistogramPeriod = IndexHistogramPeriod.Monthly;
    /**
     * Period shown before the current tab change. The tab listener copies
     * selectedIndexHistogramPeriod here before overwriting it, so the new histogram receives both
     * the old and the new period.
     */
    private IndexHistogramPeriod previousIndexHistogramPeriod = IndexHistogramPeriod.Monthly;

    private TabLayout mHistogramTab;


    private RadioGroup mRadioGroup;
    private CarouselHistogramDateView carouselDateView;
    private RelativeLayout mIndexHistogramViewContainer;
    private IndexHistogramView mIndexHistogramView;
    /**
     * Loaded index data, null until the receiver's background read finishes. A null model or one
     * with an error sends createAnHistogramView to the error state instead of drawing.
     */
    private IndexModel mIndexModel;


    /**
     * Empties the container first, so it never holds more than one histogram. It returns null when
     * the activity is gone or the model is unusable, and callers store the result in
     * mIndexHistogramView.
     */
    private IndexHistogramView createAnHistogramView(IndexHistogramPeriod mPeriod, Unit unit, boolean isDataError) {
        if (this.mIndexHistogramViewContainer != null) {
            this.mIndexHistogramViewContainer.removeAllViews();
        }

        // The container has already been cleared at this point, so the screen shows no histogram.
        if (getActivity() == null) {
            CrashesLogger.Companion.sendContextNullEvent();
            return null;
        }


        if (mIndexModel == null || mIndexModel.hasError()) {
            manageErrorState();
            return null;
        }


        // isDataError is true only when the no-data retry action in showNoDataError rebuilds the
        // view.
        IndexHistogramView mIndexHistogramView = new IndexHistogramView(getActivity(), mPeriod, previousIndexHistogramPeriod, unit, this, mIndexModel, selectedDate, isDataError);

        mIndexHistogramView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndexHistogramViewContainer.addView(mIndexHistogramView);
        // The carousel is reloaded with the same period, model and view, so its dates follow the
        // new histogram.
        carouselDateView.reloadWithData(mPeriod, mIndexModel, mIndexHistogramView);
        return mIndexHistogramView;
    }


    @Override
    public void onScrollStrat() {
        // Paired with onScrollFinished. The carousel is told when the histogram starts and stops
        // scrolling.
        carouselDateView.setHistogramIsScrolling(true);
    }

    @Override
    public void onScrollFinished() {
        carouselDateView.setHistogramIsScrolling(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /***************************************************************************************
     *
     * Radio Button
     *
     *
     **************************************************************************************/

    private void initKwhEuroRadioButton(View view) {
        // One listener serves both buttons and switches on the view id. Clicking the unit that is
        // already selected does nothing, so the histogram is redrawn only on a real change.
        mRadioGroup = view.findViewById(R.id.rg);
        RadioButton mRadioButtonEuro = view.findViewById(R.id.euro);
        RadioButton mRadioButtonKwh = view.findViewById(R.id.kwh);
        View.OnClickListener mUnitSelectionControllerBtn = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.euro:
                        if (selectedUnit != Unit.EURO) {
                            selectedUnit = Unit.EURO;
                            // change unit of histogram
                            mIndexHistogramView.switchToUnit(selectedUnit);
                        }
                        break;
                    case R.id.kwh:
                        if (selectedUnit != Unit.KWH) {
                            selectedUnit = Unit.KWH;
                            // change unit of histogram
                            mIndexHistogramView.switchToUnit(selectedUnit);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        mRadioButtonEuro.setOnClickListener(mUnitSelectionControllerBtn);
        mRadioButtonKwh.setOnClickListener(mUnitSelectionControllerBtn);
    }


    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equilibre_history;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a restored state the method returns here. No receiver is registered, no load is
        // started, and no tabs or tab listener are added.
        if (savedInstanceState != null) {
            return;
        }

        if (getActivity() != null) {
            // The receiver is registered before any load request is made below.
            getActivity().registerReceiver(indexLoadReceiver, new IntentFilter(Constants.inedxLoadingIntent));
            String clientMail = AppDataManager.Companion.getInstance(getActivity()).getClientMail();
            // Demo mode skips the email check. Otherwise an invalid client email shows a technical
            // error and starts no load.
            if (!SharedPreferencesHelper.getIsDemoMode(getActivity())) {
                if (!ClientValidator.isValidEmail(clientMail)) {
                    showTechnicalError();
                } else {
                    showProgressState();
                    // The loading flag is held by the application. If a load is already running,
                    // no second request is made, and the fragment waits for that load's broadcast.
                    if (!BaseApplication.getInstance().isIndexIsLoading()) {
                        IndexConsumptionDeltaManager indexManager = new IndexConsumptionDeltaManager();
                        indexManager.requestGetTotalConsumptions(getActivity());
                    }
                }
            } else {
                showProgressState();
                if (!BaseApplication.getInstance().isIndexIsLoading()) {
                    IndexConsumptionDeltaManager indexManager = new IndexConsumptionDeltaManager();
                    indexManager.requestGetTotalConsumptions(getActivity());
                }
            }



        }

        // The tab listener maps positions to periods (0 yearly, 1 monthly, 2 daily), so the order
        // of these addTab calls must match.
        mHistogramTab.addTab(mHistogramTab.newTab().setText(IndexHistogramPeriod.Yearly.getKey()));
        mHistogramTab.addTab(mHistogramTab.newTab().setText(IndexHistogramPeriod.Monthly.getKey()));


        // The daily tab exists only for accounts with the infrastructure status, and for those
        // accounts the profile button stays hidden.
        if (DrawerHelper.hasStatutInfrastructure(getContext())) {
            mHistogramTab.addTab(mHistogramTab.newTab().setText(IndexHistogramPeriod.Daily.getKey()));
            profileButton.setVisibility(View.GONE);
        }


        mHistogramTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                setBoldFontInSelectedTab(tab);

                // The detail panel fades out over 200 ms and fillAfter keeps it hidden.
                // fillDetailConsumption fades it back in once the new histogram is ready.
                final AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(200);
                animation.setFillAfter(true);

                profileButton.setVisibility(View.GONE);
                mDetailConsumptionView.startAnimation(animation);
                previousIndexHistogramPeriod = selectedIndexHistogramPeriod;

                // At most three tabs are added, so positions above 2 cannot occur.
                if (tab.getPosition() == 0) {
                    if (getActivity() != null) {
                        sendFunnelEventTag(getActivity().getString(R.string.ecran_ma_conso_historique_annuel));
                    }
                    selectedIndexHistogramPeriod = IndexHistogramPeriod.Yearly;
                } else if (tab.getPosition() == 1) {
                    if (getActivity() != null) {
                        sendFunnelEventTag(getActivity().getString(R.string.ecran_ma_conso_historique_mensuel));
                    }
                    selectedIndexHistogramPeriod = IndexHistogramPeriod.Monthly;
                } else if (tab.getPosition() == 2) {
                    if (getActivity() != null) {
                        sendFunnelEventTag(getActivity().getString(R.string.ecran_ma_conso_historique_quotidien));
                    }
                    selectedIndexHistogramPeriod = IndexHistogramPeriod.Daily;
                }

                // The histogram is rebuilt from scratch on every tab selection, using the current
                // unit.
                mIndexHistogramView = createAnHistogramView(selectedIndexHistogramPeriod, selectedUnit, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout reports the old tab as unselected before reporting the new one as
                // selected, so the bold set in onTabSelected is not undone here.
                resetFontForOthersTab();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

    }

    /***************************************************************************************
     *
     * Tab Layout
     *
     *
     **************************************************************************************/
    private void resetFontForOthersTab() {
        // Walks the tab strip, which is the TabLayout's first child, and sets every TextView
        // inside every tab view back to normal weight.
        ViewGroup vg = (ViewGroup) mHistogramTab.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    private void setBoldFontInSelectedTab(TabLayout.Tab tab) {
        // Relies on each tab view being a LinearLayout whose second child is the label. A
        // different tab layout would make these casts throw.
        ViewGroup vg = (ViewGroup) mHistogramTab.getChildAt(0);
        LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) vgTab.getChildAt(1);
        tabTextView.setTypeface(tabTextView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Hides the tabs and the top and bottom views while data loads. The radio group is left as it
     * is.
     */
    private void showProgressState() {
        showProgress();
        mHistogramTab.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
    }

    private void showTab() {
        // Index 1 is the monthly tab. Selecting it fires onTabSelected, which builds the
        // histogram. The first tab added (yearly) was already selected before the listener
        // existed, so that earlier selection drew nothing. If monthly is already selected, the
        // empty onTabReselected runs and nothing is rebuilt.
        TabLayout.Tab monthlyTab = mHistogramTab.getTabAt(1);
        if (monthlyTab != null) {
            monthlyTab.select();
        }
    }


    /***************************************************************************************
     *
     * Index Receiver
     *
     *
     **************************************************************************************/

    BroadcastReceiver indexLoadReceiver = new BroadcastReceiver() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The receiver acts only when the "indexIsLoading" extra is false. getBoolean returns
            // false for a missing key, so a bundle without that key counts as finished. An intent
            // with no extras is ignored.
            if (intent != null && intent.getExtras() != null &&
                    !intent.getExtras().getBoolean("indexIsLoading")) {
                new AsyncTask<Void, Void, IndexModel>() {
                    @Override
                    protected IndexModel doInBackground(Void... params) {
                        // The model is read from storage under "consumptions_index_data" on a
                        // background thread. onPostExecute then runs on the main thread.
                        return (IndexModel) SerializerModelHelper.retrieveModel(context, "consumptions_index_data");
                    }

                    @Override
                    protected void onPostExecute(IndexModel indexModel) {
                        // The field is set before the tab is selected, so createAnHistogramView
                        // sees the new model.
                        mIndexModel = indexModel;

                        if (mIndexModel == null || mIndexModel.hasError()) {
                            manageErrorState();
                        } else {
                            showContentState();
                            showTab();
                        }
                    }
                }.execute();
            }
        }
    };

    /**
     * IllegalArgumentException covers a receiver that is not registered, for example after a
     * restore or after DrawerActivity unregistered it. NullPointerException covers a detached
     * fragment.
     */
    public void unregisterHistoryFragmentReceiver() {
        try {
            getActivity().unregisterReceiver(indexLoadReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /***************************************************************************************
     *
     * Overriding Methods
     *
     *
     **************************************************************************************/
    @Override
    public void showContentState() {
        // Makes visible the tabs and the top and bottom views that showProgressState and
        // manageErrorState hide.
        showContent();
        mHistogramTab.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
    }

    private void manageErrorState() {
        // The model passed here may be null. The radio group is hidden as well, unlike in
        // showProgressState.
        showErrorFromStatus(mIndexModel);
        mRadioGroup.setVisibility(View.GONE);
        mHistogramTab.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
    }

    @Override
    public void onBarSelected(Date date) {
        // The date is stored so the next legend and any rebuilt histogram use it, and the carousel
        // moves to it for the current period.
        selectedDate = date;
        carouselDateView.scrollToDate(date, selectedIndexHistogramPeriod);
    }

    @Override
    public void showNoDataError(final HistogramModel mHistogramCurrentModel) {

        // With no model there is neither a retry action nor a first-consumption date to show.
        if (mHistogramCurrentModel == null) {
            showNoConsumptionDataError(null, null);
            return;
        }

        View.OnClickListener fireNewBarActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The retry action selects the model's own date and rebuilds the histogram with
                // isDataError set to true.
                selectedDate = mHistogramCurrentModel.getDate();
                mIndexHistogramView = createAnHistogramView(selectedIndexHistogramPeriod, selectedUnit, true);
            }
        };

        showNoConsumptionDataError(fireNewBarActionListener, HistogramUtils.getFirstConsumptionDate(mHistogramCurrentModel.getDate()));
    }

    @Override
    public int tabResIcon() {
        return R.drawable.graph;
    }

    @Override
    public void fillDetailConsumption() {

        // The legend is built from the four shared fields: model, date, period and unit. The
        // fields must be current before the histogram calls back.
        IndexLegendModel mIndexLegendModel = new IndexLegendModel(mIndexModel, selectedDate, selectedIndexHistogramPeriod, selectedUnit);
        mDetailConsumptionView.fillDetailConsumption(mIndexLegendModel);
        // A 1200 ms fade-in that undoes the 200 ms fade-out started in onTabSelected.
        final AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        mDetailConsumptionView.startAnimation(animation);

        if (DrawerHelper.hasStatutInfrastructure(getContext())) {
            profileButton.setVisibility(View.GONE);
        } else {
            profileButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered in onActivityCreated, once per view, so it stays registered
        // while paused and a load that ends meanwhile still reaches it.
        unregisterHistoryFragmentReceiver();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field. onActivityCreated runs later and depends on mHistogramTab and
        // profileButton being set here.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mHistogramTab = view.findViewById(R.id.histogram_tabs);
        initKwhEuroRadioButton(view);
        mHistogramTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.PrimaryColor));
        mHistogramTab.setTabTextColors(getResources().getColor(R.color.gray_hint_equilibre), getResources().getColor(R.color.PrimaryColor));
        mIndexHistogramViewContainer = view.findViewById(R.id.histogramContainer);
        bottomView = view.findViewById(R.id.bottomView);
        topView = view.findViewById(R.id.topView);

        carouselDateView = view.findViewById(R.id.carouselDateView);


        mDetailConsumptionView = view.findViewById(R.id.consumption_detail);
        ((TextView) view.findViewById(R.id.equilibre_profile_button_title)).setText(R.string.relever_mon_compteur_title);
        ((TextView) view.findViewById(R.id.equilibre_profile_button_description)).setText(R.string.relever_mon_compteur_description);
        profileButton = view.findViewById(R.id.equilibre_profile_button);
        profileButton.setOnClickListener(v -> {
            if (getActivity() == null) return;
            Contract contrat = AppDataManager.Companion.getInstance(getActivity()).getCurrentContract();
            // A null contract opens the meter-reading screen. A contract whose status code equals
            // Status.CESSE does not.
            if (contrat == null || !(contrat.getStatus().getStatusCode() == Status.CESSE)) {
                ((DrawerActivity) getActivity()).showEreleveFragment();
            }
        });

        if (getActivity() != null) {
            sendFunnelEventTag(getActivity().getString(R.string.ecran_ma_conso_historique));
        }

        return view;
    }

    public void sendFunnelEventTag(String tag){
        // Sends the screen tag to the analytics singleton. It is called on view creation and on
        // each tab selection while the activity is attached.
        AnalyticsManager analyticsManager = AnalyticsManager.Companion.getInstance();
        analyticsManager.logEvent(tag);
    }
}
