/*
 * Shows a progress dialog with an optional message passed through fragment arguments. newInstance
 * stores the message, and onCreateView removes the dialog's title and background, then shows or
 * hides the text.
 */
package com.zalvonex.dometcorse.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalvonex.dometcorse.R;

public class ProgressDialogFragment extends DialogFragment {
    /* KEYS */
    private static final String KEY_DIALOG_MESSAGE = "key_dialog_message";

    /**
     * A fresh fragment has no arguments, so a new Bundle is created; a null message is stored as
     * it is, and it later hides the text.
     */
    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();

        Bundle arguments = progressDialogFragment.getArguments();
        if(arguments == null){
            arguments = new Bundle();
        }
        arguments.putString(KEY_DIALOG_MESSAGE, message);

        progressDialogFragment.setArguments(arguments);

        return progressDialogFragment;
    }


    /**
     * View Initialisation
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container);

        //Removing default dialog title and background
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Precondition: the fragment was built through newInstance, which guarantees the arguments
        // bundle read here.
        String message = getArguments().getString(KEY_DIALOG_MESSAGE);
        //Setting the message received as parameter
        if(message != null){
            ((TextView) view.findViewById(R.id.message)).setText(message);
        } else{
            //Without a message, hide the message view and make the container background transparent
            view.findViewById(R.id.message).setVisibility(View.GONE);
            // With no message, the container's background also goes transparent, so only the
            // remaining layout content shows.
            view.findViewById(R.id.ll).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        return view;
    }
}
