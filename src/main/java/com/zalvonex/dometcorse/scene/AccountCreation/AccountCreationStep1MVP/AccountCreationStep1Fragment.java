/*
 * First step of account creation: the user enters a contract number, a bill number and a bill
 * amount, and the screen asks AccountCreationStep1Presenter to check them and look up the client.
 * onCreateView creates and attaches the presenter and finds the views that onViewCreated and all
 * later callbacks rely on. The presenter answers through the View callbacks. manageError shows an
 * error bar and stops loading, while goToCreationAccountStep2 either opens step 2 directly or
 * first asks for the actor type in a two-choice dialog. A linked text sends users who have no bill
 * yet to ContactsAgencesActivity.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep1MVP;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep2MVP.AccountCreationStep2Fragment;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.CodeLibelleObject;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationAndCieHelper;
import com.zalvonex.dometcorse.scene.authentication.BaseAuthenticationFragment;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericTwinCheckBoxAlertDialog;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomInfoEditText;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import generated.outline.helpers.util.ParamMapHelper;

public class AccountCreationStep1Fragment extends BaseAuthenticationFragment implements AccountCreationStep1Protocol.View {

    private CustomInfoEditText mContractEditText;
    private CustomInfoEditText mLastBillEditText;
    private CustomInfoEditText mAmountEditText;

    private View mCloseCardView;

    private TextView mNoBillYetTextView;

    /**
     * Actor-type dialog, kept so that onStop and the dialog's own button can dismiss it; it is
     * null until askActorType first shows it.
     */
    private AlertDialog mAlertDialog;

    /**
     * Created in onCreateView; it also holds the last search request, which goToNextStep forwards
     * to step 2.
     */
    private AccountCreationStep1Presenter<AccountCreationStep1Fragment> mPresenter;

    public static AccountCreationStep1Fragment newInstance() {

        return new AccountCreationStep1Fragment();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Close icon: hides the keyboard first, then leaves the screen as a back press would;
            // does nothing once the fragment is detached.
            case R.id.image_close_card:
                if (getActivity() == null) {
                    return;
                }
                KeyboardHelper.hideKeyboard(getActivity());
                getActivity().onBackPressed();
                break;
            case R.id.button_validate:
                onNext();
                break;
            default: break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseCardView.setOnClickListener(this);

        // The card slides in first; the close icon and the no-bill text become visible only when
        // that animation ends.
        letCreationStep1ContainerComeIn();

        // The territory cartridge and its keyboard listener are set up only when the helper allows
        // it; onNext checks the same cartridge's visibility before showing a pending error.
        if (AuthenticationAndCieHelper.canShowCartridge(getActivity())) {
            slideInCartridge();
            registerKeyboardListener();
        }
        super.refreshTerritoryInfo();
        setUpFurtherEditText();

        validateButton.setTitleMode(getString(R.string.suivant));
        setNotHavingLastBill();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs the screen, step and funnel
        // events again.
        mPresenter.sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_signing_up_step1));
        mPresenter.sendCreateClientAccountTag(getString(R.string.creation_compte_client_step1));
        mPresenter.sendFunnelEventTag(getString(R.string.funnel_event_ecran_création_compte_etape_1));


    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps a visible dialog from outliving the fragment's window once the
        // screen stops.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_creation_step1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        // A new presenter is created on every view creation, so a search request kept from a
        // previous view is dropped.
        mPresenter = new AccountCreationStep1Presenter<>();
        mPresenter.onAttach(this);
        // Views are looked up only when the parent produced a layout; onViewCreated, which uses
        // them, is not called otherwise.
        if (mainView != null) {

            mCloseCardView = mainView.findViewById(R.id.image_close_card);

            mContractEditText = mainView.findViewById(R.id.edittext_contract_name);
            mLastBillEditText = mainView.findViewById(R.id.edittext_last_bill);
            mAmountEditText = mainView.findViewById(R.id.edittext_bill_amount);

            mNoBillYetTextView = mainView.findViewById(R.id.text_no_bill_yet);

        }

        return mainView;
    }

    private void letCreationStep1ContainerComeIn() {

        // animate views coming from the bottom of the screen
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_half);
        bottomUp.setInterpolator(new FastOutSlowInInterpolator());
        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mCloseCardView.setVisibility(View.VISIBLE);
                mNoBillYetTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The card is made visible right after its animation starts, so it is drawn from the
        // animation's first frame.
        cardviewConnection.startAnimation(bottomUp);
        cardviewConnection.setVisibility(View.VISIBLE);
    }

    private void onNext() {
        validateButton.requestFocus();

        KeyboardHelper.hideKeyboard(getActivity());

        // check for errors in the 3 different edittexts
        pendingErrorMessage = mPresenter.whatWentWrong(getActivity(),
                                    mContractEditText.getText(), mLastBillEditText.getText(), mAmountEditText.getText());

        // whatWentWrong returns null when all three fields are filled, so an empty or null message
        // means the input passes and the search starts; for example, a blank amount yields the
        // fill-all-fields message and the fields are marked instead.
        if (TextUtils.isEmpty(pendingErrorMessage)) {
            // Loading stays on until the presenter calls back with goToCreationAccountStep2,
            // manageError or stopLoadingState.
            startLoading();
            // server call
            mPresenter.searchClientByBill2(getActivity(), mContractEditText.getText(),
                    mLastBillEditText.getText(), mAmountEditText.getText());
        } else {
            // feedback on the 3 edittexts and give information about the pending error
            feedbackEditTexts(false);
            // The message is stored in pendingErrorMessage in either case, but it is shown now
            // only when the cartridge is on screen.
            if (cartridgeTerritory.getVisibility() == View.VISIBLE) {
                showPendingError();
            }
        }
    }

    @Override
    public void feedbackEditTexts(boolean forceDisplayError) {

        // The flag is set on all three fields before any icon is refreshed, so each refresh sees
        // the new mode; the presenter passes true for functional errors other than
        // ERREUR_TECHNIQUE.
        mContractEditText.setForceDisplayError(forceDisplayError);
        mLastBillEditText.setForceDisplayError(forceDisplayError);
        mAmountEditText.setForceDisplayError(forceDisplayError);

        mContractEditText.showOrHideErrorIcon();
        mLastBillEditText.showOrHideErrorIcon();
        mAmountEditText.showOrHideErrorIcon();
    }

    private void setUpFurtherEditText() {

        // Each field gets an info dialog about where to find the value and an input type: digits
        // for the contract, upper-case text for the bill number, and a signed decimal for the
        // amount.
        mContractEditText.setUpUtils(
                new GenericPicturedAlertDialog(getContext(), R.drawable.ic_info, R.string.creation_account_popine_info_title_1,
                        R.string.creation_account_popine_info_description_1, R.drawable.num_contrat), InputType.TYPE_CLASS_NUMBER);

        mLastBillEditText.setUpUtils(
                new GenericPicturedAlertDialog(getContext(), R.drawable.ic_info, R.string.creation_account_popine_info_title_2,
                        R.string.creation_account_popine_info_description_2, R.drawable.num_facture),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        mAmountEditText.setUpUtils(
                new GenericPicturedAlertDialog(getContext(), R.drawable.ic_info, R.string.creation_account_popine_info_title_3,
                        R.string.creation_account_popine_info_description_3, R.drawable.montant_ttc),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }


    @Override
    public void goToCreationAccountStep2(ClientByBillResponse response) {

        stopLoadingState();
        // The actor type is asked when the server returned none, or when the holder is not also
        // the payer even if a type was returned; otherwise step 2 opens directly.
        if (response.getTypeActeur() == null || !response.isTitulairePayeur()) {
            // need to know who is the actor type
            askActorType(response);
        } else {
            goToNextStep(response);
        }
    }

    private void askActorType(ClientByBillResponse response) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        final GenericTwinCheckBoxAlertDialog dialog = new GenericTwinCheckBoxAlertDialog(getActivity(),
                R.string.account_creation_no_actor_type_title,
                R.string.account_creation_actor_type_private_owner,
                R.string.account_creation_actor_type_professional_owner,
                R.string.suivant);

        mAlertDialog = dialog.create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        if (window != null){
            ParamMapHelper.applyBackgroundColor(0, window);
        }

        dialog.setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                final int selectedItem = dialog.getSelectedItem();

                // -1 means no option is checked yet, so the click is ignored and the dialog stays
                // open.
                if (selectedItem == -1) {
                    return;
                } else {
                    // ajout attribut client
                    CodeLibelleObject acteur = new CodeLibelleObject();
                    // The first option maps to code 0 and the physical-person label, the second to
                    // code 1 and the moral-person label; the choice is written into the response
                    // passed on to step 2.
                    acteur.setCode(String.valueOf(selectedItem == 0? 0 : 1));
                    acteur.setLibelle(getString(selectedItem == 0?
                            R.string.account_creation_actor_type_physical_person : R.string.account_creation_actor_type_moral_person));
                    response.setTypeActeur(acteur);
                }

                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }

                goToNextStep(response);
            }
        });
    }

    private void goToNextStep(ClientByBillResponse response) {
        // Step 2 receives both the lookup response and the request that produced it; nothing
        // happens when the host is not an AuthenticationActivity.
        if (getActivity() instanceof AuthenticationActivity) {
            ((AuthenticationActivity) getActivity()).replaceFragment(
                    AccountCreationStep2Fragment.newInstance(response, mPresenter.searchRequest)
            );
        }
    }

    private void setNotHavingLastBill() {

        ClickableSpan[] clickableSpans = new ClickableSpan[] {
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        goToOnlineForm();
                    }
                }
        };

        // Builds the no-bill text with its clickable part in a fixed dark blue, wired to
        // goToOnlineForm through the single span.
        SpannableStringBuilder sb = StringHelper.getClickableSlotTexts(
                getString(R.string.account_creation_no_bill_yet),
                Color.parseColor("#001A70"),
                true,
                clickableSpans,
                getString(R.string.my_services_efacture_on_going_status));

        // Without LinkMovementMethod the TextView does not forward touches to the ClickableSpan,
        // so the link would do nothing.
        mNoBillYetTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mNoBillYetTextView.setText(sb, TextView.BufferType.SPANNABLE);
    }

    private void goToOnlineForm() {
        if (getActivity() == null) {
            return;
        }
        Intent intentPdfActivity = new Intent(getActivity(), ContactsAgencesActivity.class);
        // Opens ContactsAgencesActivity with boolean_extra_type set to true;
        // overridePendingTransition(0, 0) removes the transition animation.
        intentPdfActivity.putExtra("boolean_extra_type", true);
        getActivity().startActivity(intentPdfActivity);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void manageError(String error) {

        // Loading is stopped before the error bar is shown; the int overload below resolves the
        // string resource first.
        stopLoadingState();
        showErrorBar(error);
    }

    @Override
    public void manageError(int errorRes) {

        stopLoadingState();
        showErrorBar(getString(errorRes));
    }

    @Override
    public void stopLoadingState() {

        stopLoading();
    }
}
