/*
 * Shows the filter values as a single-choice list in an alert dialog and hands the tapped filter
 * to the host activity. The filters arrive as a Parcelable list in the arguments. onCreate reads
 * them, and onCreateDialog builds the options and preselects one.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.models.Filter;

import java.util.ArrayList;

/**
 * Custom dialog to display filters to allow user to select.
 */
public class FilterDialogFragment extends DialogFragment {
    // filters extra
    private static final String ARGS_FILTERS = "Filters";
    // filters list
    private ArrayList<Filter> filters;

    /**
     * Instantiate a filter dialog fragment.
     *
     * @param listFilters listFilters
     * @return a filter dialog fragment.
     */
    public static FilterDialogFragment newInstance(ArrayList<Filter> listFilters) {
        FilterDialogFragment fragment = new FilterDialogFragment();
        Bundle args = new Bundle();
        // Passed as a Parcelable list in the arguments so the filters survive recreation of the
        // dialog.
        args.putParcelableArrayList(ARGS_FILTERS, listFilters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filters = getArguments().getParcelableArrayList(ARGS_FILTERS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults to the first item when no filter is marked selected.
        int selection = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // With null filters the dialog has no items, so there is nothing to pick.
        if (filters != null) {
            String[] options = new String[filters.size()];

            for (int i = 0; i < filters.size(); i++) {
                Filter filter = filters.get(i);
                // If several filters are selected, the last one wins; for [A, B selected, C
                // selected] index 2 (C) is preselected.
                if (filter.isSelected()) {
                    selection = i;
                }
                // Option indexes match filter indexes, and onClick relies on this to map the
                // tapped position back to its filter.
                options[i] = filter.getValue();
            }

            builder.setSingleChoiceItems(options, selection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // One tap both picks and closes; hosts other than these two activities only
                    // see the dialog dismissed.
                    if (getActivity() instanceof DrawerActivity) {
                        ((DrawerActivity) getActivity()).notifyFragmentFromTerritoirePicker(filters.get(which));
                    } else if (getActivity() instanceof ContactsAgencesActivity) {
                        ((ContactsAgencesActivity) getActivity()).notifyFragmentFromTerritoirePicker(filters.get(which));
                    }
                    dismiss();
                }
            });
        }
        return builder.create();
    }
}
