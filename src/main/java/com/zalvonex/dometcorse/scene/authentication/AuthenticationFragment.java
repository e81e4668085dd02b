/*
 * Drives the login screen through an AuthenticationPresenter that the fragment creates in
 * onCreateView and attaches to itself as its view. Input flows from onValidate or startDemoMode
 * into the presenter's logIn. The View methods at the end are the ones the attached presenter can
 * call back: goHome, goToEdfContratsActivity, manageError, stopLoadingState and feedbackEditTexts.
 * Each resume may offer the biometric prompt, whose success goes straight to goHome. The reset and
 * account creation screens are stacked by the host AuthenticationActivity, while the list of pages
 * that need no account starts separate activities chosen by list position.
 */
package com.zalvonex.dometcorse.scene.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.InfosActivity;
import com.zalvonex.dometcorse.activities.SecurityActivity;
import com.zalvonex.dometcorse.activities.WorksActivity;
import com.zalvonex.dometcorse.adapters.HomePageListAdapter;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.managers.BiometricAuthenticationListener;
import com.zalvonex.dometcorse.managers.BiometricManager;
import com.zalvonex.dometcorse.models.Territoire;
import com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep1MVP.AccountCreationStep1Fragment;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkDirector;
import com.zalvonex.dometcorse.ui.contracts.ContractsActivity;
import com.zalvonex.dometcorse.ui.resetPassword.ResetPasswordStep1Fragment;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomEmailEditText;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomPasswordEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen: email and password, remember me, account creation, password reset and the demo
 * mode. With a session and biometric login accepted, the biometric prompt opens first. Below the
 * card, the pages that need no account: contacts, works, electrical safety, about and territory.
 */
