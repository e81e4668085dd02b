/*
 * Shows the contract holder's name, reference and address alongside a histogram of invoices for
 * the current or previous year, switched by two radio buttons. onCreateView creates and attaches
 * the presenter and binds the views. onActivityCreated runs later, reads contract info from the
 * presenter, fills the text and builds the chart once. getHistogramFromFacture rebuilds the
 * mColumns field from one year's invoices, and manageBlock then either redraws both histograms
 * from it or shows the empty placeholder. Clicks on the year buttons repeat that pair of calls
 * with the chosen year's list.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.helpers.FactureHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.ui.views.HistogramColumn;
import com.zalvonex.dometcorse.ui.views.HistogramTimeView;
import com.zalvonex.dometcorse.ui.views.HistogramView;

import java.util.ArrayList;
import java.util.List;

public class InvoicesReportFragment extends BaseFragment implements View.OnClickListener, InvoicesReportProtocol.View {

    private HistogramView histogramView;
    private HistogramTimeView histogramTimeView;
    private InvoicesReportPresenter<InvoicesReportFragment> presenter;
    /**
     * Holds the columns for the selected year. The list is emptied and refilled on every year
     * switch and passed to both histogram views whenever they redraw.
     */
    private ArrayList<HistogramColumn> mColumns = new ArrayList<>();
    private RadioButton mCurrentYear;
    private RadioButton mPastYear;
    private TextView mClientNumContrat;
    private TextView mClientName;
    private TextView mClientAdress;
    private TextView mClientCompAdress;
    private TextView mClientCommuneAdress;
    private View mEmptyConso;
    private View mChartBlock;

    public static InvoicesReportFragment newInstance() {
        return new InvoicesReportFragment();
    }

    public InvoicesReportFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Called from onActivityCreated. Both views are built while mColumns may still be empty; the
     * current year's invoices then fill it, and manageBlock draws or hides the chart.
     */
    private void drawChart() {
        RelativeLayout chartContainer = (RelativeLayout) getView().findViewById(R.id.chartcontainer);
        RelativeLayout chartContainerTime = (RelativeLayout) getView().findViewById(R.id.chartcontainerTime);
        RelativeLayout.LayoutParams tiret_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tiret_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        tiret_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        histogramView = new HistogramView(getActivity(), mColumns, " kWh");

        // This listener runs once: on the container's first layout pass it removes itself and
        // redraws from mColumns as they stand then. By that time the list holds the columns filled
        // further down in this method.
        chartContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                chartContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                histogramView.clearAndRedraw(mColumns);
            }
        });

        chartContainer.addView(histogramView, tiret_params);

        RelativeLayout.LayoutParams tiret_params_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tiret_params_time.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        tiret_params_time.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        histogramTimeView = new HistogramTimeView(getActivity(), mColumns);
        chartContainerTime.addView(histogramTimeView, tiret_params_time);

        getHistogramFromFacture(presenter.getInvoicesForFirstHistogram());
        manageBlock();
    }

    /**
     * Clears the columns and marks the view not drawable, then turns drawable back on if any
     * single column reports iSDrawable. For example, six columns with only one drawable still make
     * the chart drawable. Entries may be null padding from the presenter and are still passed to
     * FactureHelper. With no host activity nothing is added, which leaves the list empty.
     */
    private void getHistogramFromFacture(List<Facture> factures) {
        mColumns.clear();
        histogramView.setIsDrawable(false);
        for (Facture facture : factures) {
            if (getActivity() != null) {
                HistogramColumn histogrammeColumn = FactureHelper.getHistogrammeColumn(getActivity(), facture);
                if (histogramView != null) {
                    if (histogrammeColumn.iSDrawable()) {
                        histogramView.setIsDrawable(true);
                    }
                }
                mColumns.add(histogrammeColumn);
            }
        }
    }

    /**
     * The chart shows only when some column is drawable and the list is non-empty. Both blocks
     * switch with INVISIBLE rather than GONE, so the hidden one keeps its layout space.
     */
    private void manageBlock() {
        if (histogramView != null && histogramView.isDrawable() && mColumns.size() > 0) {
            mEmptyConso.setVisibility(View.INVISIBLE);
            mChartBlock.setVisibility(View.VISIBLE);
            // redraw the histogramm
            histogramView.pause();
            histogramView.clearAndRedraw(mColumns);
            histogramTimeView.clearAndRedraw(mColumns);

        } else {
            mEmptyConso.setVisibility(View.VISIBLE);
            mChartBlock.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The presenter created in onCreateView, which runs first, supplies the contract info.
        // When it is null nothing is filled, no chart is built and the year buttons get no
        // listeners.
        ContractInfoResponse currentContractInfo = presenter.getCurrentContractInfo();
        if (currentContractInfo != null) {
            String fullname = StringHelper.getFullName(currentContractInfo.getLastName(), currentContractInfo.getFirstName());
            mClientName.setText(fullname);
            mClientNumContrat.setText(getString(R.string.contract_number, currentContractInfo.getReference()));

            // set the adresses
            mClientAdress.setText(currentContractInfo.getEdl().getAddress().getAddressLine());
            // Each address line is hidden when its text is empty, so blank parts leave no gap.
            if (mClientAdress.getText().toString().equalsIgnoreCase("")) {
                mClientAdress.setVisibility(View.GONE);
            }

            mClientCompAdress.setText(currentContractInfo.getEdl().getAddress().getRoute());
            if (mClientCompAdress.getText().toString().equalsIgnoreCase("")) {
                mClientCompAdress.setVisibility(View.GONE);
            }
            mClientCommuneAdress.setText(currentContractInfo.getEdl().getAddress().getCity());
            if (mClientCommuneAdress.getText().toString().equalsIgnoreCase("")) {
                mClientCommuneAdress.setVisibility(View.GONE);
            }

            if (getView() != null && getActivity() != null) {
                drawChart();
            }
            if (mCurrentYear != null && mPastYear != null) {
                mCurrentYear.setOnClickListener(this);
                mPastYear.setOnClickListener(this);
            }

            // setChecked does not call onClick, so this only syncs the button with the
            // current-year chart that drawChart already built.
            mCurrentYear.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to DrawerActivity without a type check, so this fragment must be hosted
        // by one.
        if (getActivity() != null) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getActivity().getString(R.string.ma_conso_facture));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.curentyear:
                getHistogramFromFacture(presenter.getInvoicesForFirstHistogram());
                break;
            case R.id.pastyear:
                getHistogramFromFacture(presenter.getInvoicesForSecondHistogram());
                break;
        }
        // Runs for any clicked view, including ids that match neither case; in that case the
        // columns stay as they were.
        manageBlock();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // A new presenter is created and attached each time the view is created, before
        // onActivityCreated uses it.
        presenter = new InvoicesReportPresenter<>();
        presenter.onAttach(this);

        mClientNumContrat=(TextView)v.findViewById(R.id.drawer_user_contract_number);
        mClientName=(TextView)v.findViewById(R.id.drawer_user_name);
        mClientAdress=(TextView)v.findViewById(R.id.drawer_user_adress);
        mClientCompAdress=(TextView)v.findViewById(R.id.drawer_user_comp_adress);
        mClientCommuneAdress=(TextView)v.findViewById(R.id.drawer_user_commune_cop);
        mCurrentYear =(RadioButton)v.findViewById(R.id.curentyear);
        mPastYear =(RadioButton)v.findViewById(R.id.pastyear);
        mEmptyConso=(View)v.findViewById(R.id.emptyconso);
        mChartBlock=v.findViewById(R.id.chartsviews);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // histogramView exists only if drawChart ran, so it may still be null here.
        if (histogramView != null) {
            histogramView.pause();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_invoices;
    }

}
