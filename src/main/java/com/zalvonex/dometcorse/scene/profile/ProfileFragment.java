/*
 * Shows the client's contact details and contract reference, lets the user edit the landline and
 * mobile numbers, and drives the fingerprint login switch. The fragment is the view of a
 * ProfilePresenter created in onCreateView; user actions go to the presenter, which asks for
 * re-authentication, calls the services and reports back through the ProfileProtocol.View methods.
 * Editing runs through callReauthPopin(0), editForm, the abonnement post and a client-info refetch
 * ending in showSuccesClientInfo. The switch and manualCheck are shared state: code that sets the
 * switch itself clears the flag first so onCheckedChanged starts no user flow.
 */
package com.zalvonex.dometcorse.scene.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.helpers.Constants;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.managers.BiometricManager;
import com.zalvonex.dometcorse.models.AbonnementResponse;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.Generic2ButtonsAlertDialog;
import com.zalvonex.dometcorse.ui.views.dialogs.ActivateBiometricAuthenticationDialog;
import com.zalvonex.dometcorse.ui.views.dialogs.GenericClickableWordingDialog;

import generated.outline.shared.helpers.ParamMapHelper;

import java.util.Map;
import java.util.Timer;

public class ProfileFragment extends BaseFragment implements ProfileProtocol.View, CompoundButton.OnCheckedChangeListener {

    private TextView mEdl;
    private TextView mail;
    private EditText fixe;
    private EditText portable;
    private TextView action_valider;
    private LinearLayout fingerprintView;
    SwitchCompat fingerprintSwitch;
    /**
     * Assigned only when the user accepts activation in the suggestion dialog;
     * ProfileBiometricListener uses it to cancel the prompt on error.
     */
    BiometricManager biometricManager;
    /**
     * Typed as the concrete class because the fragment also calls methods the protocol's Presenter
     * interface lacks, such as callReauthPopin.
     */
    ProfilePresenter<ProfileFragment> mPresenter;
    /**
     * True means the next switch change is a user toggle; code calling setChecked sets it false
     * first, and onCheckedChanged sets it back to true at its end.
     */
    boolean manualCheck = true;

