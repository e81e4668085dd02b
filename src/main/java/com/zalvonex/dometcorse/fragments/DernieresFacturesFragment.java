/*
 * Shows the stored invoice history in a RecyclerView, reading it through a presenter instead of
 * making a request of its own. onCreateView creates and attaches the presenter and sets up the
 * list. onViewCreated runs after it and calls loadData, so both already exist there. Each row's
 * click listener comes from getInvoice, which hands the work to the presenter.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.adapters.FacturesAdapter;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoInvoices;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.ui.views.GrayDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DernieresFacturesFragment extends BaseFragment implements DernieresFacturesProtocol.View {

    // Members

    private RecyclerView mRecyclerView;
    /**
     * Created and attached in onCreateView; loadData, getInvoice and onResume all use it.
     */
    private DernieresFacturesPresenter<DernieresFacturesFragment> mDenieresFacturesPresenter;

    /**
     * Typed as Object so it can carry either invoices or a single placeholder row for the empty
     * state.
     */
    private List<Object> mFactures = new ArrayList<>();

    public static DernieresFacturesFragment newInstance() {
        return new DernieresFacturesFragment();
    }

    private void sendFunnelEventTag(String value) {

        AnalyticsManager.Companion.getInstance().logEvent(value);

    }

    /**
     * The adapter asks this for a row's click listener; the presenter decides what opening the
     * invoice does.
     */
    public View.OnClickListener getInvoice(Facture facture){
        return mDenieresFacturesPresenter.openInvoice(facture);
    }
    public void loadData(){
        // Without an activity the list is not built.
        if (getActivity() == null)
            return;

        BillingInfoInvoices invoices = mDenieresFacturesPresenter.getBillingStatusResponse().getInvoices();
        List<Facture> allInvoices = new ArrayList<>();

        // A response without an invoices block is treated like an empty list.
        if (invoices!=null){
            allInvoices = invoices.getList();
        }
        mFactures.clear();

        // Example: three invoices give three rows, while zero invoices give one placeholder row,
        // so the adapter can show an empty state instead of a blank list.
        if (allInvoices.size()>0){
            mFactures.addAll(allInvoices);
        }else{
            // placeholder item for the empty state
            mFactures.add(new Object());
        }
        // Each call makes a new adapter, replacing the previous one.
        FacturesAdapter adapter = new FacturesAdapter(this,mFactures);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View _view = super.onCreateView(inflater,container,savedInstanceState);

        mDenieresFacturesPresenter= new DernieresFacturesPresenter<>();
        mDenieresFacturesPresenter.onAttach(this);

        if(_view != null) {
            mRecyclerView = _view.findViewById(R.id.factures_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            // requireNonNull throws here if the fragment has no activity.
            mRecyclerView.addItemDecoration(new GrayDividerItemDecoration(Objects.requireNonNull(getActivity())));
        }
        return _view;
    }



    @Override
    public void onResume(){
        super.onResume();

        // The cast assumes that any host activity is a DrawerActivity.
        if (getActivity() != null) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.bills_history_screen_name));

                // A screen-view event and a funnel event are both logged on every resume.
                mDenieresFacturesPresenter.sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_invoices_historic));

            sendFunnelEventTag(getString(R.string.funnel_event_ecran_historique_factures));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dernieres_factures;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

}
