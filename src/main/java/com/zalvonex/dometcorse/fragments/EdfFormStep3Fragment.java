/*
 * Third form step, where the user sets a contract switch, a contract reference and the free-text
 * request body. All three are backed by the PostFormModel owned by the parent EdfFormFragment.
 * onCreateView binds the widgets and navigation, and onViewCreated first configures the body
 * counter from the boolean argument, then restores the fields from the model. saveDraft copies the
 * widgets back into the model before either navigation button leaves the step, and the switch is
 * also written to the model on every change. When the counter is enabled, the fragment itself is
 * the TextWatcher that keeps the remaining-character count current.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.models.PostFormModel;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import generated.util.collections.maps.ParamMapHelper;

import java.util.HashMap;

public class EdfFormStep3Fragment extends BaseFragment implements TextWatcher  {
    private Switch remember_me ;
    private EditText num_contrat ;
    /**
     * Argument key for the flag passed to newInstance. When true, the body gets a length limit and
     * a live counter; when false, the counter is hidden and no filter is set.
     */
    public static final String BOOLEAN_EXTRA_TYPE = "boolean_extra_type";
    private EditText mDemandeEditText;
    private TextView mOnLineFormCounterView;
    /**
     * Set from R.integer.contact_edf_online_form_length in setUpBodyDemand on each view creation,
     * whether or not the counter is used; it is 0 until then.
     */
    private int onlineFormMaxLength =0 ;

    public static EdfFormStep3Fragment newInstance(boolean current_contact) {
        EdfFormStep3Fragment fragment = new EdfFormStep3Fragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BOOLEAN_EXTRA_TYPE, current_contact);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edf_form_step3;
    }


    /**
     * Copies the widgets into the model: the switch as the string "true" or "false", and the
     * reference and body as typed, so a cleared field stores an empty string. Both navigation
     * handlers call it before changing screens so the step's values are kept.
     */
    private void saveDraft () {
        if (getParentFragment() == null ) return;
        PostFormModel postFormModel = ((EdfFormFragment)getParentFragment()).getPostFormModel();
        if (remember_me.isChecked())
            postFormModel.setTypeContratEDF("true");
        else
            postFormModel.setTypeContratEDF("false");

        if (num_contrat.getText().toString() != null){
            postFormModel.setReferenceContrat(num_contrat.getText().toString());
        }

        if (mDemandeEditText.getText().toString() != null){
            postFormModel.setCorps(mDemandeEditText.getText().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        remember_me =view.findViewById(R.id.remember_me);
        num_contrat =view.findViewById(R.id.num_contrat);
        mDemandeEditText =view.findViewById(R.id.edittext_demande);
        mOnLineFormCounterView =view.findViewById(R.id.text_online_form_counter);
        view.findViewById(R.id.suivant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    saveDraft();
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep4Fragment();
                    ((EdfFormFragment)getParentFragment()).updateStep3();
                }
            }
        });
        view.findViewById(R.id.precedent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    saveDraft();
                    // Back navigation depends on the request type already in the model. When
                    // typeDemande equals the reclamation_post string, ignoring case, it returns to
                    // EdfFormStep2ReclamationFragment; otherwise it returns to
                    // EdfFormStep2Fragment.
                    if (getResources().getString(R.string.reclamation_post).equalsIgnoreCase(((EdfFormFragment)getParentFragment()).getPostFormModel().getTypeDemande()))
                        ((EdfFormFragment)getParentFragment()).showEdfFormStep2ReclamationFragment();
                    else
                        ((EdfFormFragment)getParentFragment()).showEdfFormStep2Fragment();
                    ((EdfFormFragment)getParentFragment()).updateStep3();
                }
            }
        });



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_online_form_step3));
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments count as false, so a fragment created without newInstance gets no
        // counter.
        final boolean current_contact = (getArguments() != null && getArguments().getBoolean(BOOLEAN_EXTRA_TYPE));
        // Called before the parent check, so the counter and limit are configured even when the
        // model cannot be read.
        setUpBodyDemand(current_contact);
        if (getParentFragment()== null ) return;
        final PostFormModel postFormModel = ((EdfFormFragment)getParentFragment()).getPostFormModel();
        if (postFormModel == null) return;

       // This listener is attached before the switch is restored below, so a setChecked that
       // changes the state also writes the same value back into the model.
       remember_me.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked)
                   postFormModel.setTypeContratEDF("true");
               else
                   postFormModel.setTypeContratEDF("false");
           }
       });

        if (!StringHelper.isEmpty(postFormModel.getReferenceContrat()))
            num_contrat.setText(postFormModel.getReferenceContrat());

        // When the counter is enabled, the watcher and length filter are already attached, so a
        // restored body passes through the filter and updates the counter text.
        if (!StringHelper.isEmpty(postFormModel.getCorps()))
            mDemandeEditText.setText(postFormModel.getCorps());

        // Any stored value other than "true" ignoring case, including null, leaves the switch off.
        if (postFormModel.getTypeContratEDF()!=null && postFormModel.getTypeContratEDF().equalsIgnoreCase("true")){
            remember_me.setChecked(true);
        } else {
            remember_me.setChecked(false);
        }

    }


    public void sendScreenNameTag(String name) {
        HashMap paramMap = ParamMapHelper.mapOf(
                "nom_ecran", name
        );
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", paramMap);
    }


    private void setUpBodyDemand(boolean current_contact) {

        onlineFormMaxLength = getResources().getInteger(R.integer.contact_edf_online_form_length);
        mOnLineFormCounterView.setVisibility(current_contact ? View.VISIBLE : View.GONE);
        if (current_contact) {
            mDemandeEditText.addTextChangedListener(this);
            // Starts the counter at the full limit, formatted with remaining then maximum;
            // afterTextChanged takes over from the first edit.
            mOnLineFormCounterView.setText(getString(R.string.contacter_edf_online_form_counter, onlineFormMaxLength, onlineFormMaxLength));
            setupFilters();
        }

    }

    /**
     * setFilters replaces the whole filter array, so this single LengthFilter is the only input
     * filter left on the body field.
     */
    private void setupFilters() {
        // Filtre sur la longueur max
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(onlineFormMaxLength);
        mDemandeEditText.setFilters(filterArray);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Remaining characters, clamped at 0. With a limit of 500 and 120 characters typed, the
        // counter shows 380 of 500.
        final int count = Math.max(0, onlineFormMaxLength - (s.toString().length()));
        if (mOnLineFormCounterView != null) {
            mOnLineFormCounterView.setText(getString(R.string.contacter_edf_online_form_counter, count, onlineFormMaxLength));
        }
    }
}