    /**
     * Callback for the abonnement post made in editForm; the error path and each response branch
     * hide the progress dialog editForm showed.
     */
    private JsonResponseListener<AbonnementResponse> getAbonnementListner(){
        return new JsonResponseListener<AbonnementResponse>((DrawerActivity) getActivity()) {
            @Override
            protected void onError(VolleyError error, Request response) {
                hideProgressDialog();
                if(getActivity() != null) {
                    ((AbstractActivity) getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(getActivity(), error));
                }
            }

            @Override
            public void onResponseHTTP(Request response, AbonnementResponse data, Map<String, String> headers) {
                if (!isAdded() || getActivity() == null)
                    return;

                if (data == null)
                {
                    hideProgressDialog();
                    ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.generic_error));
                }
                else if (!StringHelper.isEmpty(data.getCode()) && Integer.parseInt(data.getCode()) != 0)
                {
                    hideProgressDialog();
                    ((AbstractActivity) getActivity()).showDialog((data.getMessage() == null) ? getResources().getString(R.string.generic_error) : data.getMessage());
                }
                else {

                    hideProgressDialog();
                    // No success message here: the presenter refetches client info and then calls
                    // showSuccesClientInfo, or shows the generic error bar.
                    mPresenter.updateClientInfo();

                }
            }

        };
    }

    public static ProfileFragment newInstance(){
        return new ProfileFragment();
    }

    /**
     * Shows the status dialog on the UI thread; it closes after
     * Constants.biometricSuccessDialogDelay milliseconds or when its button is pressed.
     */
    private void showBiometricAuthStatus(Integer icon, String title, String success, Spanned text) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            GenericClickableWordingDialog customAlertDialog = new GenericClickableWordingDialog(getActivity(), icon, title, success, text);
            AlertDialog dialog = customAlertDialog.create();
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                ParamMapHelper.setWindowFlags(0, window);
            }
            // Any earlier dismissal, such as the button below, cancels the timer through the
            // dismiss listener so the task does not run later.
            Timer timer = new Timer();
            timer.schedule(new DismissDialogTask(this, dialog), Constants.biometricSuccessDialogDelay);
            dialog.setOnDismissListener(dialogInterface -> timer.cancel());

            customAlertDialog.setUpListener(view -> {
                dialog.dismiss();
            });
        });
    }

    /**
     * Runs on each resume; client details come from the session copy unless the data manager asks
     * for a reload, which keeps a progress dialog up until the presenter answers.
     */
    private void updateView(){

        if(getActivity() == null) return;

        ContractInfoResponse contractInfoResponse = mPresenter.getCurrentContractInfo();
        if(contractInfoResponse != null) {

            // getEdl() is read without a check, so stored contract info must carry it.
            String str = contractInfoResponse.getEdl().getReference();
            String individuTxt = getResources().getString(R.string.r_f_rence_rappeler_pour_tout_contact) + " " + str;
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(individuTxt);
            StringHelper.styleTextViewDashBoard(getActivity().getResources().getColor(R.color.PrimaryLightColor), getActivity(), stringBuilder, str, individuTxt);
            mEdl.setText(stringBuilder);
        }

        if (!mPresenter.shouldReloadClientInfo()) {
            ClientInfoResponse clientInfoResponse = mPresenter.getCurrentClientInfo();
            showClientInfo(clientInfoResponse);
        } else {
            showProgressDialog();
            mPresenter.getClientInfo();
        }


    }

    /**
     * Inverts the switch to undo the failed action, with manualCheck cleared so neither
     * re-authentication nor the disable confirmation starts; after a failed enable the switch goes
     * from on to off.
     */
    @Override
    public void biometricAuthWSFailMessage() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            manualCheck = false;
            fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
        });

    }

    @Override
    public void biometricAuthWSSuccessMessage() {
        mPresenter.sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_activation_success_finger_print));
        // Only an enable leaves the switch on, so a successful disable shows no dialog.
        if (fingerprintSwitch.isChecked()) {
            showBiometricAuthStatus(R.drawable.ic_fingerprint_validate, getString(R.string.activate_fingerprint_success_title), getString(R.string.activate_fingerprint_success_description),HtmlCompat.fromHtml(getString(R.string.activate_fingerprint_OK),Html.FROM_HTML_MODE_LEGACY));
        }
    }

    @Override
    public void showErrorBar(String message) {
        super.showErrorBar(message);
    }

    @Override
    public void displayProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread so callers on any thread can use it.
        getActivity().runOnUiThread(() -> {
            showProgressDialog();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profil;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);


        // Created and attached before any setup below calls the presenter.
        mPresenter = new ProfilePresenter<ProfileFragment>();
        mPresenter.onAttach(this);

        mEdl = (TextView) view.findViewById(R.id.edl);
        mail = (TextView) view.findViewById(R.id.mail);
        fixe = (EditText) view.findViewById(R.id.fixe);
        portable = (EditText) view.findViewById(R.id.portable);
        action_valider = (TextView) view.findViewById(R.id.action_valider);
        fingerprintSwitch = view.findViewById(R.id.fingerprintSwitch);
        fingerprintView = view.findViewById(R.id.finger_print_view);

        if (getActivity() != null) {
            // The row shows only when the device can authenticate; in demo mode the switch is
            // disabled and has no listener, so it starts no flow.
            fingerprintView.setVisibility(BiometricManager.Companion.canAuthenticate(getActivity()) ? View.VISIBLE : View.GONE);
            boolean enable = !SharedPreferencesHelper.getIsDemoMode(getActivity());
            fingerprintSwitch.setOnCheckedChangeListener(enable ? this : null);
            fingerprintSwitch.setEnabled(enable);
        }
        // manualCheck is cleared so restoring the accepted setting does not open
        // re-authentication.
        if (mPresenter.biometricAuthenticationAccepted()) {
            manualCheck = false;
            fingerprintSwitch.setChecked(true);
        }

        Contract contract = AppDataManager.Companion.getInstance(getActivity()).getCurrentContract();
        if (getActivity() != null && contract != null) {
            // For a CESSE contract the validate action is hidden and both phone fields are locked,
            // so the form cannot be sent.
            if (contract.getStatus().getStatusCode() == Status.CESSE) {
                action_valider.setVisibility(View.GONE);
                fixe.setEnabled(false);
                portable.setEnabled(false);
            }
        }

        // The presenter calls editForm only after re-authentication succeeds; demo mode ignores
        // the tap.
        action_valider.setOnClickListener(v -> {
            if (getActivity() != null && !SharedPreferencesHelper.getIsDemoMode(getActivity())) {
                mPresenter.callReauthPopin(0);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart, so the title set there replaces this one.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_mes_infos_personnelles));
        }
        updateView();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_preferences));
        }
    }

    /**
     * Reached after the refetch that follows an abonnement post: without an error the fields
     * update and the change is confirmed; otherwise the error message, or the generic one, is
     * shown and fields stay as they were.
     */
    @Override
    public void showSuccesClientInfo(ClientInfoResponse clientInfoResponse){

        if(getActivity() != null){

            if (clientInfoResponse.getError() == null){
                showClientInfo(clientInfoResponse);
                ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.preferences_success));
            } else {
                ((AbstractActivity) getActivity()).showDialog((clientInfoResponse.getError().getMessage() == null) ? getResources().getString(R.string.generic_error) : clientInfoResponse.getError().getMessage());
            }
        }
    }

    @Override
    public void showClientInfo(ClientInfoResponse clientInfoResponse) {
        hideProgressDialog();
        // Null landline or mobile numbers become empty text.
        mail.setText(clientInfoResponse.getEmail());
        fixe.setText(clientInfoResponse.getPhoneLandline() != null ? clientInfoResponse.getPhoneLandline() : "");
        portable.setText(clientInfoResponse.getPhoneMobile() != null ? clientInfoResponse.getPhoneMobile() : "");
    }

    @Override
    public void editForm(){

        if (getActivity() == null) return;

        // The session must already hold client info, since its reference is read without a check.
        String clientRef = mPresenter.getCurrentClientInfo().getReference();
        JsonResponseListener<AbonnementResponse> listener = getAbonnementListner();

        // lancement du WS
        showProgressDialog();
        ((AbstractActivity) getActivity()).postAbonnement(listener, portable.getText().toString(), fixe.getText().toString(), clientRef);

    }

    /**
     * Only user toggles start a flow: turning on asks for re-authentication, which leads to the
     * activation suggestion; turning off asks for confirmation before disabling.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            if (manualCheck) {
                mPresenter.callReauthPopin(1);
            }
        } else {
            if (manualCheck) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    Generic2ButtonsAlertDialog generic2ButtonsAlertDialog = new Generic2ButtonsAlertDialog(getActivity(), R.string.disable_fingerprint_title, R.string.disable_fingerprint_description, R.string.fingerprint_confirm, R.string.cancel);
                    AlertDialog dialog = generic2ButtonsAlertDialog.create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        ParamMapHelper.setWindowFlags(0, window);
                    }

                    // Confirm sends the disable request; cancel puts the switch back on with
                    // manualCheck cleared so this dialog does not reopen.
                    generic2ButtonsAlertDialog.setUpListener(view -> {
                        mPresenter.callBiometricAuthWS(false);
                        dialog.dismiss();
                    }, view -> {
                        manualCheck = false;
                        fingerprintSwitch.setChecked(true);
                        dialog.dismiss();
                    });

                    // Cancelling the dialog is handled like the cancel button.
                    dialog.setOnCancelListener(dialogInterface -> {
                        manualCheck = false;
                        fingerprintSwitch.setChecked(true);
                        dialogInterface.dismiss();
                    });
                });
            }
        }

        // Reset here so the next toggle counts as a user action again.
        manualCheck = true;
    }

    @Override
    public void suggestBiometricAuthentication() {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }
        ActivateBiometricAuthenticationDialog dialog = new ActivateBiometricAuthenticationDialog(activity);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            ParamMapHelper.setWindowFlags(0, window);
        }
        // Touching outside does not close this dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        dialog.setUpActivateListener(() -> {
            // The prompt starts only once the suggestion dialog has closed; each activation makes
            // a new BiometricManager and listener.
            alertDialog.setOnDismissListener(dialogInterface -> {
                biometricManager = new BiometricManager(this, new ProfileBiometricListener(this, activity));
                mPresenter.sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_popin_activation_finger_print));
                biometricManager.startBiometricAuthentification();
            });
            alertDialog.dismiss();
        });
        // Declining turns off both the suggestion and biometric login locally, with no service
        // call, and sets the switch off.
        dialog.setUpDesactivateListener(() -> {
            alertDialog.dismiss();
            mPresenter.disableSuggestBiometricAuthentification();
            mPresenter.disableBiometricAuthentification();
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                manualCheck = false;
                fingerprintSwitch.setChecked(false);
            });
        });
    }

    @Override
    public void showErrorBar(int resId) {
        // A resource id of 0 shows nothing.
        if (resId != 0) {
            super.showErrorBar(getString(resId));
        }
    }
}
