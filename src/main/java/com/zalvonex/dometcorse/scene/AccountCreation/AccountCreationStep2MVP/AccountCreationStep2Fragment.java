/*
 * Second step of account creation: a fragment that collects email, password, names and birth date,
 * plus gender and function for a moral entity, and hands them to a presenter for checking and
 * account creation. newInstance stores the bill lookup response and request as arguments.
 * onCreateView creates and attaches the presenter and binds the views, onActivityCreated passes
 * the arguments to it, and onStart prefills and locks the fields the presenter already knows. The
 * presenter answers through the view protocol methods. Every popup is kept in the one mAlertDialog
 * field, which onPause dismisses; dismissing the success or restart popup returns to the
 * authentication screen.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep2MVP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.scene.AccountCreation.CGUSigningUpDialogFragment;
import com.zalvonex.dometcorse.scene.AccountCreation.MyEditTextManagerListener;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;
import com.zalvonex.dometcorse.scene.AccountCreation.model.SearchClientByBillRequest;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationFragment;
import com.zalvonex.dometcorse.ui.resetPassword.ResetPasswordStep1Fragment;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.Generic2ButtonsAlertDialog;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericAlertDialogBase;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPictureAndButtonAlertDialog;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog;
import com.zalvonex.dometcorse.ui.views.CustomTwinTextRoundCheckBox;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomAdvancedPasswordEditText;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomDateEditText;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomEmailEditText;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomMultiChoiceEditText.CustomMultipleChoiceEditText;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomStandardEditText;

import common.shared.support.helpers.ParamMapHelper;

import java.util.ArrayList;
import java.util.Arrays;

/** A simple {@link BaseFragment} subclass. */
public class AccountCreationStep2Fragment extends BaseFragment implements AccountCreationStep2Protocol.View {

  /**
   * Created in onCreateView, which runs before onActivityCreated, onStart and onResume, so those
   * methods can call it without a null check; each new view creation makes a fresh presenter.
   */
  private AccountCreationStep2Presenter<AccountCreationStep2Fragment> mPresenter;
  /**
   * One slot shared by the restart, success and existing-account popups; showing a popup
   * overwrites it, so only the latest one is dismissed in onPause.
   */
  private AlertDialog mAlertDialog;

  /**
   * Bundle keys written by newInstance and read back in onActivityCreated; the two must stay
   * identical.
   */
  public static final String CUSTOMER_INFO_KEY = "customer_info";
  public static final String SEARCH_CLIENT_REQUEST_KEY = "search_client_request";

  private CustomEmailEditText mEmailEditText;
  private CustomAdvancedPasswordEditText mAdvancedPwdEditText;
  private CustomTwinTextRoundCheckBox mGenderCheckRoundBox;
  private CustomStandardEditText mLastNameText;
  private CustomStandardEditText mFirstNameText;
  private CustomMultipleChoiceEditText mFunctionsDropDown;
  private CustomDateEditText mBirthDateEditText;
  private TextView mCGUTextView;
  private GenericBlueButtonView mCreateMyAccountButtonView;
  private View mOverlayView;
  /**
   * Holds the message returned by whatWentWrong; an empty or null value means the form passed the
   * presenter's checks. manageError clears it.
   */
  private String somethingWentWrong;

  /**
   * Both objects travel as Serializable arguments, so they survive fragment recreation and are
   * handed back to a new presenter in onActivityCreated.
   */
  public static AccountCreationStep2Fragment newInstance(
      ClientByBillResponse billResponse, SearchClientByBillRequest searchClientByBillRequest) {
    AccountCreationStep2Fragment fragment = new AccountCreationStep2Fragment();

    Bundle args = new Bundle();
    args.putSerializable(CUSTOMER_INFO_KEY, billResponse);
    args.putSerializable(SEARCH_CLIENT_REQUEST_KEY, searchClientByBillRequest);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_account_creation_step_2;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Without arguments the presenter never receives the customer info or the search request.
    if (getArguments() == null) return;

    // The presenter exists by now because onCreateView has already run; onStart later reads the
    // name, first name and birthday from this customer info.
    mPresenter.setCustomerInfo(
        (ClientByBillResponse) getArguments().getSerializable(CUSTOMER_INFO_KEY));
    mPresenter.setSearchClientRequest(
        (SearchClientByBillRequest) getArguments().getSerializable(SEARCH_CLIENT_REQUEST_KEY));
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragment = super.onCreateView(inflater, container, savedInstanceState);

    // The presenter is attached to this view so it can call the protocol methods below.
    mPresenter = new AccountCreationStep2Presenter<>();
    mPresenter.onAttach(this);

    // Views are bound only when the base class inflated a layout.
    if (fragment != null) {
      mEmailEditText = fragment.findViewById(R.id.edittext_email);
      mAdvancedPwdEditText = fragment.findViewById(R.id.edittext_pwd);
      mGenderCheckRoundBox = fragment.findViewById(R.id.checkbox_gender);
      mLastNameText = fragment.findViewById(R.id.edittext_last_name);
      mFirstNameText = fragment.findViewById(R.id.edittext_first_name);
      mFunctionsDropDown = fragment.findViewById(R.id.edittext_multi_choice);
      mBirthDateEditText = fragment.findViewById(R.id.edittext_date);
      mCGUTextView = fragment.findViewById(R.id.text_cgu);
      mOverlayView = fragment.findViewById(R.id.overlay);
      mCreateMyAccountButtonView = fragment.findViewById(R.id.button_create_my_account);
    }
    return fragment;
  }

