/*
 * Second form step with five subject buttons, which step 3 returns to when the request type
 * matches the reclamation_post string. Each button writes its string resource as objet into the
 * PostFormModel of the parent EdfFormFragment and opens step 3. View creation restores the
 * highlight and the suivant button from that stored objet. The buttons are kept in fields, but
 * their selection is rebuilt from the model on every view creation. No analytics event is sent
 * from this screen.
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

public class EdfFormStep2ReclamationFragment extends BaseFragment {
    /**
     * The button fields are assigned in onCreateView and refer to the views of the most recently
     * created layout.
     */
    private Button autres ;
    private Button intervention_technique ;
    private Button gestion_de_contrat;
    private Button raccordement ;
    private Button qualite_fourniture ;

    public static EdfFormStep2ReclamationFragment newInstance() {
        EdfFormStep2ReclamationFragment fragment = new EdfFormStep2ReclamationFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edf_form_reclamation_step2;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        autres = view.findViewById(R.id.autres);
        // Reset before the stored choice is applied below, so only the matching button ends up
        // selected.
        autres.setSelected(false);
        autres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null parent is checked before the cast, so the parent must be an
                // EdfFormFragment. objet is written before the screen changes so step 3 sees the
                // choice.
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).getPostFormModel().setObjet(getResources().getString(R.string.autres_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });
        intervention_technique = view.findViewById(R.id.intervention_technique);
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
        gestion_de_contrat = view.findViewById(R.id.gestion_de_contrat);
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
        raccordement = view.findViewById(R.id.raccordement);
        raccordement.setSelected(false);
        raccordement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).getPostFormModel().setObjet(getResources().getString(R.string.raccordement_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });
        qualite_fourniture = view.findViewById(R.id.qualite_fourniture);
        qualite_fourniture.setSelected(false);
        qualite_fourniture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource stored here is qualit_de_fourniture_post, and the restore chain
                // below compares against the same resource, so the two must change together.
                if (getParentFragment()!= null) {
                    ((EdfFormFragment)getParentFragment()).getPostFormModel().setObjet(getResources().getString(R.string.qualit_de_fourniture_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep3Fragment();
                }
            }
        });

        // Unlike the click handlers, this read has no null or type check. The view can only be
        // created while hosted by an EdfFormFragment whose model is set.
        String objet = ((EdfFormFragment) getParentFragment()).getPostFormModel().getObjet();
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
            // Case-insensitive match against the five stored strings, checked in order. An objet
            // equal to raccordement_post selects only raccordement. A value matching none of the
            // five leaves every button unselected but still shows suivant.
            if (objet.equalsIgnoreCase(getResources().getString(R.string.autres_post))) {
                autres.setSelected(true);
            } else if (objet.equalsIgnoreCase(getResources().getString(R.string.intervention_technique_post))) {
                intervention_technique.setSelected(true);
            } else if (objet.equalsIgnoreCase(getResources().getString(R.string.gestion_de_contrat_post))) {
                gestion_de_contrat.setSelected(true);
            } else if (objet.equalsIgnoreCase(getResources().getString(R.string.raccordement_post))) {
                raccordement.setSelected(true);
            } else if (objet.equalsIgnoreCase(getResources().getString(R.string.qualit_de_fourniture_post))) {
                qualite_fourniture.setSelected(true);
            }
        }

        // Goes back to step 1 and calls updateStep2, the same way the four-button step 2 screen
        // does, leaving objet in the model.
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
}
