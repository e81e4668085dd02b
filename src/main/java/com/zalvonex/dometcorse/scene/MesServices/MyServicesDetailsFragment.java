/*
 * Shows the details of one service and lets the user act on it, based on a service type passed in
 * the fragment arguments. onCreateView builds the presenter and binds the views, then
 * onViewCreated turns the argument into a MyServiceDetailModel, fills the title and list, and sets
 * up the action button. A click is routed by the button's current label: activate, deactivate,
 * contact an agent, or open the RIB screens for payment types. Subscribe and terminate requests go
 * through AbstractRequestManager with a listener from getSubscriptionListener. That listener puts
 * the button in loading mode with an overlay, then shows an error or a success dialog and returns
 * to the previous screen.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE;
import com.zalvonex.dometcorse.fragments.ContacterConseillerPopupDialogFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.BaseWsResponse;
import com.zalvonex.dometcorse.models.ContractOption;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.FixAppBarLayoutBehavior;
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBViewType;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog;
import com.zalvonex.dometcorse.ui.views.dialogs.ActivateLevyDialog;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Map;

public class MyServicesDetailsFragment extends BaseFragment implements MyServicesDetailsProtocol.View {


    /**
     * One argument key shared by all three factory overloads; whether the stored value is a String
     * or a Serializable tells onViewCreated which branch to take.
     */
    private static final String EXTRA_TYPE = "extra_type";

    //region Properties
    protected RecyclerView recyclerView;
    private TextView mServiceTitleView;
    /**
     * Null until onViewCreated builds it; the click handlers, analytics helpers and dialogs all
     * branch on its type string.
     */
    private MyServiceDetailModel myServiceDetailModel;
    /**
     * Made visible by getSubscriptionListener while a request runs and hidden again when the
     * response or error arrives.
     */
    private View mOverlay;
    /**
     * Its displayed text is read back in the click listener to choose the action, so changing the
     * label resource changes the behaviour.
     */
    private GenericBlueButtonView mServiceButton;
    //endregion
    private MyServicesDetailsPresenter<MyServicesDetailsFragment> mPresenter;


    //region Newinstances
    public static MyServicesDetailsFragment newInstance(String type) {
        // The String overload; onViewCreated sends a non-empty string to
        // setServiceFromOtherSources.
        MyServicesDetailsFragment myServicesDetailsFragment = new MyServicesDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE, type);
        myServicesDetailsFragment.setArguments(bundle);
        return myServicesDetailsFragment;
    }

    public static MyServicesDetailsFragment newInstance(OptionalService type) {
        // Stores the OptionalService as a Serializable; onViewCreated sends it to
        // setServicesFromClientInfo.
        MyServicesDetailsFragment myServicesDetailsFragment = new MyServicesDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TYPE, type);
        myServicesDetailsFragment.setArguments(bundle);
        return myServicesDetailsFragment;
    }

    public static MyServicesDetailsFragment newInstance(ContractOption type) {
        // Stores the ContractOption as a Serializable; onViewCreated builds the model from its
        // title and souscrit value.
        MyServicesDetailsFragment myServicesDetailsFragment = new MyServicesDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TYPE, type);
        myServicesDetailsFragment.setArguments(bundle);
        return myServicesDetailsFragment;
    }
    //endregion

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_services_details_generic;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and screen tag are only set when hosted by DrawerActivity; mPresenter already
        // exists here because onCreateView created it.
        if (getActivity() instanceof DrawerActivity) {
            getScreenTitle();
            // getServiceScreenTag yields null for any type other than the four it knows, and that
            // null is then sent as the screen name.
            mPresenter.sendScreenNameTag(getServiceScreenTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class inflates getLayoutId(); views and presenter are bound only when it
        // returned a view.
        if (view != null) {
            // The presenter is created and attached here, before onViewCreated and onResume first
            // use it.
            mPresenter = new MyServicesDetailsPresenter<>();
            mPresenter.onAttach(this);

            CoordinatorLayout.LayoutParams exchangeAppBarLayoutParams = (CoordinatorLayout.LayoutParams) ((AppBarLayout) view.findViewById(R.id.app_bar)).getLayoutParams();
            exchangeAppBarLayoutParams.setBehavior(new FixAppBarLayoutBehavior());
            mServiceTitleView = view.findViewById(R.id.text_service_title);
            recyclerView = view.findViewById(R.id.recycler_details);
            mOverlay = (View) view.findViewById(R.id.overlay);
            mServiceButton = view.findViewById(R.id.button_service_details);
            // A vertical linear list of the model's detail rows; the adapter is set later in
            // onViewCreated.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        return view;
    }

    /**
     * Chooses the toolbar title: the payment-mode title for "self levy" or "prélèvement", and the
     * services title for any other type or while the model is still null.
     */
    private void getScreenTitle() {

        if (getActivity() instanceof DrawerActivity) {
            if (myServiceDetailModel == null) {
                ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.drawer_mes_services));
            } else if ("self levy".equalsIgnoreCase(myServiceDetailModel.getType()) || "prélèvement".equalsIgnoreCase(myServiceDetailModel.getType())) {
                ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.invoices_payments_my_payment_mode));
            } else {
                ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.drawer_mes_services));
            }
        }
    }

    /**
     * Maps the type case-insensitively to an analytics screen name, so "E-Facture" matches
     * "e-facture"; returns null for other types.
     */
    private String getServiceScreenTag() {
        if ("e-facture".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.ecran_affichee_nom_ecran_my_services_efacture);
        } else if ("relevé confiance".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.ecran_affichee_nom_ecran_my_services_rlv_conf);
        } else if ("relevé confiance sms".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.ecran_affichee_nom_ecran_my_services_rlv_conf_sms);
        } else if ("e.quilibre".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.ecran_affichee_nom_ecran_my_services_equilibre);
        }
        return null;
    }

    /**
     * Same type mapping as getServiceScreenTag, but yields the error-screen names that
     * logErrorInAnalytics sends.
     */
    private String getServiceErrorTag() {
        if ("e-facture".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.erreur_nom_ecran_my_services_efacture);
        } else if ("relevé confiance".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.erreur_nom_ecran_my_services_rlv_conf);
        } else if ("relevé confiance sms".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.erreur_nom_ecran_my_services_rlv_conf_sms);
        } else if ("e.quilibre".equalsIgnoreCase(myServiceDetailModel.getType())) {
            return getString(R.string.erreur_nom_ecran_my_services_equilibre);
        }
        return null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a host activity no model is built and the screen stays empty.
        if (getActivity() == null) {
            return;
        }
        Bundle arguments;
        if ((arguments = getArguments()) != null) {
            // The String check comes first; for a Serializable value getString gives null, so
            // TextUtils.isEmpty is true and the instanceof checks run next.
            if (!TextUtils.isEmpty(arguments.getString(EXTRA_TYPE))) {
                setServiceFromOtherSources(getArguments());
            } else if (arguments.getSerializable(EXTRA_TYPE) instanceof OptionalService) {
                OptionalService optionalService = (OptionalService) arguments.getSerializable(EXTRA_TYPE);
                if (optionalService != null) {
                    setServicesFromClientInfo(optionalService);
                }
            } else if (arguments.getSerializable(EXTRA_TYPE) instanceof ContractOption) {
                ContractOption contractOption = (ContractOption) arguments.getSerializable(EXTRA_TYPE);
                // Built with the contract title, its souscrit value, a null third argument and
                // false, then wired with the same three steps as the helper methods.
                myServiceDetailModel = new MyServiceDetailModel(contractOption.getTitle(), contractOption.getSouscrit(), null, false, getContext());
                setServiceTitle();
                recyclerView.setAdapter(new MyServiceDetailsAdapter(getActivity(), myServiceDetailModel));
                setOtherViews();
            }
        }
    }

    /**
     * Builds the model from an OptionalService, then sets the title, the list adapter and the
     * button in that order, since setOtherViews reads the model.
     */
    private void setServicesFromClientInfo(OptionalService optionalService) {
        myServiceDetailModel = new MyServiceDetailModel(optionalService, getContext());
        setServiceTitle();
        MyServiceDetailsAdapter adapter = new MyServiceDetailsAdapter(getActivity(), myServiceDetailModel);
        recyclerView.setAdapter(adapter);
        setOtherViews();
    }

    private void setServiceFromOtherSources(Bundle bundle) {
        // The type string is passed as both the first and the third constructor argument, with no
        // second argument and the flag set to true.
        myServiceDetailModel = new MyServiceDetailModel(bundle.getString(EXTRA_TYPE), null, bundle.getString(EXTRA_TYPE), true, getContext());
        setServiceTitle();
        MyServiceDetailsAdapter adapter = new MyServiceDetailsAdapter(getActivity(), myServiceDetailModel);
        recyclerView.setAdapter(adapter);
        setOtherViews();
    }


    private void setServiceTitle() {
        // Guard so a call made before a model exists changes nothing.
        if (myServiceDetailModel == null) return;
        mServiceTitleView.setText(myServiceDetailModel.getTitleRes());
    }

    private void setOtherViews() {
        // A null model or a detached fragment leaves the button unconfigured and with no click
        // listener.
        if (myServiceDetailModel == null || getContext() == null) return;
        // An action text resource of -1 means the service offers no action, so the button is
        // hidden.
        mServiceButton.setVisibility(myServiceDetailModel.getActionTextRes() == -1 ? View.GONE : View.VISIBLE);
        if (myServiceDetailModel.getActionTextRes() != -1 && getActivity() != null) {
            mServiceButton.setTitleMode(getString(myServiceDetailModel.getActionTextRes()));
        }
        // The label is compared at click time after trimming and lowercasing both sides, so "
        // ACTIVER " would match a resource reading "activer".
        mServiceButton.setOnClickListener(view -> {
            // The activate and deactivate branches are skipped in demo mode; the click then falls
            // through to the later checks.
            if (getString(R.string.activate).toLowerCase().contentEquals(mServiceButton.getText().trim().toLowerCase()) && !SharedPreferencesHelper.getIsDemoMode(getActivity())) {
                // Manual payment mode: offer to activate the automatic levy before subscribing to e-facture
                if ("e-facture".equalsIgnoreCase(myServiceDetailModel.getType()) && myServiceDetailModel.billingInfo != null && myServiceDetailModel.billingInfo.getPaymentMode() != null && myServiceDetailModel.billingInfo.getPaymentMode() == PAYMENT_MODE.MANUAL) {
                    // The dialog is shown first and its activate callback attached afterwards;
                    // choosing activate closes it and opens the RIB flow instead of subscribing.
                    ActivateLevyDialog paymentConfirmDialog = new ActivateLevyDialog(getContext());
                    AlertDialog dialog = paymentConfirmDialog.create();
                    dialog.show();
                    paymentConfirmDialog.setUpActivateListener(() -> {
                        dialog.dismiss();
                        redirectToRIBFragment();
                    });

                    // A transparent window background lets the custom dialog layout supply its own
                    // shape.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }
                } else {
                    // The email check runs only inside DrawerActivity; an invalid client email
                    // shows a generic error and no request is sent.
                    if (getActivity() instanceof DrawerActivity && !mPresenter.checkEmailValidity()) {
                        ((AbstractActivity) getActivity()).showDialog(getString(R.string.generic_error));
                    } else {
                        // Disabled to block a second request; the listener re-enables it after any
                        // failure.
                        view.setEnabled(false);
                        onSubscribe();
                    }
                }
            } else if (getString(R.string.deactivate).toLowerCase().contentEquals(mServiceButton.getText().trim().toLowerCase()) && !SharedPreferencesHelper.getIsDemoMode(getActivity())) {
                // Disabled here and re-enabled either by choosing No in the confirmation or after
                // a failed response.
                view.setEnabled(false);
                onTerminateService();
            } else if (getString(R.string.my_services_details_contact_agent).toLowerCase().contentEquals(mServiceButton.getText().trim().toLowerCase()) && getActivity() != null) {
                ((DrawerActivity) getActivity()).showContactsFragment();
            }
            else if ("self levy".equalsIgnoreCase(myServiceDetailModel.getType()) || "prélèvement".equalsIgnoreCase(myServiceDetailModel.getType())) {
                // Reached when the label matched none of the three actions, or in demo mode, for
                // the two payment types.
                redirectToRIBFragment();
            }
        });
    }

    /**
     * Sends a subscription tag for the four known types, then posts the subscription using the
     * lowercased territory id and the model's key.
     */
    private void onSubscribe() {
        if (getActivity() == null) return;


        if ("e-facture".equalsIgnoreCase(myServiceDetailModel.getType())) {
            mPresenter.sendTagSubscriptionService(getString(R.string.souscription_service_action_souscrire), getString(R.string.souscription_service_type_efacutre));
        } else if ("relevé confiance".equalsIgnoreCase(myServiceDetailModel.getType())) {
            mPresenter.sendTagSubscriptionService(getString(R.string.souscription_service_action_souscrire), getString(R.string.souscription_service_type_rlv_conf));
        } else if ("relevé confiance sms".equalsIgnoreCase(myServiceDetailModel.getType())) {
            mPresenter.sendTagSubscriptionService(getString(R.string.souscription_service_action_souscrire), getString(R.string.souscription_service_type_rlv_conf_sms));
        } else if ("e.quilibre".equalsIgnoreCase(myServiceDetailModel.getType())) {
            mPresenter.sendTagSubscriptionService(getString(R.string.souscription_service_action_souscrire), getString(R.string.souscription_service_type_equilibre));
        }

        String territoire = TerritoireHelper.getSelectedTerritoireId(getActivity()).toLowerCase();
        // Getting the listener switches the button to loading and shows the overlay before the
        // request goes out.
        JsonResponseListener<BaseWsResponse> listener = getSubscriptionListener(true);
        AbstractRequestManager.getInstance().sendSubscription(listener, territoire, myServiceDetailModel.getKey());
    }

    /**
     * Termination tags only the two relevé types, then asks for confirmation; no request is sent
     * until the user chooses Yes.
     */
    private void onTerminateService() {
        if (getActivity() == null) return;

        if ("relevé confiance".equalsIgnoreCase(myServiceDetailModel.getType())) {
            mPresenter.sendTagSubscriptionService(getString(R.string.souscription_service_action_resilier), getString(R.string.souscription_service_type_rlv_conf));
        } else if ("relevé confiance sms".equalsIgnoreCase(myServiceDetailModel.getType())) {
            mPresenter.sendTagSubscriptionService(getString(R.string.souscription_service_action_resilier), getString(R.string.souscription_service_type_rlv_conf_sms));
        }
        // The territory is read before the dialog opens and captured by the Yes callback.
        String territoire = TerritoireHelper.getSelectedTerritoireId(getActivity()).toLowerCase();
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(getString(R.string.confirmer_resiliation, myServiceDetailModel.getService()));
        dialog.setPositiveButton(R.string.alert_dialog_yes, (dialogInterface, i) -> {
            // The listener, and so the loading state, is created only after the user confirms.
            JsonResponseListener<BaseWsResponse> listener = getSubscriptionListener(false);
            // Termination identifies the service by getId(), whereas subscription uses getKey().
            AbstractRequestManager.getInstance().sendResiliation(listener, territoire, myServiceDetailModel.getId());
        });
        dialog.setNegativeButton(R.string.alert_dialog_no, (dialogInterface, i) -> {
            mServiceButton.setEnabled(true);
            dialogInterface.dismiss();
        });
        Dialog dialog1 = dialog.create();
        // Not cancelable, so the user must choose Yes or No; No is the path that re-enables the
        // button.
        dialog1.setCancelable(false);
        dialog1.show();
    }

    /**
     * Has side effects: it puts the button in loading mode and shows the overlay, and the returned
     * listener undoes both; shouldSubscribe chooses which success dialog appears.
     */
    public JsonResponseListener<BaseWsResponse> getSubscriptionListener(final boolean shouldSubscribe) {
        mServiceButton.setLoadingMode();
        mOverlay.setVisibility(View.VISIBLE);
        return new JsonResponseListener<BaseWsResponse>(((AbstractActivity) getActivity())) {

            @Override
            protected void onError(VolleyError error, Request networkResponse) {
                // The error dialog needs an attached activity, but the overlay and button are
                // reset either way.
                if (getActivity() != null) {
                    ((AbstractActivity) getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(getActivity(), error));
                }
                mOverlay.setVisibility(View.GONE);
                // Passing the current text back to setTitleMode leaves loading mode with the same
                // label.
                mServiceButton.setTitleMode(mServiceButton.getText());
                mServiceButton.setEnabled(true);
            }

            @Override
            @SuppressLint("CommitTransaction")
            public void onResponseHTTP(Request response, BaseWsResponse statusResponse, Map<String, String> headers) {
                // Once the fragment is detached, none of the handling below runs.
                if (getActivity() == null) return;

                // Set for any parsed response, success or failure, so the services list is
                // reloaded later.
                mPresenter.saveShouldReloadServices(true);
                if (statusResponse == null) {
                    String errorMessage = getString(R.string.generic_error);
                    ((AbstractActivity) getActivity()).showDialog(errorMessage);
                    hideProgressDialog();
                    mServiceButton.setEnabled(true);
                } else if (!StringHelper.isEmpty(statusResponse.getCode()) && Integer.parseInt(statusResponse.getCode()) != 0) {
                    if (Integer.parseInt(statusResponse.getCode()) == 615) {
                        ContacterConseillerPopupDialogFragment dialogfragment = ContacterConseillerPopupDialogFragment.newInstance();
                        dialogfragment.show(getActivity().getSupportFragmentManager().beginTransaction(), ContacterConseillerPopupDialogFragment.class.getName());

                    } else {
                        // The server message is shown when present; otherwise a generic error is
                        // shown.
                        String message = statusResponse.getMessage() == null ? getString(R.string.generic_error) : statusResponse.getMessage();
                        ((AbstractActivity) getActivity()).showDialog(message);
                    }
                    // Every non-zero code is logged to analytics, 615 included.
                    logErrorInAnalytics(statusResponse);
                    mServiceButton.setEnabled(true);
                } else {
                    // On success the button stays disabled because showSuccessDialog leaves the
                    // screen.
                    showSuccessDialog(shouldSubscribe);
                }
                // Runs after each branch of a response, success or failure.
                mOverlay.setVisibility(View.GONE);
                mServiceButton.setTitleMode(mServiceButton.getText());
            }

        };
    }

    /**
     * Sends the service's error-screen name with the server code and message; null responses are
     * ignored.
     */
    private void logErrorInAnalytics(BaseWsResponse baseResponse) {
        if (baseResponse == null) return;
        mPresenter.sendErrorTag(getServiceErrorTag(), baseResponse.getCode(), baseResponse.getMessage());
    }

    /**
     * A titleRes of 0 means no dialog. descriptionRes stays 0 for terminations. Terminating
     * "relevé confiance" shows only its title, while terminating "e-facture" shows nothing but
     * still navigates back.
     */
    private void showSuccessDialog(boolean shouldSubscribe) {
        int titleRes = 0;
        int descriptionRes = 0;

        if (shouldSubscribe) {
            if ("e-facture".equalsIgnoreCase(myServiceDetailModel.getType())) {
                titleRes = R.string.my_services_efacture_popup_title;
                descriptionRes = R.string.my_services_efacture_popup_description;
            } else if ("relevé confiance".equalsIgnoreCase(myServiceDetailModel.getType())) {
                titleRes = R.string.my_services_confiance_popup_title;
                descriptionRes = R.string.my_services_confiance_popup_description;
            } else if ("relevé confiance sms".equalsIgnoreCase(myServiceDetailModel.getType())) {
                titleRes = R.string.my_services_confiance_sms_popup_title;
                descriptionRes = R.string.my_services_confiance_sms_popup_description;
            } else if ("e.quilibre".equalsIgnoreCase(myServiceDetailModel.getType())) {
                titleRes = R.string.my_services_equilibre_popup_title;
                descriptionRes = R.string.my_services_equilibre_popup_description;
            }
        } else if ("relevé confiance".equalsIgnoreCase(myServiceDetailModel.getType())) {
            titleRes = R.string.my_services_confiance_resiliation_popup_title;
        } else if ("relevé confiance sms".equalsIgnoreCase(myServiceDetailModel.getType())) {
            titleRes = R.string.my_services_confiance_sms_resiliation_popup_title;
        }
        if (titleRes != 0) {
            AlertDialog dialog = new GenericPicturedAlertDialog(getContext(),
                    R.drawable.ic_check_circle,
                    titleRes,
                    descriptionRes)
                    .create();

            dialog.show();
            Window window = dialog.getWindow();

            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        // Back navigation happens whether or not a dialog was shown.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * With at least one RIB, an empty previous screen or "self levy" opens the automatic-levy
     * view, and any other previous screen opens the monthly-levy view. With no RIB the add-RIB
     * screen opens, and only inside DrawerActivity.
     */
    private void redirectToRIBFragment() {
        if (myServiceDetailModel == null) return;

        if (getActivity() instanceof DrawerActivity) {
            if (myServiceDetailModel.hasAtLeastOneRib()) {
                if (TextUtils.isEmpty(myServiceDetailModel.getPreviousScreen())) {
                    ((DrawerActivity) getActivity()).showRIBsFragment(RIBViewType.AutomaticLevyWhileSubscribing);
                } else {
                    ((DrawerActivity) getActivity()).showRIBsFragment("self levy".equalsIgnoreCase(myServiceDetailModel.getPreviousScreen()) ? RIBViewType.AutomaticLevyWhileSubscribing : RIBViewType.monthlyLevy);
                }
            } else {
                ((DrawerActivity) getActivity()).showAddRIBsFragment();
            }
        }
    }

}