public class AuthenticationFragment extends BaseAuthenticationFragment
        implements AutneticationMVPProtocol.View, HomePageListAdapter.RecyclerViewClickListener {

    /**
     * These indices must match the order in which items are added in onViewCreated, because
     * recyclerViewListClicked switches on the adapter position. For example, position 4 is the
     * fifth item added, the territory change, which opens the region picker. Reordering the items
     * there without changing these values would open the wrong screen.
     */
    private static final int HOME_ITEM_CONTACTS = 0;
    private static final int HOME_ITEM_WORKS = 1;
    private static final int HOME_ITEM_SECURITY = 2;
    private static final int HOME_ITEM_ABOUT = 3;
    private static final int HOME_ITEM_TERRITORY = 4;

    private CustomEmailEditText mEmailEditText;
    private CustomPasswordEditText mPasswordEditText;
    private CheckBox mRememberMeCheckBox;
    private RecyclerView mHomeList;

    /**
     * A new presenter is created each time the view is created. It carries the remember-me state
     * that the checkbox listener updates.
     */
    private AuthenticationPresenter<AuthenticationFragment> mPresenter;
    /**
     * Built only when the prompt is actually offered; it stays null otherwise.
     */
    private BiometricManager mBiometricManager;
    /**
     * The biometric prompt is offered once per screen.
     */
    private boolean mBiometricAsked;

    public static AuthenticationFragment newInstance() {
        return new AuthenticationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authentication;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        // The presenter exists before any later callback runs, so onViewCreated, onResume and the
        // click handlers use it without a null check.
        mPresenter = new AuthenticationPresenter<>();
        mPresenter.onAttach(this);
        if (mainView != null) {
            mEmailEditText = mainView.findViewById(R.id.edittext_email);
            mPasswordEditText = mainView.findViewById(R.id.edittext_password);
            mRememberMeCheckBox = mainView.findViewById(R.id.checkbox_remember_me);
            mHomeList = mainView.findViewById(R.id.recycler_home_list);
            // Clicks on these three links reach onClick below, which switches on the view id.
            mainView.findViewById(R.id.text_forgot_password).setOnClickListener(this);
            mainView.findViewById(R.id.text_create_account).setOnClickListener(this);
            mainView.findViewById(R.id.text_demo_mode).setOnClickListener(this);
        }
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cartridge and the keyboard listener exist only once a territory is chosen.
        // refreshTerritoryInfo runs in both cases.
        if (AuthenticationAndCieHelper.canShowCartridge(getActivity())) {
            slideInCartridge();
            registerKeyboardListener();
        }
        refreshTerritoryInfo();

        // The saved preference is loaded into the presenter, and the checkbox then mirrors it. The
        // listener is attached only after setChecked, so this initial state is not echoed back to
        // the presenter.
        mPresenter.setRememberMe(SharedPreferencesHelper.getShouldSaveLogin(view.getContext()));
        mRememberMeCheckBox.setChecked(mPresenter.isRememberMe());
        mRememberMeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mPresenter.setRememberMe(isChecked));

        // The keyboard action of the password field validates like the button.
        mPasswordEditText.manageKeyboard(this::onValidate);

        // The add order fixes each item's position and must stay in step with the HOME_ITEM
        // constants.
        List<String> homeItems = new ArrayList<>();
        homeItems.add(getString(R.string.drawer_contactez_nous));
        homeItems.add(getString(R.string.drawer_travaux));
        homeItems.add(getString(R.string.drawer_securite_electrique));
        homeItems.add(getString(R.string.drawer_a_propos));
        homeItems.add(getString(R.string.drawer_changer_territoires));
        mHomeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the short list scrolls along with its parent instead of on
        // its own.
        mHomeList.setNestedScrollingEnabled(false);
        mHomeList.setAdapter(new HomePageListAdapter(homeItems, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.tagScreenName(getActivity(), null);
        // This runs on every resume, but mBiometricAsked limits the prompt to one showing per
        // fragment instance.
        offerBiometricAuthentication();
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first. A detached fragment has no activity to start
        // screens from, so it stops here.
        super.onClick(view);
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.button_validate:
                onValidate();
                break;
            case R.id.text_forgot_password:
                // The email typed so far, untrimmed, is carried over to the reset screen.
                replaceFragment(ResetPasswordStep1Fragment.Companion.newInstance(mEmailEditText.getText()));
                break;
            case R.id.text_create_account:
                replaceFragment(AccountCreationStep1Fragment.newInstance());
                break;
            case R.id.text_demo_mode:
                startDemoMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Positions outside the HOME_ITEM values fall through to default and do nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (position) {
            case HOME_ITEM_CONTACTS:
                startActivity(new Intent(activity, ContactsAgencesActivity.class));
                break;
            case HOME_ITEM_WORKS:
                startActivity(new Intent(activity, WorksActivity.class));
                break;
            case HOME_ITEM_SECURITY:
                startActivity(new Intent(activity, SecurityActivity.class));
                break;
            case HOME_ITEM_ABOUT:
                startActivity(new Intent(activity, InfosActivity.class));
                break;
            case HOME_ITEM_TERRITORY:
                AuthenticationAndCieHelper.openRegionPicker(activity);
                break;
            default:
                break;
        }
    }

    private void replaceFragment(Fragment fragment) {
        // The keyboard is hidden before the swap so it does not stay over the next screen. A host
        // other than AuthenticationActivity leaves the screen unchanged.
        KeyboardHelper.hideKeyboard(getActivity());
        if (getActivity() instanceof AuthenticationActivity) {
            ((AuthenticationActivity) getActivity()).replaceFragment(fragment);
        }
    }

    /**
     * Checks the two fields first; the server is called only when both pass. Otherwise the first
     * problem found is shown and the fields are marked.
     */
    private void onValidate() {
        // Focus moves to the button so that neither field keeps it while the keyboard closes.
        validateButton.requestFocus();
        KeyboardHelper.hideKeyboard(getActivity());

        String email = mEmailEditText.getText().trim();
        String password = mPasswordEditText.getText();
        // An empty result means both fields pass. Otherwise the text is kept in
        // pendingErrorMessage so that showPendingError can display it now or later.
        pendingErrorMessage = mPresenter.whatWentWrong(getActivity(), email, password);

        if (TextUtils.isEmpty(pendingErrorMessage)) {
            startLoading();
            // cleanUpCash runs before every login attempt, both here and in demo mode.
            mPresenter.cleanUpCash(getActivity());
            mPresenter.logIn(email, password, getActivity());
        } else {
            // False lets each field judge its own content, so only the faulty one is marked.
            feedbackEditTexts(false);
            // With the keyboard open the cartridge is hidden; the error then shows once it closes.
            if (cartridgeTerritory.getVisibility() == View.VISIBLE) {
                showPendingError();
            }
        }
    }

    /**
     * Demo mode: the selected territory is kept, the demo flag is saved and the request manager is
     * rebuilt, so the login below and every later call are answered from the territory's demo
     * files.
     */
    private void startDemoMode() {
        Activity activity = getActivity();
        // Without a selected territory the demo link does nothing: no flag is saved and no loading
        // starts.
        Territoire territoire = TerritoireHelper.getSelectedTerritoire(activity);
        if (territoire == null) {
            return;
        }
        KeyboardHelper.hideKeyboard(activity);
        TerritoireHelper.saveTerritoireId(activity, territoire.getCode());
        SharedPreferencesHelper.saveIsDemoMode(activity, true);
        BaseApplication.getInstance().initRequestManager();

        startLoading();
        mPresenter.cleanUpCash(activity);
        // Unlike onValidate, the fields go to logIn without the whatWentWrong check, with only the
        // email trimmed.
        mPresenter.logIn(mEmailEditText.getText().trim(), mPasswordEditText.getText(), activity);
    }

    /**
     * The prompt opens only for a user still in session who accepted biometric login, outside demo
     * mode. Success leads to the dashboard; an error or a cancel leaves the login form.
     */
    private void offerBiometricAuthentication() {
        Activity activity = getActivity();
        // The checks run in order: already offered, detached, no saved session, then the
        // presenter's decision. For example, coming back from the contacts screen resumes this
        // fragment with mBiometricAsked already true, so the prompt is not shown again.
        if (mBiometricAsked || activity == null || !SharedPreferencesHelper.getSession(activity)
                || !mPresenter.shouldDisplayBiometric(activity)) {
            return;
        }
        // The flag is set before the prompt starts, so a resume while the prompt is open cannot
        // start a second one.
        mBiometricAsked = true;
        mBiometricManager = new BiometricManager(this, new BiometricAuthenticationListener() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult authenticationResult) {
                // The prompt answers on its own executor thread.
                Activity host = getActivity();
                if (host != null) {
                    // A detached fragment has no host, and the result is then dropped.
                    host.runOnUiThread(() -> onBiometricSuccess());
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // The prompt stays open for another try.
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errorMessage) {
                Activity host = getActivity();
                if (host != null) {
                    // Only the failure is logged; the form stays as it was for a normal login.
                    host.runOnUiThread(() -> mPresenter.logBiometricResult(getString(R.string.failed_message_KO)));
                }
            }
        });
        mBiometricManager.startBiometricAuthentification(getString(R.string.fingerprint_app_unlock_popin_title));
    }

    private void onBiometricSuccess() {
        // The runnable runs later on the UI thread, and by then the fragment may have been
        // removed. getString needs an attached fragment, so the check guards every line below.
        if (!isAdded()) {
            return;
        }
        mPresenter.logBiometricResult(getString(R.string.successful_message_OK));
        mPresenter.logAuthenticationResult(true, true);
        // The timestamp is saved before goHome finishes the activity.
        mPresenter.getDataManager().saveAuthenticationTimeStamp();
        goHome();
    }

    @Override
    public void goToEdfContratsActivity() {
        // Loading stops even when the fragment is detached, so the spinner is never left running.
        stopLoading();
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), ContractsActivity.class));
    }

    /**
     * Opens the dashboard, on the deep link's screen when the activity carries one.
     */
    @Override
    public void goHome() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A director exists only when the host is AuthenticationActivity and was started for a
        // deep link. Otherwise the dashboard opens on its default screen.
        DeepLinkDirector director = activity instanceof AuthenticationActivity
                ? ((AuthenticationActivity) activity).getDeepLinkDirector() : null;
        if (director != null) {
            DrawerActivity.openDrawerActivity(activity, director.getmFragmentPosition(),
                    director.getmPageTab(), director.getmId());
        } else {
            DrawerActivity.openDrawerActivity(activity);
        }
        // Finishing the activity keeps back from returning to the login screen after the dashboard
        // opens.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    @Override
    public void stopLoadingState() {
        stopLoading();
    }

    @Override
    public void manageError(int message) {
        // getString throws when the fragment is not attached, so a late error from the presenter
        // is ignored here. The String overload below has no such guard.
        if (!isAdded()) {
            return;
        }
        manageError(getString(message));
    }

    @Override
    public void manageError(String error) {
        // Loading stops first, so the error bar is not shown under a spinner that is still
        // running.
        stopLoadingState();
        showErrorBar(error);
    }

    /**
     * True marks both fields in error whatever their content, as for wrong credentials; false lets
     * each field check its own content.
     */
    @Override
    public void feedbackEditTexts(boolean isSet) {
        mEmailEditText.setForceDisplayError(isSet);
        mPasswordEditText.setForceDisplayError(isSet);
        // The icons are refreshed after the flags change so that they reflect the new error state
        // right away.
        mEmailEditText.showOrHideErrorIcon();
        mPasswordEditText.showOrHideErrorIcon();
    }
}
