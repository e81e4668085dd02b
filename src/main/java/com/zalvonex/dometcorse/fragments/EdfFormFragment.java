/*
 * Runs a four-step online form as a parent fragment whose child fragments all fill one shared
 * PostFormModel. onActivityCreated prefills that model from the session's client info and current
 * contract, then opens step 1. Each showEdfFormStepN method sets currentStep, shows that step's
 * indicator icon, refreshes the previous indicator from the model's answers and swaps the step's
 * child into R.id.container through replaceFragment. postForm checks the model field by field and,
 * once every check passes, posts it with a listener that on success sets formSubmissionIsDone and
 * leaves. onBackPressed uses currentStep and formSubmissionIsDone to choose between leaving at
 * once and asking for confirmation.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.SinglePanActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.PostFormModel;
import com.zalvonex.dometcorse.models.PostFormResponse;
import com.zalvonex.dometcorse.request.JsonResponseListener;

import java.util.Map;

/**
 * a fragment to show the edf online form
 */
public class EdfFormFragment extends BackHandledFragment {

    /**
     * Shared with the child step fragments through getPostFormModel; they write into this same
     * instance, so answers build up across steps until postForm sends it.
     */
    private PostFormModel postFormModel = new PostFormModel();

    /**
     * Step indicator icons, bound in onCreateView; each showEdfFormStepN makes its own icon
     * visible, and the updateStepN methods swap it for the icon of the answer chosen.
     */
    private ImageView step1;
    private ImageView step2;
    private ImageView step3;
    private ImageView step4;

    /**
     * Set to true only by a successful server response; onBackPressed reads it together with
     * currentStep.
     */
    private boolean formSubmissionIsDone;

    /**
     * Holds 1 to 4, written only by the showEdfFormStepN methods (both step-2 variants write 2).
     */
    private int currentStep;



    /**
     * get the corresponding image to the current libelle
     * @param libelle : string libelle
     * @return drawable for the libelle
     */
    private Drawable getDrawableFromName(String libelle){
        // Falls back to the generic type icon when no label matches; each comparison ignores case
        // and is made against a string resource, so a typeDemande equal to
        // R.string.reclamation_post resolves to reclamation_g. Callers pass only values that
        // StringHelper.isEmpty did not report as empty.
        int drawableId= R.drawable.type;
        if(libelle.equalsIgnoreCase(getString(R.string.demande_post)))
            drawableId= R.drawable.demande_g;
        else if(libelle.equalsIgnoreCase(getString(R.string.reclamation_post)))
            drawableId=R.drawable.reclamation_g;
        else if(libelle.equalsIgnoreCase(getString(R.string.autres_post)))
            drawableId=R.drawable.autre_g;
        else if(libelle.equalsIgnoreCase(getString(R.string.intervention_technique_post)))
            drawableId=R.drawable.technique_g;
        else if(libelle.equalsIgnoreCase(getString(R.string.gestion_de_contrat_post)))
            drawableId=R.drawable.gestion_g;
        else if(libelle.equalsIgnoreCase(getString(R.string.mise_en_service_resiliation_post)))
            drawableId=R.drawable.box_g;
        else if(libelle.equalsIgnoreCase(getString(R.string.raccordement_post)))
            drawableId=R.drawable.raccordement_g;
        else if(libelle.equalsIgnoreCase(getString(R.string.qualit_de_fourniture_post)))
            drawableId=R.drawable.qualite_g;


        return getResources().getDrawable(drawableId);

    }

    /**
     * to create a new instance of the fragment
     * @param isEdlUnique: boolean
     * @return EdfFormFragment
     */
    public static EdfFormFragment newInstance(boolean isEdlUnique) {
        // The flag is stored under "boolean_extra_type" and read back in showEdfFormStep3Fragment,
        // which passes it on to step 3.
        EdfFormFragment fragment = new EdfFormFragment();
        Bundle bundle= new Bundle();
        bundle.putBoolean("boolean_extra_type",isEdlUnique);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edf_form;
    }

