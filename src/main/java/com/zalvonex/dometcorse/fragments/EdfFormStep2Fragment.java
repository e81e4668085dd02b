/*
 * Second step of a form hosted inside an EdfFormFragment, where the user picks the subject of the
 * request from four buttons. Each button stores its own string resource as objet in the
 * PostFormModel owned by the parent, then asks the parent to show step 3. Because the choice lives
 * in the parent's model, it survives this view being rebuilt. When the view is created, it reads
 * objet back from that model to decide whether the suivant button appears and which button is
 * marked selected. The precedent button goes back to step 1, and each resume logs a screen-shown
 * analytics event.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import generated.util.collections.maps.ParamMapHelper;

import java.util.HashMap;

public class EdfFormStep2Fragment extends BaseFragment {
    public static EdfFormStep2Fragment newInstance() {
        EdfFormStep2Fragment fragment = new EdfFormStep2Fragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edf_form_step2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        final Button autres = view.findViewById(R.id.autres);
        // Every button starts unselected; at most one is set back to selected further down, from
        // the value already in the model.
        autres.setSelected(false);
        autres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handlers check only for a null parent before casting, so this fragment must
                // be added as a child of an EdfFormFragment. Writing objet before switching
                // screens means step 3, and any later return to this step, sees the new choice.
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).getPostFormModel().setObjet(getResources().getString(R.string.autres_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });

        final Button intervention_technique = view.findViewById(R.id.intervention_technique);
        intervention_technique.setSelected(false);
        intervention_technique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).getPostFormModel().setObjet(getResources().getString(R.string.intervention_technique_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });

        final Button gestion_de_contrat = view.findViewById(R.id.gestion_de_contrat);
        gestion_de_contrat.setSelected(false);
        gestion_de_contrat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).getPostFormModel().setObjet(getResources().getString(R.string.gestion_de_contrat_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });

        final Button mise_en_service_resiliation = view.findViewById(R.id.mise_en_service_resiliation);
        mise_en_service_resiliation.setSelected(false);
        mise_en_service_resiliation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).getPostFormModel().setObjet(getResources().getString(R.string.mise_en_service_resiliation_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });
        // The parent is type-checked with instanceof here, so objet stays null when the parent is
        // missing or of another type.
        String objet = null;
        if(getParentFragment() instanceof EdfFormFragment) {
            objet = ((EdfFormFragment) getParentFragment()).getPostFormModel().getObjet();
        }
        // suivant is shown only when a subject was already stored, letting the user move on
        // without tapping a subject again.
        if (!StringHelper.isEmpty(objet)){
            view.findViewById(R.id.suivant).setVisibility(View.VISIBLE);
            view.findViewById(R.id.suivant).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getParentFragment()!= null) {
                        ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                    }
                }
            });
            // Matching ignores case and uses the same string resources the buttons store. For
            // example, an objet equal to the gestion_de_contrat_post string selects only
            // gestion_de_contrat. An objet that matches none of the four still shows suivant but
            // highlights no button.
            if (objet.equalsIgnoreCase(getResources().getString(R.string.autres_post))) {
                autres.setSelected(true);
            } else if (objet.equalsIgnoreCase(getResources().getString(R.string.intervention_technique_post))) {
                intervention_technique.setSelected(true);
            } else if (objet.equalsIgnoreCase(getResources().getString(R.string.gestion_de_contrat_post))) {
                gestion_de_contrat.setSelected(true);
            } else if (objet.equalsIgnoreCase(getResources().getString(R.string.mise_en_service_resiliation_post))) {
                mise_en_service_resiliation.setSelected(true);
            }
        }

        // Going back shows step 1 and then calls updateStep2 on the parent; the subject already
        // stored in the model is left as it is.
        view.findViewById(R.id.precedent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep1Fragment();
                    ((EdfFormFragment)getParentFragment()).updateStep2();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_online_form_step2));
    }

    /**
     * Logs an ecran_affiche event whose only parameter is nom_ecran, through the shared
     * AnalyticsManager instance. onResume passes the step 2 screen name, so the event fires each
     * time this step comes to the foreground.
     */
    public void sendScreenNameTag(String name) {
        HashMap paramMap = ParamMapHelper.mapOf(
                "nom_ecran", name
        );
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", paramMap);
    }
}
