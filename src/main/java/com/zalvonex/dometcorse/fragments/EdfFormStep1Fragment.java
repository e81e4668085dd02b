/*
 * Runs the form's first step: two buttons choose between a request and a complaint, write that
 * type into the parent EdfFormFragment's shared model, clear any earlier theme and open the
 * matching step-2 fragment. When a type is already stored, for example on coming back to this
 * step, the matching button is shown as selected and a "suivant" button continues with that
 * choice. The fragment must be a child of EdfFormFragment. onResume logs a screen-view analytics
 * event.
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
import com.zalvonex.dometcorse.models.PostFormModel;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import java.util.HashMap;

/**
 * a fragment to show the edf online form for step one
 */
public class EdfFormStep1Fragment extends BaseFragment {

    private Button demande;
    private Button reclamation;

    /**
     * to create instance of the class
     * @return EdfFormStep1Fragment static instance
     */
    public static EdfFormStep1Fragment newInstance() {
        EdfFormStep1Fragment formStep1Fragment = new EdfFormStep1Fragment();
        return formStep1Fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edf_form_step1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=super.onCreateView(inflater, container, savedInstanceState);

        demande =v.findViewById(R.id.demande);
        demande.setSelected(false);
        demande.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getParentFragment()!=null){
                    PostFormModel postFormModel= ((EdfFormFragment)getParentFragment()).getPostFormModel();
                    // The theme is cleared whenever the type is chosen again, so neither step 2's
                    // icon nor postForm's theme check sees a theme left over from an earlier
                    // choice.
                    postFormModel.setObjet("");
                    postFormModel.setTypeDemande(getResources().getString(R.string.demande_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep2Fragment();
                }
            }
        });

        reclamation =v.findViewById(R.id.reclamation);
        reclamation.setSelected(false);
        reclamation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getParentFragment()!=null){
                    PostFormModel postFormModel= ((EdfFormFragment)getParentFragment()).getPostFormModel();
                    postFormModel.setObjet("");//erase previous choice
                    postFormModel.setTypeDemande(getResources().getString(R.string.reclamation_post));
                    ((EdfFormFragment)getParentFragment()).showEdfFormStep2ReclamationFragment();
                }
            }
        });

        // Read once while the view is built, and captured by the "suivant" handler below, which
        // therefore routes on the type stored at that moment.
        String typeDemande= ((EdfFormFragment)getParentFragment()).getPostFormModel().getTypeDemande();
        if(!StringHelper.isEmpty(typeDemande)) {
            v.findViewById(R.id.suivant).setVisibility(View.VISIBLE);
            v.findViewById(R.id.suivant).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getParentFragment()!=null){
                        // A complaint continues to the complaint variant of step 2; any other
                        // stored type goes to the standard step 2.
                        if (typeDemande.equalsIgnoreCase(getResources().getString(R.string.reclamation_post)))
                            ((EdfFormFragment)getParentFragment()).showEdfFormStep2ReclamationFragment();
                        else
                            ((EdfFormFragment)getParentFragment()).showEdfFormStep2Fragment();
                    }
                }
            });

            // Marks the button that matches the stored type; a value matching neither label leaves
            // both buttons unselected.
            if (typeDemande.equalsIgnoreCase(getResources().getString(R.string.demande_post)))
                demande.setSelected(true);
            else if (typeDemande.equalsIgnoreCase(getResources().getString(R.string.reclamation_post)))
                reclamation.setSelected(true);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_online_form_step1));
    }

    public void sendScreenNameTag(String title) {
        // Logs the "ecran_affiche" event with the screen title under the "nom_ecran" key; onResume
        // calls it each time this step becomes visible.
        HashMap param = new HashMap();
        param.put("nom_ecran", title);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", param);
    }

}