    /**
     * replace the current fragment with the new one
     * @param fragment the fragment that will be added as a child fragment
     */
    private void replaceFragment(Fragment fragment) {
        // Hides the soft keyboard before changing steps, so a keyboard opened by a text field in
        // the previous step does not stay over the next one.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null && getActivity().getCurrentFocus()!=null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        // The class name serves as both tag and back-stack name, so each step class has at most
        // one entry; the two step-2 classes have different names and so get separate entries.
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getChildFragmentManager();
        Fragment currentFragment = manager.findFragmentByTag(backStateName);

        // First visit to this step class: the new child replaces the current one and is recorded
        // on the back stack so that it can be popped back to later.
        if (currentFragment == null) {
            //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.container, fragment, backStateName);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }
        else{
            // On a revisit the new instance is dropped; only its arguments are merged into the
            // existing fragment's bundle.
            if (currentFragment.getArguments()!=null)
                currentFragment.getArguments().putAll(fragment.getArguments());

            // With flags 0 this pops every entry above the named one and keeps that entry itself;
            // for example, going back to step 2 from step 4 removes steps 3 and 4 at once and
            // makes step 2 current again.
            manager.popBackStackImmediate(backStateName, 0);
        }

    }
    /**
     * call the ws to send the online form to the server
     */
    private void sendFormToServer(){

        // The progress dialog opened here is closed by both callbacks of the listener that
        // getPostFormListner builds.
        showProgressDialog();
        JsonResponseListener<PostFormResponse> jsonRequestListener = getPostFormListner();
        AbstractRequestManager.getInstance().sendPostForm(jsonRequestListener,postFormModel);
    }

    /**
     * get the server demand listener
     * @return JsonResponseListener object of PostFormResponse type
     */
    public JsonResponseListener<PostFormResponse> getPostFormListner() {
        // The listener is bound to the hosting activity cast to AbstractActivity, so this fragment
        // must be hosted by one.
        return new JsonResponseListener<PostFormResponse>((AbstractActivity)getActivity()) {
            @Override
            public void onResponseHTTP(Request source, PostFormResponse repHttp, Map<String, String> headers) {
                    hideProgressDialog(); //hide progress bar
                    // The response can arrive after the fragment has been detached; the progress
                    // dialog is hidden first and the rest is skipped.
                    if(getActivity()==null)
                        return;
                    if (repHttp==null)
                        ((AbstractActivity)getActivity()).showDialog(getString(R.string.generic_error));
                    else{
                        String code= repHttp.getCode();
                        // An empty code or a code parsed as 0 counts as success; for example, "0"
                        // gives the success dialog, while "12" shows the server's message.
                        if(StringHelper.isEmpty(code) ||  Integer.parseInt(code)==0) {
                            String message = getString(R.string.success_post_form_message);
                            ((AbstractActivity) getActivity()).showDialog(message);
                            // The flag is set before the activity's back handling runs, so that if
                            // that handling reaches this fragment's onBackPressed while at step 4,
                            // the form closes without the confirmation dialog.
                            formSubmissionIsDone = true;
                            ((AbstractActivity)getActivity()).onBackPressed();

                        }
                        else{
                            // The server's own message is shown when present; otherwise the
                            // generic error is shown.
                            String message = repHttp.getMessage() ==null? getString(R.string.generic_error):repHttp.getMessage();
                            ((AbstractActivity)getActivity()).showDialog(message);

                        }




                    }


            }

            @Override
            protected void onError(VolleyError volleyError, Request source) {

                    // Network and HTTP failures take this path; WSErrorHelper turns the Volley
                    // error into the text shown.
                    hideProgressDialog(); //hide progress bar

                    if((getActivity()!=null))
                        ((AbstractActivity) getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(getActivity(),volleyError));

            }
        };
    }


    /**
     * Child step fragments read and change the returned instance directly.
     */
    public PostFormModel getPostFormModel() {
        return postFormModel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prefills the model from stored session data before step 1 is shown, so that later steps
        // open with the client's details already filled in.
        AppDataManager appDataManager = AppDataManager.Companion.getInstance(getContext());


        ClientInfoResponse clientInfoResponse = appDataManager.getClientInfoFromSession();
        // Prefill runs only with an attached activity and an active session; otherwise every field
        // is left for the user, and step 1 is shown either way.
        if((getActivity()!=null)
                && (SharedPreferencesHelper.getSession(getActivity()))
                ) {
            if (clientInfoResponse != null) {
                if(clientInfoResponse.getAddress()!=null) {
                    // A null city or postal code becomes "", so postForm reports it as empty
                    // instead of sending null.
                    postFormModel.setVille(clientInfoResponse.getAddress().getCity()!=null?clientInfoResponse.getAddress().getCity():"");
                    postFormModel.setCodePostal(clientInfoResponse.getAddress().getPostalCode()!=null?clientInfoResponse.getAddress().getPostalCode():"");
                    // Address example: route "12 rue X" with address line "Bat B" gives "12 rue X,
                    // Bat B"; with only a route the route alone is used; otherwise the address
                    // line is used, or "" when it is null.
                    if(!StringHelper.isEmpty(clientInfoResponse.getAddress().getRoute()) && !StringHelper.isEmpty(clientInfoResponse.getAddress().getAddressLine())) {
                        postFormModel.setAdresse(clientInfoResponse.getAddress().getRoute() + ", " + clientInfoResponse.getAddress().getAddressLine());
                    }else if(!StringHelper.isEmpty(clientInfoResponse.getAddress().getRoute())){
                        postFormModel.setAdresse(clientInfoResponse.getAddress().getRoute());
                    }else{
                        postFormModel.setAdresse(clientInfoResponse.getAddress().getAddressLine()!=null?clientInfoResponse.getAddress().getAddressLine():"");
                    }
                }


                // The mail comes from appDataManager, not from the client info; the last name is
                // copied as it is, while first name and mobile phone turn null into "".
                postFormModel.setAdresseMail(appDataManager.getClientMail());
                postFormModel.setNom(clientInfoResponse.getLastName());
                postFormModel.setPrenom(clientInfoResponse.getFirstName()!=null?clientInfoResponse.getFirstName():"");
                postFormModel.setTelMobile(clientInfoResponse.getPhoneMobile()!=null?clientInfoResponse.getPhoneMobile():"");
            }

            // The contract reference is set only when both the current contract and its reference
            // are present.
            if(appDataManager.getCurrentContract()!=null && appDataManager.getCurrentContract().getReference()!=null){
                postFormModel.setReferenceContrat(appDataManager.getCurrentContract().getReference());
            }

            // Marking the contract type as "true" makes postForm also require referenceContrat;
            // without a session the field stays unset, and postForm's type check applies instead.
            postFormModel.setTypeContratEDF("true");
        }

        // Every run of onActivityCreated restarts the flow at step 1.
        showEdfFormStep1Fragment();
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled only while this fragment is the one in the activity's container;
        // returning false lets the caller handle it.
        if(getActivity() !=null && getActivity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof EdfFormFragment) {

            // After a successful send at step 4 the form closes without asking; the back handler's
            // selected fragment is cleared before the activity's onBackPressed runs.
            if (currentStep == 4 && formSubmissionIsDone) {
                if(backHandler!=null)
                    backHandler.setSelectedFragment(null);
                ((AbstractActivity)getActivity()).onBackPressed();

            } else {

                // In any other state the user must confirm leaving: yes closes the form the same
                // way as above, and no only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                  // Set up the buttons
                builder.setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(backHandler!=null)
                            backHandler.setSelectedFragment(null);
                        if(getActivity() !=null)
                            ((AbstractActivity)getActivity()).onBackPressed();
                    }
                });
                    builder.setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setMessage(getResources().getString(R.string.form_exit));
                    builder.create().show();
                }

