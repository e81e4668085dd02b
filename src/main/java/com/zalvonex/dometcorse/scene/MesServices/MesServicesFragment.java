/*
 * Shows the contract's optional services in a RecyclerView, or a no-service text when the current
 * contract is ceased. onCreateView creates and attaches the presenter and wires the views.
 * onActivityCreated, which the framework calls after it, draws the current state and, on a first
 * creation only, either shows contract info read back from preferences or asks the presenter to
 * request it. showServicesFromContractInfo handles the response, then rebuilds the list. Pausing
 * the screen sets the dashboard reload flag.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.models.historique.IndexConsumptionDeltaManager;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.FixAppBarLayoutBehavior;
import com.google.android.material.appbar.AppBarLayout;

public class MesServicesFragment extends BaseFragment implements MesServicesMVPProtocol.View {
    private MesServicesPresenter<MesServicesFragment> mPresenter;
    private RecyclerView mRecyclerView;
    private TextView noService;

    public static MesServicesFragment newInstance()
    {
        return new MesServicesFragment();
    }

    /**
     * Undoes showLoadingMode; refreshViews may hide the list again afterwards for a ceased
     * contract.
     */
    public void hideLoadingMode() {
        mRecyclerView.setVisibility(View.VISIBLE);
        this.hideProgressDialog();
    }

    @Override
    public void manageError(Throwable error) {
        if (getActivity() != null) {
            showErrorBar(error, getActivity().getResources().getString(R.string.generic_error));
            hideLoadingMode();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the saved-state check, so a recreated fragment still gets an adapter built
        // from whatever services the new presenter returns.
        refreshViews();

        if (savedInstanceState != null) return;

        if (getActivity() != null) {
            showLoadingMode();
            // Stored contract info is reused only when services are present and the presenter does
            // not ask for a reload; otherwise contract info is requested again.
            if (mPresenter.getServices() != null && !mPresenter.shouldReloadServices()) {
                showServicesFromContractInfo(mPresenter.getContractInfoFromPrefs());
            } else
                mPresenter.getContractInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mes_services;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Created here, before onActivityCreated and refreshViews use it.
        mPresenter = new MesServicesPresenter<>();
        mPresenter.onAttach(this);
        ((CoordinatorLayout.LayoutParams) ((AppBarLayout) root.findViewById(R.id.app_bar)).getLayoutParams()).setBehavior(new FixAppBarLayoutBehavior());
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view_services);
        noService = (TextView) root.findViewById(R.id.noService);
        // Applies the ceased-contract visibility early; refreshViews applies the same rule again
        // once the activity exists.
        if(mPresenter.isCurrentContractCeased()){
            mRecyclerView.setVisibility(View.GONE);
            noService.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayout);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferencesHelper.saveReloadDashBoard(getContext(), true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.drawer_mes_services));
            mPresenter.sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_my_services));
        }
    }

    /**
     * Builds a new adapter from the presenter's current services on each call instead of updating
     * the existing one, and does nothing while the fragment is detached.
     */
    public void refreshViews() {
        if (getActivity() != null) {
            if(mPresenter.isCurrentContractCeased()){
                mRecyclerView.setVisibility(View.GONE);
                noService.setVisibility(View.VISIBLE);
            }else {
                mRecyclerView.setVisibility(View.VISIBLE);
                noService.setVisibility(View.GONE);
                MesServicesAdapter adapter = new MesServicesAdapter(mPresenter.getServices(), getActivity());
                mRecyclerView.setAdapter(adapter);
            }
        }
    }

    public void showLoadingMode() {
        mRecyclerView.setVisibility(View.GONE);
        this.showProgressDialog();
    }

    @Override
    public void showServicesFromContractInfo(ContractInfoResponse response) {
        if (getActivity() == null) return;

        // Fired for every response, including null or failed ones, before the response is checked.
        new IndexConsumptionDeltaManager().requestGetTotalConsumptions(getActivity());

        if (response == null)
        {
            ((AbstractActivity)getActivity()).showDialog(getActivity().getResources().getString(R.string.generic_error));
        } else if (response.getError() != null){
            ((AbstractActivity)getActivity()).showDialog(response.getError().getMessage());
        } else {
            // Only a non-null response without an error is saved. Errors are shown in a dialog,
            // and the list is redrawn from whatever the presenter already holds.
            mPresenter.saveContractInfo(response);
        }

        // The order matters: hideLoadingMode makes the list visible, and refreshViews, run after
        // it, hides it again when the contract is ceased.
        hideLoadingMode();
        refreshViews();
    }
}
