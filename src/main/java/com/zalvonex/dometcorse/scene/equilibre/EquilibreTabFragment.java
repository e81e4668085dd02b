/*
 * Abstract base for the Equilibre tabs. It switches visibility among the progress, content and
 * error containers found in onViewCreated, and fills an EquilibreErrorView for each error case. It
 * also wires a profile button that sends START_USER_PROFILE_EVENT as a local broadcast;
 * EquilibreFragment answers it by selecting the profile tab. Subclasses must run
 * super.onViewCreated before any show method, and bindProfileButton before
 * updateProfileButtonTexts.
 */
package com.zalvonex.dometcorse.scene.equilibre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.models.Status;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class EquilibreTabFragment extends BaseFragment {
    /**
     * Action of the local broadcast. It must match the IntentFilter that EquilibreFragment
     * registers in onResume.
     */
    public static final String START_USER_PROFILE_EVENT = "com.zalvonex.dometcorse.scene.equilibre.START_USER_PROFILE_EVENT";

    private View mProgressContainer;
    private View mContentContainer;
    private EquilibreErrorView mErrorContainer;
    protected View profileButton;
    private TextView mProfileButtonTitle;
    private TextView mProfileButtonDescription;

    /**
     * Icon for this tab's header, read in list order by EquilibreFragment.
     */
    public abstract int tabResIcon();

    protected void bindProfileButton(View view) {
        mProfileButtonTitle = view.findViewById(R.id.equilibre_profile_button_title);
        mProfileButtonDescription = view.findViewById(R.id.equilibre_profile_button_description);
        profileButton = view.findViewById(R.id.equilibre_profile_button);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(START_USER_PROFILE_EVENT));
            }
        });
    }

    /**
     * Only code "616" gets the waiting-state error. Every other code, or a null status, gets the
     * technical error, with an empty text when the status is null.
     */
    protected void showErrorFromStatus(Status status) {
        boolean handled = false;
        if (status != null) {
            switch (status.getCode()) {
                case "616":
                    mErrorContainer.setErrorIcon(R.drawable.wait);
                    mErrorContainer.setErrorTitle(getString(R.string.error_equilibre_not_available_title));
                    mErrorContainer.setErrorText(status.getMessage());
                    showErrorContainer();
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        if (!handled) {
            mErrorContainer.setErrorIcon(R.drawable.erreur_technique);
            mErrorContainer.setErrorTitle(getString(R.string.error_technical_title));
            mErrorContainer.setErrorText(status != null ? status.getMessage() : "");
            showErrorContainer();
        }
    }

    /**
     * Below 100 the button asks the user to complete the profile; at 100 or more it asks for an
     * update. Example: 80 gives the complete texts, 100 gives the update texts.
     */
    protected void updateProfileButtonTexts(int responsesCompletion) {
        if (responsesCompletion < 100) {
            mProfileButtonTitle.setText(R.string.equilibre_profile_complete_title);
            mProfileButtonDescription.setText(R.string.equilibre_profile_complete_text);
        } else {
            mProfileButtonTitle.setText(R.string.equilibre_profile_update_title);
            mProfileButtonDescription.setText(R.string.equilibre_profile_update_text);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressContainer = view.findViewById(R.id.progress);
        mContentContainer = view.findViewById(R.id.content);
        mErrorContainer = view.findViewById(R.id.error_container);
    }

    protected void showContent() {
        mContentContainer.setVisibility(View.VISIBLE);
        mProgressContainer.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.GONE);
    }

    protected void showErrorContainer() {
        // In the error and progress states the content becomes INVISIBLE rather than GONE, so it
        // keeps its place in the layout.
        mContentContainer.setVisibility(View.INVISIBLE);
        mProgressContainer.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility is not reset by the other error methods, so this button stays shown until
     * hideErrorButton is called.
     */
    protected void showFillRateError(View.OnClickListener listener) {
        mErrorContainer.setErrorIcon(R.drawable.completer2);
        mErrorContainer.setErrorTitle(getString(R.string.error_fillrate_title));
        mErrorContainer.setErrorText(getString(R.string.error_fillrate_message));
        mErrorContainer.setErrorButton(getString(R.string.error_fillrate_button), listener);
        showErrorContainer();
    }

    protected void showTechnicalError() {
        mErrorContainer.setErrorIcon(R.drawable.erreur_technique);
        mErrorContainer.setErrorTitle(getString(R.string.error_technical_title));
        mErrorContainer.setErrorText(getString(R.string.error_internal_message));
        showErrorContainer();
    }

    /**
     * A null str hides the button and shows a single text. Otherwise the first text, the display
     * button and a second text formatted with str are shown. The null branch does not hide a
     * second text set earlier.
     */
    protected void showNoConsumptionDataError(View.OnClickListener listener, String str) {
        mErrorContainer.setErrorIcon(R.drawable.ic_close);
        mErrorContainer.setErrorTitle(getString(R.string.error_technical_title));
        if (str == null) {
            mErrorContainer.hideErrorButton();
            mErrorContainer.setErrorText(getString(R.string.error_no_consumption_data_description_3));
        } else {
            mErrorContainer.setErrorText(getString(R.string.error_no_consumption_data_description_1));
            mErrorContainer.setErrorButton(getString(R.string.display), listener);
            mErrorContainer.setErrorText2(getString(R.string.error_no_consumption_data_description_2,str));
        }
        showErrorContainer();
    }

    protected void showProgress() {
        mContentContainer.setVisibility(View.INVISIBLE);
        mProgressContainer.setVisibility(View.VISIBLE);
        mErrorContainer.setVisibility(View.GONE);
    }

}
