/*
 * Shows the fixed meter reading help layout and puts its title in the drawer toolbar on each
 * resume.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;

/**
 * Help of the meter reading: where the meter is and which figures to enter.
 */
public class StatementHelpFragment extends BaseFragment {

    public static StatementHelpFragment newInstance() {
        return new StatementHelpFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statement_help;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a DrawerActivity host gets the title; other hosts keep theirs.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.statement_help_title));
        }
    }
}
