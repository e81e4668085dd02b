/*
 * Lists the electrical safety pages in a vertical list, taking them from the host
 * AbstractActivity. On each resume it puts the section title in the toolbar of whichever of the
 * two host types holds it.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.SinglePanActivity;
import com.zalvonex.dometcorse.adapters.SecurityAdapter;
import com.zalvonex.dometcorse.base.BaseFragment;

/**
 * Electrical safety pages listed from the security.json asset; a tap opens the page.
 */
public class SecurityFragment extends BaseFragment {

    public static SecurityFragment newInstance() {
        return new SecurityFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_security;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list is built in onCreateView, so it is rebuilt each time the view is created again.
        RecyclerView recyclerView = view.findViewById(R.id.security_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter routes taps through its host, so it gets the activity as context.
        if (getActivity() instanceof AbstractActivity) {
            // With a host that is not an AbstractActivity no adapter is set and the list stays
            // empty.
            recyclerView.setAdapter(new SecurityAdapter(getActivity(), ((AbstractActivity) getActivity()).getSecurities()));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getString(R.string.drawer_securite_electrique);
        // Each host type has its own title method: the drawer's shared toolbar or
        // SinglePanActivity's setTtitle.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(title);
        } else if (getActivity() instanceof SinglePanActivity) {
            ((SinglePanActivity) getActivity()).setTtitle(title);
        }
    }
}
