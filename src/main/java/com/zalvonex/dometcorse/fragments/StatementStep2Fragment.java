/*
 * Shows the confirmation screen after a meter reading has been sent. newInstance stores step one's
 * intro message in the arguments. onActivityCreated fills the contract header the same way step
 * one does and hides the amount, reference and next-reading blocks. It then picks the title by
 * comparing the stored message with the window-open string, and logs a funnel event.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.helpers.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class StatementStep2Fragment extends BaseFragment implements MVPContract.MVPView {
    /**
     * Argument key for the intro message passed from step one.
     */
    private static final String MESSAG_SUCCESS_OK_KO = "message.success.ok.ko";
    private TextView mClientName;
    private TextView mClientNumContrat;
    private TextView mClientAdress;
    private TextView mClientCompAdress;
    private TextView mClientCommuneAdress;
    private TextView mNextShoot;
    private TextView ref;
    private TextView title;
    private View amountblk;
    private StatementStep2Presenter presenter;

    /**
     * Message is the intro text that was shown on step one.
     */
    public static StatementStep2Fragment newInstance(String Message) {
        StatementStep2Fragment myFragment = new StatementStep2Fragment();
        Bundle args = new Bundle();
        args.putString(MESSAG_SUCCESS_OK_KO, Message);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Fills the header from stored contract info, hiding empty address lines; the city falls back
     * to "" when null.
     */
    private void refreshFirstView() {
        ContractInfoResponse contractInfoResponse = presenter.getContractInfo();
        if (contractInfoResponse != null) {
            mClientName.setText(StringHelper.getFullName(contractInfoResponse.getLastName(), contractInfoResponse.getFirstName()));
            mClientNumContrat.setText(getString(R.string.contract_number, contractInfoResponse.getReference()));
            mClientAdress.setText(StringHelper.capitalizeFirstLetters(contractInfoResponse.getEdl().getAddress().getRoute()));

            if (mClientAdress.getText().toString().equalsIgnoreCase("")) {
                mClientAdress.setVisibility(View.GONE);
            }
            mClientCompAdress.setText(StringHelper.capitalizeFirstLetters(contractInfoResponse.getEdl().getAddress().getAddressLine()));
            if (mClientCompAdress.getText().toString().equalsIgnoreCase("")) {
                mClientCompAdress.setVisibility(View.GONE);
            }
            mClientCommuneAdress.setText(StringHelper.capitalizeFirstLetters(TextUtils.join(" ",
                    new ArrayList<>(Arrays.asList(contractInfoResponse.getEdl().getAddress().getPostalCode(), (contractInfoResponse.getEdl().getAddress().getCity() != null ? contractInfoResponse.getEdl().getAddress().getCity() : ""))))));
            if (mClientCommuneAdress.getText().toString().equalsIgnoreCase("")) {
                mClientCommuneAdress.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            refreshFirstView();
            amountblk.setVisibility(View.GONE);
            ref.setVisibility(View.GONE);
            mNextShoot.setVisibility(View.GONE);
            // A missing or empty message gives the window-closed title. A case-insensitive match
            // with the window-open text gives the window-open title, and any other text gives the
            // window-closed title.
            if (!StringHelper.isEmpty(getArguments().getString(MESSAG_SUCCESS_OK_KO))) {
                if (getArguments().getString(MESSAG_SUCCESS_OK_KO).equalsIgnoreCase(getString(R.string.ereleve_fenetre_de_tir_ok_msg))) {
                    title.setText(getString(R.string.ereleve_fenetre_de_tir_ok_msg_success));
                } else {
                    title.setText(getString(R.string.ereleve_fenetre_de_tir_ko_msg_success));
                }
            } else {
                title.setText(getString(R.string.ereleve_fenetre_de_tir_ko_msg_success));
            }
            presenter.sendFunnelEventTag(getString(R.string.funnel_event_ecran_succes_releve));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Created here so it exists before onActivityCreated reads contract info through it.
        presenter = new StatementStep2Presenter();
        presenter.onAttach(this);
        mClientNumContrat = v.findViewById(R.id.drawer_user_contract_number);
        mClientName = v.findViewById(R.id.drawer_user_name);
        mClientAdress = v.findViewById(R.id.drawer_user_adress);
        mClientCompAdress = v.findViewById(R.id.drawer_user_comp_adress);
        mClientCommuneAdress = v.findViewById(R.id.drawer_user_commune_cop);
        ref = v.findViewById(R.id.ref);
        mNextShoot = v.findViewById(R.id.nextsoot);
        amountblk = v.findViewById(R.id.amountblk);
        title = v.findViewById(R.id.title);
        return v;
    }


    /**
     * Sets the toolbar title each time the screen starts; this assumes the host is a
     * DrawerActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_ereleve_title));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ereleve_step2;
    }
}
