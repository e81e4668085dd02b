/*
 * Shows a remote version message as a dialog that cannot be cancelled. The response travels in the
 * fragment arguments, so it survives recreation. onCreate records it as shown, and onCreateDialog
 * picks the buttons from its numeric type. The update button opens the store page of this package,
 * and closing buttons report back to an AbstractActivity host through onClose.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.manager.RemoteUpdateMessageManager;
import com.zalvonex.dometcorse.models.VersionWsResponse;

/**
 * Remote update message. Its buttons follow the update type: mandatory offers only the update,
 * optional the update or later, an alert only OK, and unavailability only quitting. Closing it
 * lets the host go on through onDialogValidateCLicked.
 */
public class UpdateDialogFragment extends DialogFragment {

    public static final String TAG = UpdateDialogFragment.class.getName();

    /**
     * Argument key of the serialized VersionWsResponse set by newInstance.
     */
    private static final String ARGS_RESPONSE = "update_response";

    /**
     * The package name of the running app is appended in openStore.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static UpdateDialogFragment newInstance(VersionWsResponse response) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_RESPONSE, response);
        fragment.setArguments(args);
        return fragment;
    }

    private VersionWsResponse getResponse() {
        // Null when the fragment was created without newInstance arguments.
        return getArguments() == null ? null : (VersionWsResponse) getArguments().getSerializable(ARGS_RESPONSE);
    }

    /**
     * A type that is not a number is shown as an alert.
     */
    private int getUpdateType(VersionWsResponse response) {
        // A null response also falls back to the alert type, which shows one OK button.
        if (response == null || !StringHelper.doesMatchNumberFormat(response.getUpdateType())) {
            return RemoteUpdateMessageManager.ALERT_MSG_TYPE;
        }
        // The value is trimmed before parsing, so " 2 " gives 2.
        return Integer.parseInt(response.getUpdateType().trim());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the buttons close the dialog.
        setCancelable(false);
        // Stored when first shown, so the same update id is not announced again.
        if (savedInstanceState == null && getActivity() != null && getResponse() != null) {
            SharedPreferencesHelper.markDownThisUpdateMessage(getActivity(), getResponse());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        VersionWsResponse response = getResponse();
        // With no response the message is empty, so only the buttons show.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(response == null ? "" : response.getUpdateMessage());

        switch (getUpdateType(response)) {
            case RemoteUpdateMessageManager.MANDATORY_TYPE:
                // The null listener is replaced once the dialog shows. A listener given to the
                // builder would close the dialog after the click, but one set on the button itself
                // does not. The button exists only once the dialog is shown, hence the show
                // listener.
                builder.setPositiveButton(R.string.update_dialog_update_button, null);
                final AlertDialog mandatoryDialog = builder.create();
                // The store opens and the dialog stays: the app is not usable before the update.
                mandatoryDialog.setOnShowListener(dialog -> mandatoryDialog
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(v -> openStore()));
                return mandatoryDialog;
            // Both buttons end in onClose; update also opens the store first.
            case RemoteUpdateMessageManager.OPTIONAL_TYPE:
                builder.setPositiveButton(R.string.update_dialog_update_button, (dialog, which) -> {
                    openStore();
                    onClose();
                });
                builder.setNegativeButton(R.string.update_dialog_later_button, (dialog, which) -> onClose());
                break;
            case RemoteUpdateMessageManager.UNAVAILABLE:
                // finishAffinity closes this activity and the ones below it in the task; onClose
                // is never called, so the host does not go on.
                builder.setPositiveButton(R.string.update_dialog_quit_button, (dialog, which) -> {
                    if (getActivity() != null) {
                        getActivity().finishAffinity();
                    }
                });
                break;
            // Covers the alert type and any number not matched above.
            default:
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onClose());
                break;
        }
        return builder.create();
    }

    private void openStore() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // ACTION_VIEW on the web store address; the system picks which app opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + activity.getPackageName())));
    }

    /**
     * Hosts that are not an AbstractActivity get no callback, so nothing goes on after the dialog
     * closes.
     */
    private void onClose() {
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).onDialogValidateCLicked();
        }
    }
}
