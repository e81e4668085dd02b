/*
 * Shows the contract screen: a client header filled from the contract info kept in preferences,
 * and a list of contract options. onCreateView attaches a new presenter and binds the list and
 * header views. onActivityCreated runs after it: it reads the stored contract through the
 * presenter's data manager, fills the header, and gives the list an adapter that also holds the
 * presenter. The option list is built once and cached, and every pause flags the dashboard for
 * reload.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.adapters.MonContratAdapter;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.helpers.MonContratServicesHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.models.ContractOption;
import com.zalvonex.dometcorse.ui.views.GrayDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the view side of MonContratProtocol so the presenter can attach to this fragment.
 */
public class MonContratFragment extends BaseFragment implements MonContratProtocol.View {

    /* Factory */
    public static MonContratFragment newInstance() {
        MonContratFragment fragment = new MonContratFragment();

        return fragment;
    }

    /* UI */
    private RecyclerView mRecyclerView;
    /**
     * Held as the base adapter type; it is assigned only in onActivityCreated, and only when the
     * fragment has an activity.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private TextView mClientName;
    private TextView mClientCommuneAdress;
    private TextView mClientCompAdress;
    private TextView mClientNumContrat;
    private TextView mClientAdress;

    /* Props */
    private List<ContractOption> contractOptions;
    /**
     * Created in onCreateView, and only when a view was inflated; onActivityCreated dereferences
     * it, so that method depends on view creation having run first.
     */
    private MonContratPresenter<MonContratFragment> presenter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mon_contrat;
    }


    /**
     * region UI setup
     **/

    /**
     * View Initialisation
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Everything below, including the presenter, is set up only when the base class returned a
        // view; with a null view all these fields stay null.
        if (view != null) {
            presenter = new MonContratPresenter<>();
            presenter.onAttach(this);

            // Recycler View Config
            mRecyclerView = (RecyclerView) view.findViewById(R.id.contrats_options_recycler_view);
            // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents
            // change.
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Add Custom Divider
            mRecyclerView.addItemDecoration(new GrayDividerItemDecoration(getActivity()));


                /* Views INIT */
            mClientNumContrat = (TextView) view.findViewById(R.id.drawer_user_contract_number);
            mClientName = (TextView) view.findViewById(R.id.drawer_user_name);
            mClientAdress = (TextView) view.findViewById(R.id.drawer_user_adress);
            mClientCompAdress = (TextView) view.findViewById(R.id.drawer_user_comp_adress);
            mClientCommuneAdress = (TextView) view.findViewById(R.id.drawer_user_commune_cop);
        }
        return view;
    }

    /**
     * Setting data & Adapters
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a host activity, neither the header nor the adapter is set.
        if (getActivity() != null) {
            // Client container
            ContractInfoResponse contractInfo = presenter.getDataManager().getContractInfoFromPrefs();
            // With no stored contract, the header text views keep their inflated content, but the
            // options list is still built below.
            if (contractInfo != null) {
                mClientName.setText(
                        StringHelper.getFullName(
                                contractInfo.getLastName(),
                                contractInfo.getFirstName()));
                mClientNumContrat.setText(getString(R.string.contract_number, contractInfo.getReference()));
                mClientAdress.setText(StringHelper.capitalizeFirstLetters(contractInfo.getEdl().getAddress().getRoute()));
                // Empty address parts are set to GONE so they take no space in the header; the
                // check reads the displayed text, after capitalization.
                if (mClientAdress.getText().toString().equalsIgnoreCase(""))
                    mClientAdress.setVisibility(View.GONE);
                mClientCompAdress.setText(StringHelper.capitalizeFirstLetters(contractInfo.getEdl().getAddress().getAddressLine()));
                if (mClientCompAdress.getText().toString().equalsIgnoreCase(""))
                    mClientCompAdress.setVisibility(View.GONE);


                // Postal code and city are joined with one space, e.g. "12345" and "Town" give
                // "12345 Town" before capitalization; a null city becomes "", which gives "12345
                // ".
                mClientCommuneAdress.setText(StringHelper.capitalizeFirstLetters(TextUtils.join(" ", new ArrayList<>(Arrays.asList(
                        contractInfo.getEdl().getAddress().getPostalCode(),
                        (contractInfo.getEdl().getAddress().getCity() != null ? contractInfo.getEdl().getAddress().getCity() : ""))))));
                if (mClientCommuneAdress.getText().toString().equalsIgnoreCase(""))
                    mClientCommuneAdress.setVisibility(View.GONE);


            }

            // The adapter also receives the presenter, so list rows can reach it.
            mAdapter = new MonContratAdapter(getActivity(), getContractOptions(), presenter);
            mRecyclerView.setAdapter(mAdapter);
        }

    }


    /**
     * region Lifecycle Management
     **/
    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set only when the host is a DrawerActivity; other hosts keep their
        // own title.
        if (getActivity() != null && getActivity() instanceof DrawerActivity)
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_mon_contrat));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause sets the dashboard reload flag, whether or not anything changed on this
        // screen.
        SharedPreferencesHelper.saveReloadDashBoard(getContext(),true);
    }

    /**
     * Computes the options from the activity on the first call and returns the same list
     * afterwards; a null result from the helper is not cached, so the next call computes it again.
     */
    public List<ContractOption> getContractOptions() {
        // Calculate ContractsOptions
        if (contractOptions == null) {
            contractOptions = MonContratServicesHelper
                    .getContratOptions(getActivity());
        }
        return contractOptions;

    }

}
