package com.zalvonex.dometcorse.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Message dialog with a single OK button that closes it.
 */
public class SimpleDialogFragment extends DialogFragment {

    public static final String TAG = SimpleDialogFragment.class.getName();

    private static final String ARGS_MESSAGE = "message";

    /**
     * Puts the message in the given fragment's arguments and returns that fragment.
     */
    public static SimpleDialogFragment newInstance(SimpleDialogFragment fragment, String message) {
        Bundle args = new Bundle();
        args.putString(ARGS_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments() != null ? getArguments().getString(ARGS_MESSAGE) : null;
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
