/*
 * Last form step, holding seven contact text fields that are read from and written to the
 * PostFormModel of the parent EdfFormFragment. When the view is created, each field is filled from
 * the model if that value is non-empty, and saveDraft writes all seven back. valider saves the
 * fields and asks the parent to post the form unless the app is in demo mode, and precedent saves
 * them before returning to step 3. Resuming logs a screen-shown event and validating logs a click
 * event, both through AnalyticsManager.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.models.PostFormModel;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import generated.util.collections.maps.ParamMapHelper;

import java.util.HashMap;

public class EdfFormStep4Fragment extends BaseFragment {
    /**
     * Bound in onCreateView; saveDraft reads all seven fields, so it can only run after the view
     * has been created.
     */
    private EditText nom ;
    private EditText prenom ;
    private EditText mail;
    private EditText code_postal ;
    private EditText telephone ;
    private EditText adress ;
    private EditText ville ;

    public static EdfFormStep4Fragment newInstance() {
        EdfFormStep4Fragment fragment = new EdfFormStep4Fragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edf_form_step4;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        nom  = view.findViewById(R.id.nom);
        prenom = view.findViewById(R.id.prenom);
        mail = view.findViewById(R.id.mail);
        code_postal = view.findViewById(R.id.code_postal);
        telephone = view.findViewById(R.id.telephone);
        adress = view.findViewById(R.id.adresse);
        ville = view.findViewById(R.id.ville);

        // Only non-empty model values are copied, so a field whose model value is empty keeps the
        // text the layout gives it.
        if (getParentFragment()!= null) {
            PostFormModel postFormModel = ((EdfFormFragment)getParentFragment()).getPostFormModel();
            if (postFormModel != null) {

                if (!StringHelper.isEmpty(postFormModel.getNom()))
                    nom.setText(postFormModel.getNom());

                if (!StringHelper.isEmpty(postFormModel.getPrenom()))
                    prenom.setText(postFormModel.getPrenom());

                if (!StringHelper.isEmpty(postFormModel.getAdresseMail()))
                    mail.setText(postFormModel.getAdresseMail());

                if (!StringHelper.isEmpty(postFormModel.getCodePostal()))
                    code_postal.setText(postFormModel.getCodePostal());

                if (!StringHelper.isEmpty(postFormModel.getAdresse()))
                    adress.setText(postFormModel.getAdresse());

                if (!StringHelper.isEmpty(postFormModel.getVille()))
                    ville.setText(postFormModel.getVille());


                if (!StringHelper.isEmpty(postFormModel.getTelMobile()))
                    telephone.setText(postFormModel.getTelMobile());
            }
        }

        view.findViewById(R.id.valider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In demo mode the tap does nothing: no analytics, no save, no post. With no
                // activity, the demo check is skipped and the flow goes on to the parent check.
                if (getActivity() != null
                        && SharedPreferencesHelper.getIsDemoMode(getActivity())) return;
                if (getParentFragment()!= null) {
                    sendClickTag(getString(R.string.clique_nom_ecran_online_form_step4),
                            getString(R.string.clique_bouton_validate_online_form));
                    // Saving first means postForm sees the values currently on screen, not those
                    // from the last time the step was left.
                    saveDraft();
                    ((EdfFormFragment)getParentFragment()).postForm();
                }
            }
        });
        view.findViewById(R.id.precedent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    // The order here is save, then updateStep4, then show step 3, whereas step 3's
                    // handlers show the next screen before calling their update method.
                    saveDraft();
                    ((EdfFormFragment)getParentFragment()).updateStep4();
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_online_form_step4));

    }


    /**
     * Casts the parent with no null check, so callers must check getParentFragment first, as both
     * click handlers do. Every field is written, so clearing one on screen stores an empty string
     * in the model.
     */
    private void saveDraft () {
        PostFormModel postFormModel = ((EdfFormFragment)getParentFragment()).getPostFormModel();
        if (nom.getText().toString() != null){
            postFormModel.setNom(nom.getText().toString());
        }

        if (prenom.getText().toString() != null){
            postFormModel.setPrenom(prenom.getText().toString());
        }

        if (mail.getText().toString() != null){
            postFormModel.setAdresseMail(mail.getText().toString());
        }

        if (code_postal.getText().toString() != null){
            postFormModel.setCodePostal(code_postal.getText().toString());
        }

        if (adress.getText().toString() != null){
            postFormModel.setAdresse(adress.getText().toString());
        }
        if (ville.getText().toString() != null){
            postFormModel.setVille(ville.getText().toString());
        }
        if (telephone.getText().toString() != null){
            postFormModel.setTelMobile(telephone.getText().toString());
        }


    }

    /**
     * Logs ecran_affiche with a single nom_ecran parameter; onResume calls it with the step 4
     * screen name.
     */
    public void sendScreenNameTag(String name) {
        HashMap paramMap = ParamMapHelper.mapOf(
                "nom_ecran", name
        );
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", paramMap);
    }
    /**
     * Logs a clique event with nom_ecran and bouton parameters. In this class only the valider
     * handler calls it, with the step 4 screen name and the validate button name.
     */
    private void  sendClickTag(String screenName, String buttonName) {
        HashMap paramMap = ParamMapHelper.mapOf(
                "nom_ecran", screenName,
                "bouton", buttonName
        );
        AnalyticsManager.Companion.getInstance().logEvent("clique", paramMap);
    }
}
