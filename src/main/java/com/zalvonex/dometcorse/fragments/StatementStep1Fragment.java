/*
 * Runs the first step of sending a meter reading. The header is filled from the stored contract
 * info, and then the presenter is asked to load the previous readings. The presenter's callback,
 * refreshSecondView, chooses between a single consumption field and a pair of off-peak and peak
 * fields. For smart meters it shows only the top block; otherwise it wires the validate button.
 * That button checks the typed indexes and posts them through the hosting activity. The post's
 * listener either shows an error dialog and logs it, or opens step two with the current intro
 * text.
 */
package com.zalvonex.dometcorse.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.MeterReadingsResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OfferType;
import com.zalvonex.dometcorse.data.datamodels.responses.RateOptionCode;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.MarshMallowPermission;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TorcheHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.models.EreleveResponse;
import com.zalvonex.dometcorse.request.JsonResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class StatementStep1Fragment extends BaseFragment implements StatementStep1Protocol.View {
    private TextView mClientName;
    private TextView mClientNumContrat;
    private TextView mClientAdress;
    private TextView mClientCompAdress;
    private TextView mClientCommuneAdress;
    private TextView mIntroText;
    private TextView mValiderButton;
    private EditText mConsommationEdt;
    private EditText mHeureCreuseEdt;
    private EditText mHeurePleineEdt;
    private View mConsommation;
    private View mHeureCreuse;
    private View mHeurePleine;
    private TextView mHelp1;
    private TextView mHelp2;
    private TextView mHelp3;
    private ImageView mTorche;
    /**
     * Created and attached in onCreateView, so its callbacks reach refreshSecondView and it exists
     * before onActivityCreated uses it.
     */
    private StatementStep1Presenter<StatementStep1Fragment> presenter;
    /**
     * Block shown only for smart-meter contracts.
     */
    private TextView top;
    /**
     * Block holding the entry form, shown when the meter is not a smart meter or no contract info
     * is stored.
     */
    private View bottom;


    /**
     * Turns editing on for the index fields; refreshSecondView calls it after wiring the validate
     * button.
     */
    private void enable() {
        if (mHeurePleineEdt != null) {
            mHeureCreuseEdt.setEnabled(true);
        }
        if (mHeurePleineEdt != null) {
            mHeurePleineEdt.setEnabled(true);
        }
        if (mConsommationEdt != null) {
            mConsommationEdt.setEnabled(true);
        }

    }

    /**
     * Builds the callback for the reading post. Both paths first check that the fragment is still
     * attached, because the reply can arrive after the user has left. Both then hide the progress
     * dialog that was shown before sending.
     */
    private JsonResponseListener<EreleveResponse> getEReleveListner() {
        return new JsonResponseListener<EreleveResponse>((DrawerActivity) getActivity()) {
            @Override
            protected void onError(VolleyError error, Request networkResponse) {
                if (isAdded() && getActivity() != null) {
                    hideProgressDialog();
                    ((AbstractActivity) getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(getActivity(), error));
                }
            }

            @Override
            public void onResponseHTTP(final Request networkResponse, EreleveResponse ereleveResponse, final Map<String, String> respMap) {
                if (isAdded() && getActivity() != null) {
                    hideProgressDialog();
                    // A null body counts as a generic failure. A non-empty code other than 0 is a
                    // business error: the server message is shown if present, otherwise the
                    // generic text, and the error is logged. For example, code "0" or an empty
                    // code goes on to step two.
                    if (ereleveResponse == null) {
                        ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.generic_error));
                    } else if (!StringHelper.isEmpty(ereleveResponse.getCode())
                            && Integer.parseInt(ereleveResponse.getCode()) != 0) {
                        ((AbstractActivity) getActivity()).showDialog((ereleveResponse.getMessage() != null) ? ereleveResponse.getMessage() : getResources().getString(R.string.generic_error));
                        logErrorInAnalytics(ereleveResponse);

                    } else {
                        // Passes the intro text so step two can tell which reading-window message
                        // was shown here.
                        if (mIntroText != null) {
                            ((DrawerActivity) getActivity()).showEreleveFragmentStep2(mIntroText.getText().toString());
                        }
                    }
                }
            }
        };
    }

    private void initViews() {
        // Chooses on the torch state kept by DrawerActivity, not on the icon, and swaps the icon
        // to match before switching the light. requireNonNull throws if the fragment has no
        // activity.
        mTorche.setOnClickListener(v -> {
            if (((DrawerActivity) Objects.requireNonNull(getActivity())).getTorcheState()) {
                mTorche.setBackgroundResource(R.drawable.ico_torche);
                TorcheHelper.flashLightOff(getActivity());
            } else {
                mTorche.setBackgroundResource(R.drawable.ico_torche_on);
                TorcheHelper.flashLightOn(getActivity());
            }
        });

    }

    /**
     * Sends the server's code and message to analytics, tagged with this screen's error name.
     */
    private void logErrorInAnalytics(EreleveResponse ereleveResponse) {
        if (ereleveResponse == null) return;
        presenter.sendErrorTag(getString(R.string.erreur_nom_ecran_my_counter_statement),
                ereleveResponse.getCode(), ereleveResponse.getMessage());
    }

    public static StatementStep1Fragment newInstance() {

        return new StatementStep1Fragment();
    }

    /**
     * Fills the header from the contract info held by the data manager, and does nothing when none
     * is stored. Each address line that ends up empty is hidden. The commune line joins the postal
     * code and city with a space, with a null city treated as "", so "75001" and "Paris" give
     * "75001 Paris" before the helper capitalizes it.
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

    private void showHelp() {
        if (getActivity() != null) {
            ((DrawerActivity) getActivity()).startHelpActivity();
        }
    }

    /**
     * Order matters: the torch listener is set first, then the progress dialog is shown and the
     * header filled. Only then does the readings load start, and its callback, refreshSecondView,
     * hides the dialog.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        showProgressDialog();
        refreshFirstView();
        presenter.getMeterReadings();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        presenter = new StatementStep1Presenter<>();
        presenter.onAttach(this);

        top = v.findViewById(R.id.top);
        bottom = v.findViewById(R.id.bottom);
        mClientNumContrat = v.findViewById(R.id.drawer_user_contract_number);
        mClientName = v.findViewById(R.id.drawer_user_name);
        mClientAdress = v.findViewById(R.id.drawer_user_adress);
        mClientCompAdress = v.findViewById(R.id.drawer_user_comp_adress);
        mClientCommuneAdress = v.findViewById(R.id.drawer_user_commune_cop);
        mIntroText = v.findViewById(R.id.ereleve_top_txt);
        mTorche = v.findViewById(R.id.torche);
        // Always starts with the off icon; the real light state is read from the activity on each
        // tap.
        mTorche.setBackgroundResource(R.drawable.ico_torche);
        mValiderButton = v.findViewById(R.id.action_valider);
        mHeureCreuse = v.findViewById(R.id.heures_creuses_ll);
        mHeurePleine = v.findViewById(R.id.heures_pleines_ll);
        mConsommation = v.findViewById(R.id.consommation_ll);
        mHeureCreuseEdt = v.findViewById(R.id.heurecreuse_edt);
        mHeurePleineEdt = v.findViewById(R.id.heurepleine_edt);
        mConsommationEdt = v.findViewById(R.id.consommation_edt);

        mHelp1 = v.findViewById(R.id.rightblock);
        mHelp2 = v.findViewById(R.id.rightblock2);
        mHelp3 = v.findViewById(R.id.rightblock3);
        // Opens the meter photo screen through the hosting activity, if one is attached.
        v.findViewById(R.id.gotophotocompteur).setOnClickListener(v1 -> {
            if (getActivity() != null)
                ((DrawerActivity) getActivity()).showPhotoCompteur();
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title and analytics tags are only set when hosted by DrawerActivity.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_ereleve_title));
            presenter.sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_my_counter_statement));
            presenter.sendFunnelEventTag(getString(R.string.funnel_event_ecran_mon_relevé_de_compteur));
        }
    }

    /**
     * Called by the presenter after every readings load, with null when the load failed or no
     * contract is stored. Contracts with rate option BASE or TPN_BASE, or with offer type
     * TARIF_IEG, get one consumption field; every other case, including a null contract, gets
     * off-peak and peak fields. Previous readings become hints: index1 for the single or off-peak
     * field, index2 for the peak field.
     */
    @Override
    public void refreshSecondView(MeterReadingsResponse meterReadingsResponse) {
        hideProgressDialog();
        ContractInfoResponse contractInfoResponse = presenter.getContractInfo();
        if ((contractInfoResponse != null && contractInfoResponse.getRateOption().getContractRateOptionCode() == RateOptionCode.BASE) ||
                (contractInfoResponse != null && contractInfoResponse.getRateOption().getContractRateOptionCode() == RateOptionCode.TPN_BASE) || (contractInfoResponse != null && (contractInfoResponse.getOfferType().getOfferType() == OfferType.TARIF_IEG))) {
            mConsommation.setVisibility(View.VISIBLE);
            if (meterReadingsResponse != null && meterReadingsResponse.getIndex1() != null) {
                mConsommationEdt.setHint(meterReadingsResponse.getIndex1());
            }
        } else {
            mHeureCreuse.setVisibility(View.VISIBLE);
            mHeurePleine.setVisibility(View.VISIBLE);
            if (meterReadingsResponse != null && meterReadingsResponse.getIndex1() != null) {
                mHeureCreuseEdt.setHint(meterReadingsResponse.getIndex1());
            }
            if (meterReadingsResponse != null && meterReadingsResponse.getIndex2() != null) {
                mHeurePleineEdt.setHint(meterReadingsResponse.getIndex2());
            }
        }
        // For smart meters only the top block is shown and none of the form wiring below runs.
        if (contractInfoResponse != null && contractInfoResponse.getEdl().isSmartMeter()) {
            bottom.setVisibility(View.GONE);
            top.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.VISIBLE);
            top.setVisibility(View.GONE);
            mValiderButton.setOnClickListener(v -> {
                if (getActivity() != null) {
                    // In demo mode the button does nothing.
                    if (!SharedPreferencesHelper.getIsDemoMode(getActivity())) {
                        JsonResponseListener<EreleveResponse> jsonResponseListener = getEReleveListner();
                        // Defaults the peak value to "0", so single-index contracts still send two
                        // values.
                        String valuePleine = String.valueOf(0);
                        // Holds the single consumption index, or the off-peak index for dual-rate contracts
                        String valueConso;
                        // Repeats the rate test above so validation matches the fields that are
                        // visible. The empty check comes before the format check, so a missing
                        // value gets the mandatory-field message rather than the index error.
                        if ((contractInfoResponse != null && contractInfoResponse.getRateOption().getContractRateOptionCode() == RateOptionCode.BASE) ||
                                (contractInfoResponse != null && contractInfoResponse.getRateOption().getContractRateOptionCode() == RateOptionCode.TPN_BASE) || (contractInfoResponse != null && (contractInfoResponse.getOfferType().getOfferType() == OfferType.TARIF_IEG))) {
                            if (mConsommationEdt.getText().toString().equalsIgnoreCase("")) {
                                ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.error_mandatory_fields_empty));
                                return;
                            }
                            if (!ClientValidator.isValideIndex(mConsommationEdt.getText().toString())) {
                                ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.error_index));
                                return;
                            }
                            valueConso = mConsommationEdt.getText().toString();

                        } else {
                            // For dual-rate contracts both fields are required, and both must then
                            // pass ClientValidator.isValideIndex.
                            if (mHeurePleineEdt.getText().toString().equalsIgnoreCase("") || mHeureCreuseEdt.getText().toString().equalsIgnoreCase("")) {
                                ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.error_mandatory_fields_empty));
                                return;
                            }
                            if (!ClientValidator.isValideIndex(mHeurePleineEdt.getText().toString()) || !ClientValidator.isValideIndex(mHeureCreuseEdt.getText().toString())) {
                                ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.error_index));
                                return;
                            }

                            // The off-peak index goes into valueConso and the peak index into
                            // valuePleine, matching the argument order of sendPostEreleve.
                            valuePleine = mHeurePleineEdt.getText().toString();
                            valueConso = mHeureCreuseEdt.getText().toString();
                        }
                        // Click and funnel analytics are only sent after validation has passed.
                        presenter.sendClickTag(getString(R.string.clique_nom_ecran_my_counter_statement),
                                getString(R.string.clique_bouton_counter_statement_validation));
                        presenter.sendFunnelEventTag(getString(R.string.funnel_event_clique_valider_releve));
                        showProgressDialog();
                        // Posts both values with the delivery point reference taken from the
                        // contract info.
                        if (contractInfoResponse != null) {
                            ((AbstractActivity) getActivity()).sendPostEreleve(jsonResponseListener, valueConso, valuePleine,
                                    contractInfoResponse.getEdl().getReference());
                        }
                    }
                }
            });
            // All three help blocks open the same help screen.
            mHelp1.setOnClickListener(v -> showHelp());
            mHelp2.setOnClickListener(v -> showHelp());
            mHelp3.setOnClickListener(v -> showHelp());
            mValiderButton.setEnabled(true);
            enable();
            Context context = getContext();
            if (context != null) {
                // The intro text says whether the reading window is open. Step two compares this
                // exact string to choose its success title.
                if (meterReadingsResponse != null && meterReadingsResponse.getCanSendMeterStatement()) {
                    mIntroText.setText(context.getString(R.string.ereleve_fenetre_de_tir_ok_msg));

                } else {
                    mIntroText.setText(context.getString(R.string.ereleve_fenetre_de_tir_ko_msg));

                }
            }
            new MarshMallowPermission(getActivity());
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen.
        return R.layout.fragment_ereleve;
    }
}
