/*
 * Alert dialog telling the user a request was not handled, with a single positive button. When the
 * host is a DrawerActivity, the button opens the contacts screen; on any other host the click only
 * closes the dialog, which AlertDialog does for its buttons.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;

public class ContacterConseillerPopupDialogFragment extends DialogFragment {

    public static ContacterConseillerPopupDialogFragment newInstance() {
        ContacterConseillerPopupDialogFragment fragment = new ContacterConseillerPopupDialogFragment();

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No negative button is set, so the dialog is closed either through the single button or
        // by cancelling it.
        builder.setMessage(R.string.demande_non_traite)
                .setPositiveButton("Contacter mon conseiller Voltaris", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (getActivity() != null && getActivity() instanceof DrawerActivity) {
                            ((DrawerActivity) getActivity()).showContactsFragment();
                        }
                    }
                });


        return builder.create();
    }

}