            // Returns true in both branches, telling the caller that the back press was consumed.
            return true;
        }
        else
            return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can hide the filter action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the filter action only when the host's menu contains it.
        if(menu!=null && menu.findItem(R.id.action_filter)!=null)
            menu.findItem(R.id.action_filter).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=super.onCreateView(inflater, container, savedInstanceState);

        // The step indicators are bound here, and every showEdfFormStepN and updateStepN method
        // uses them, so those methods must run only after this.
        step1=v.findViewById(R.id.step1);
        step2=v.findViewById(R.id.step2);
        step3=v.findViewById(R.id.step3);
        step4=v.findViewById(R.id.step4);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar title is set only for the two host activity types; any other host keeps its
        // own title.
        if ( getActivity() instanceof DrawerActivity) {
            ((DrawerActivity)getActivity()).setToolbarTitle(getResources().getString(R.string.formulaire_enligne));
        }else if (getActivity() instanceof SinglePanActivity) {
            ((SinglePanActivity)getActivity()).setTtitle(getResources().getString(R.string.formulaire_enligne));
        }

    }

    /**
     * Checks run in a fixed order, and only the first failure is shown; for example, with both
     * objet and nom empty, only theme_empty appears. The email format is checked only after every
     * required field is filled, and a contract reference is required only when typeContratEDF
     * equals "true", ignoring case.
     */
    public void postForm(){
        if(getActivity()!=null) {

            if (StringHelper.isEmpty(postFormModel.getTypeDemande())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.type_demande_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getObjet())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.theme_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getTypeContratEDF())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.type_contrat_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getCorps())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.corps_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getNom())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.nom_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getPrenom())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.prenom_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getAdresseMail())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.adress_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getCodePostal())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.code_postal_empty));
            }
            else  if (StringHelper.isEmpty(postFormModel.getVille())) {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.ville_empty));
            }
            else  if (!ClientValidator.isValidEmail(postFormModel.getAdresseMail())) {
                ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.error_mail_value));
            }
            else  if (postFormModel.getTypeContratEDF()!=null && postFormModel.getTypeContratEDF().equalsIgnoreCase("true") &&
                    StringHelper.isEmpty(postFormModel.getReferenceContrat()))   {
                ((AbstractActivity) getActivity()).showDialog(getString(R.string.ref_contrat_empty));
            }
            else  {
                // Every check passed, so the model is sent as it now stands.
                sendFormToServer();
            }
        }
    }


    public void showEdfFormStep1Fragment(){
        // Step 1 resets its icon to the generic type icon, because no type choice is taken into
        // account at this point.
        currentStep=1;
        step1.setVisibility(View.VISIBLE);
        Drawable image=getResources().getDrawable(R.drawable.type);
        step1.setImageDrawable(image);
        replaceFragment(EdfFormStep1Fragment.newInstance());
    }

    public void showEdfFormStep2Fragment(){
        // Before advancing, step 1's icon changes to the icon of the request type chosen.
        updateStep1();
        currentStep=2;
        step2.setVisibility(View.VISIBLE);
        Drawable image=getResources().getDrawable(R.drawable.theme);
        step2.setImageDrawable(image);
        replaceFragment(EdfFormStep2Fragment.newInstance());
    }

    /**
     * Same step number and icon as the standard step 2, but a different child class, so it gets
     * its own back-stack entry.
     */
    public void showEdfFormStep2ReclamationFragment(){
        updateStep1();
        currentStep=2;
        step2.setVisibility(View.VISIBLE);
        Drawable image=getResources().getDrawable(R.drawable.theme);
        step2.setImageDrawable(image);
        replaceFragment(EdfFormStep2ReclamationFragment.newInstance());
    }

    public void showEdfFormStep3Fragment(){
        updateStep2();
        currentStep=3;
        step3.setVisibility(View.VISIBLE);
        Drawable image=getResources().getDrawable(R.drawable.requete);
        step3.setImageDrawable(image);
        // Step 3 receives the flag stored by newInstance; it is false when the fragment has no
        // arguments.
        replaceFragment(EdfFormStep3Fragment.newInstance(getArguments()!=null && getArguments().getBoolean("boolean_extra_type")));
    }

    public void showEdfFormStep4Fragment(){
        // Step 3's icon changes to its completed version before step 4 opens.
        updateStep3();
        currentStep=4;
        step4.setVisibility(View.VISIBLE);
        Drawable image=getResources().getDrawable(R.drawable.info);
        step4.setImageDrawable(image);
        replaceFragment(EdfFormStep4Fragment.newInstance());
    }

    public void  updateStep1(){
        // The icon changes only once a type is chosen; otherwise the current icon stays.
        if (!StringHelper.isEmpty(postFormModel.getTypeDemande())) {
            Drawable image = getDrawableFromName(postFormModel.getTypeDemande());
            step1.setImageDrawable(image);
        }
    }

    public void  updateStep2(){
        // Same rule for step 2, using the chosen theme as the label for getDrawableFromName.
        if (!StringHelper.isEmpty(postFormModel.getObjet())) {
            Drawable image = getDrawableFromName(postFormModel.getObjet());
            step2.setImageDrawable(image);
        }
    }

    public void  updateStep3(){
        // Step 3 has no label-dependent icon, so it always switches to the fixed completed icon.
        Drawable image=getResources().getDrawable(R.drawable.requete_g);
        step3.setImageDrawable(image);
    }

    public void  updateStep4(){
        // Sets step 4's completed icon without checking any field.
        Drawable image=getResources().getDrawable(R.drawable.info_g);
        step4.setImageDrawable(image);
    }

}