  @Override
  public void onResume() {
    super.onResume();

    if (getActivity() != null) {
      // Screen tag sent with an empty name, and only while an activity is attached.
      mPresenter.tagScreenName(getActivity(), "");
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Email and password are cleared on every start, so returning to the screen never shows
    // earlier entries.
    mEmailEditText.setText("");
    mAdvancedPwdEditText.setText("");

    // Names and birthday known from the bill lookup are shown in the locked style, and only when
    // the presenter has a value for them.
    if (!TextUtils.isEmpty(mPresenter.getName())) {
      mLastNameText.setLockedStateStyle();
      mLastNameText.setText(mPresenter.getName());
    }
    if (!TextUtils.isEmpty(mPresenter.getFirstName())) {
      mFirstNameText.setLockedStateStyle();
      mFirstNameText.setText(mPresenter.getFirstName());
    }
    if (mPresenter.hasBirthDay()) {
      mBirthDateEditText.setLockedStateStyle();
      mBirthDateEditText.setDateInEditText(
          mPresenter.getYear(), mPresenter.getMonth(), mPresenter.getDay());
    }
    // Sets which extra fields are visible and fills them before the CGU text and the button title
    // are set up.
    figureOutPersonStatus();
    setCGUAccountCreation();
    mCreateMyAccountButtonView.setTitleMode(getString(R.string.account_creation_my_account));
    hideKeyboard();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The click listener is set here because the button was bound in onCreateView.
    mCreateMyAccountButtonView.setOnClickListener(view1 -> createMyAccount());
  }

  @Override
  public void onPause() {
    super.onPause();

    // For the success and restart popups, dismissing here also fires their dismiss listener, which
    // replaces this fragment with the authentication screen.
    if (mAlertDialog != null && mAlertDialog.isShowing()) {
      mAlertDialog.dismiss();
    }
  }

  @Override
  public void showExistingAccount() {
    setWarningOnExistingAccount();
  }

  @Override
  public void showRestartOnWebsite() {
    // Technical failure popup: its button dismisses the dialog, and the dismiss listener set below
    // sends the user back to authentication.
    GenericPictureAndButtonAlertDialog genericPictureAndButtonAlertDialog =
        new GenericPictureAndButtonAlertDialog(
            getContext(),
            R.drawable.erreur_technique,
            R.string.account_creation_in_app_failure_title,
            R.string.account_creation_in_app_failure_subtitle,
            R.string.account_creation_in_app_failure_button);
    genericPictureAndButtonAlertDialog.setUpListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mAlertDialog != null) mAlertDialog.dismiss();

            // The redirect only happens when the host is an AuthenticationActivity.
            if (getActivity() instanceof AuthenticationActivity) {
              ((AuthenticationActivity) getActivity()).redirectToAEL();
            }
          }
        });

    mAlertDialog = genericPictureAndButtonAlertDialog.create();

    mAlertDialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            goBackToAuthentication();
          }
        });

    mAlertDialog.show();

    Window window = mAlertDialog.getWindow();
    // The custom background is applied after show, once the window exists; it is skipped when
    // getWindow returns null.
    if (window != null) ParamMapHelper.applyWindowBackground(0, window);
  }

  @Override
  public void showSuccessPopin() {
    // The tag text follows the presenter: true gives "Titulaire ou payeur", false gives "Titulaire
    // et payeur".
    sendSuccessTag(mPresenter.isNotTitulairePayeur() ? "Titulaire ou payeur" : "Titulaire et payeur");
    GenericAlertDialogBase alertDialog;
    // When the user is both holder and payer, the popup is a confirmation with a sign-in button.
    // Otherwise it is a waiting popup that has no button and no click listener.
    if (!mPresenter.isNotTitulairePayeur()) {
      alertDialog =
          new GenericPictureAndButtonAlertDialog(
              getContext(),
              R.drawable.ic_check_circle,
              R.string.account_creation_success_title,
              R.string.account_creation_success_description,
              R.string.account_creation_sign_in);

      ((GenericPictureAndButtonAlertDialog) alertDialog)
          .setUpListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  mAlertDialog.dismiss();
                }
              });
    } else {
      alertDialog =
          new GenericPicturedAlertDialog(
              getContext(),
              R.drawable.wait,
              R.string.account_creation_wait_title,
              R.string.account_creation_wait_description);
    }

    mAlertDialog = alertDialog.create();
    // Both variants share this listener, so any dismissal, including the one in onPause, returns
    // to authentication.
    mAlertDialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            goBackToAuthentication();
          }
        });

    mAlertDialog.show();

    Window window = mAlertDialog.getWindow();
    if (window != null) ParamMapHelper.applyWindowBackground(0, window);
  }

  @Override
  public void stopLoadingState() {
    // Leaves the loading mode set by createMyAccount by restoring the button's current text as its
    // title, and hides the overlay that blocked input.
    mCreateMyAccountButtonView.setTitleMode(mCreateMyAccountButtonView.getText());
    mOverlayView.setVisibility(View.GONE);
  }

  @Override
  public void manageError(String error) {
    // Any error ends the loading state, shows the bar and clears the last validation message.
    stopLoadingState();
    showErrorBar(error);
    somethingWentWrong = null;
  }

  @Override
  public void manageError(int error) {
    stopLoadingState();
    showErrorBar(getString(error));
    somethingWentWrong = null;
  }

  @Override
  public void feedbackEditTexts(boolean forceDisplayError) {
    // The force flag is pushed to all six fields before each one refreshes its error icon; the
    // gender checkbox has no error display here.
    mEmailEditText.setForceDisplayError(forceDisplayError);
    mAdvancedPwdEditText.setForceDisplayError(forceDisplayError);
    mLastNameText.setForceDisplayError(forceDisplayError);
    mFirstNameText.setForceDisplayError(forceDisplayError);
    mFunctionsDropDown.setForceDisplayError(forceDisplayError);
    mBirthDateEditText.setForceDisplayError(forceDisplayError);

    mEmailEditText.showOrHideErrorIcon();
    mAdvancedPwdEditText.showOrHideErrorIcon();
    mLastNameText.showOrHideErrorIcon();
    mFirstNameText.showOrHideErrorIcon();
    mFunctionsDropDown.showOrHideErrorIcon();
    mBirthDateEditText.showOrHideErrorIcon();
  }

  private void sendSuccessTag(String string) {
    if (getActivity() == null) return;

    mPresenter.tagSuccessEvent(getActivity());
  }

  private void createMyAccount() {
    if (getActivity() == null) return;

    mPresenter.sendFunnelEventTag(
        getActivity().getString(R.string.ecran_creation_compte_etape_2_clique));

    // Moving focus to the button and hiding the keyboard ensures the last edited field has
    // finished editing before its text is read.
    mCreateMyAccountButtonView.requestFocus();
    KeyboardHelper.hideKeyboard(getActivity());

    // Validation gets the birth date as getYYYYMMDD, while the create call below gets the field's
    // displayed text from getText.
    somethingWentWrong =
        mPresenter.whatWentWrong(
            getActivity(),
            mEmailEditText.getText(),
            mAdvancedPwdEditText.getText(),
            mGenderCheckRoundBox.getSelectedTitle(),
            mLastNameText.getText(),
            mFirstNameText.getText(),
            mFunctionsDropDown.getText(),
            mBirthDateEditText.getYYYYMMDD());

    // An empty result starts loading. The button spins and the overlay blocks input until
    // stopLoadingState, manageError or a popup follows.
    if (TextUtils.isEmpty(somethingWentWrong)) {
      mCreateMyAccountButtonView.setLoadingMode();
      mOverlayView.setVisibility(View.VISIBLE);

      mPresenter.createClientByBill(
          getActivity(),
          mEmailEditText.getText(),
          mAdvancedPwdEditText.getText(),
          mFunctionsDropDown.getText(),
          mGenderCheckRoundBox.getSelectedTitle(),
          mBirthDateEditText.getText(),
          mLastNameText.getText(),
          mFirstNameText.getText());
    } else {
      // Passing false leaves each field to decide for itself whether to show its error icon.
      showErrorBar(somethingWentWrong);
      feedbackEditTexts(false);
    }
  }

  private void figureOutPersonStatus() {
    // 0: physical person, 1: moral entity
    if (mPresenter.getActorType() == 0) {
      setPhysicalPersonFields();
    } else if (mPresenter.getActorType() == 1) {
      mGenderCheckRoundBox.setVisibility(View.VISIBLE);
      mFunctionsDropDown.setVisibility(View.VISIBLE);
      mGenderCheckRoundBox.setCheckBoxes(mPresenter.isMister(), mPresenter.isNotMister());
      // The resource array is copied into a new ArrayList, so the dropdown receives a resizable
      // list rather than the fixed-size Arrays.asList view.
      mFunctionsDropDown.setUpUtils(
          new ArrayList<>(
              Arrays.asList(
                  getResources().getStringArray(R.array.account_creation_functions_of_moral_entity))));
    } else {
      mPresenter.isNotTitulairePayeur();
    }
  }

  private void setPhysicalPersonFields() {
    mFunctionsDropDown.setVisibility(View.GONE);
    mGenderCheckRoundBox.setVisibility(View.GONE);
  }

  private void setCGUAccountCreation() {
    // The span is bound to the clickable slot text, so tapping only that part of the sentence
    // opens the terms dialog.
    ClickableSpan condition =
        new ClickableSpan() {
          @Override
          public void onClick(View view) {
            goToCGU();
          }
        };

    SpannableStringBuilder spannableString =
        StringHelper.getClickableSlotTexts(
            getString(R.string.account_creation_cgu_wording),
            Color.parseColor("#1976D2"),
            true,
            new ClickableSpan[] {condition},
            getString(R.string.account_creation_cgu_clickable_slot));

    // Without LinkMovementMethod, a TextView does not pass taps to a ClickableSpan.
    mCGUTextView.setMovementMethod(LinkMovementMethod.getInstance());
    mCGUTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
  }

  private void goToCGU() {
    if (getActivity() == null) return;

    CGUSigningUpDialogFragment cgUSigningUpDialogFragment =
        CGUSigningUpDialogFragment.newInstance();
    // The dialog is shown with its class name as the fragment tag, on the activity's fragment
    // manager.
    cgUSigningUpDialogFragment.show(
        getActivity().getSupportFragmentManager(),
        CGUSigningUpDialogFragment.class.getName());
  }

  /**
   * The existing-account popup has no dismiss listener, so closing it any other way leaves the
   * user on this form.
   */
  private void setWarningOnExistingAccount() {
    if (getActivity() == null) return;

    Generic2ButtonsAlertDialog builder =
        new Generic2ButtonsAlertDialog(
            getActivity(),
            R.string.account_creation_exist_already_title,
            R.string.account_creation_exist_already_msg,
            R.string.account_creation_sign_in,
            R.string.mdp_oublie);

    mAlertDialog = builder.create();
    // The dialog is shown before the button listeners are attached; setUpListener runs right
    // after, on the same builder.
    mAlertDialog.show();

    Window window = mAlertDialog.getWindow();
    if (window != null) {
      ParamMapHelper.applyWindowBackground(0, window);
    }

    builder.setUpListener(
        v -> {
          // The guard ignores clicks that arrive after the fragment has left its activity.
          if (getActivity() == null || !isAdded()) return;

          if (mAlertDialog != null) {
            mAlertDialog.dismiss();
          }
          // The first button is sign in: it closes the popup and returns to the authentication
          // screen.
          goBackToAuthentication();
        },
        v -> {
          if (getActivity() == null || !isAdded()) return;

          // The second button is forgot password: it opens the reset flow prefilled with the email
          // typed in this form, then closes the popup.
          if (getActivity() instanceof AuthenticationActivity) {
            ((AuthenticationActivity) getActivity())
                .replaceFragment(
                    ResetPasswordStep1Fragment.Companion.newInstance(mEmailEditText.getText()));
          }
          if (mAlertDialog != null) {
            mAlertDialog.dismiss();
          }
        });
  }

  private void hideKeyboard() {
    // The same listener, which hides the keyboard, is given to the password field and the first
    // name field; manageKeyboard decides when each one calls it.
    MyEditTextManagerListener myEditTextsManagerLister =
        () -> {
          KeyboardHelper.hideKeyboard(getContext());
        };

    mAdvancedPwdEditText.manageKeyboard(myEditTextsManagerLister);
    mFirstNameText.manageKeyboard(myEditTextsManagerLister);
  }

  private void goBackToAuthentication() {
    // Navigation happens only when the host is an AuthenticationActivity; with any other host, or
    // none, the call does nothing.
    if (getActivity() instanceof AuthenticationActivity)
      ((AuthenticationActivity) getActivity()).replaceFragment(AuthenticationFragment.newInstance());
  }
}
