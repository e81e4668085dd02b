/*
 * Loads the planned works once the host activity exists and shows them in a list. The request goes
 * through the host AbstractActivity, which calls back the listener built here. A success refills
 * the shared works list and refreshes the adapter; an error code or failure shows a dialog through
 * the host. A progress dialog covers the wait and is hidden in both callbacks.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.SinglePanActivity;
import com.zalvonex.dometcorse.adapters.WorksAdapter;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.models.InfostravauxWsResponse;
import com.zalvonex.dometcorse.models.Travaux;
import com.zalvonex.dometcorse.request.JsonResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Planned works of the selected territory, loaded from the works information request.
 */
public class WorksFragment extends BaseFragment {

    /**
     * Works to show; an entry that is not a Travaux makes the adapter show its empty row.
     */
    private final List<Object> mWorks = new ArrayList<>();
    /**
     * Created in onCreateView around mWorks itself, so changes to that list show after
     * notifyDataSetChanged.
     */
    private WorksAdapter mAdapter;

    public static WorksFragment newInstance() {
        return new WorksFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_works;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.works_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new WorksAdapter(getActivity(), mWorks);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run from onActivityCreated, once the host exists; with another host type nothing is
        // requested and the list stays empty.
        if (getActivity() instanceof AbstractActivity) {
            showProgressDialog();
            ((AbstractActivity) getActivity()).getInfostravaux(getInfostravauxListener());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getString(R.string.drawer_travaux);
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(title);
        } else if (getActivity() instanceof SinglePanActivity) {
            ((SinglePanActivity) getActivity()).setTtitle(title);
        }
    }

    private JsonResponseListener<InfostravauxWsResponse> getInfostravauxListener() {
        // The listener gets the host activity, and its callbacks may run after this fragment has
        // left the screen.
        return new JsonResponseListener<InfostravauxWsResponse>((AbstractActivity) getActivity()) {
            @Override
            public void onResponseHTTP(Request request, InfostravauxWsResponse response, Map<String, String> headers) {
                hideProgressDialog();
                // The progress dialog is hidden first; after that a detached fragment stops here,
                // since getString and the host are no longer available.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (response == null) {
                    activity.showDialog(getString(R.string.generic_error));
                } else if (StringHelper.isEmpty(response.getCode()) || Integer.parseInt(response.getCode()) == 0) {
                    // Cleared first, so a second load replaces the list instead of appending to
                    // it.
                    mWorks.clear();
                    // Each level of the response may be missing; a missing level just leaves no
                    // works.
                    if (response.getInfostravaux() != null && response.getInfostravaux().getListeInfos() != null
                            && response.getInfostravaux().getListeInfos().getTravaux() != null) {
                        List<Travaux> travaux = response.getInfostravaux().getListeInfos().getTravaux();
                        mWorks.addAll(travaux);
                    }
                    if (mWorks.isEmpty()) {
                        // The placeholder is added only when nothing was loaded.
                        mWorks.add(new Object());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The generic error replaces a missing server message.
                    activity.showDialog(response.getMessage() == null ? getString(R.string.generic_error) : response.getMessage());
                }
            }

            @Override
            protected void onError(VolleyError error, Request request) {
                // On failure the progress dialog is hidden and the Volley error is turned into a
                // message by the helper.
                hideProgressDialog();
                if (getActivity() != null) {
                    ((AbstractActivity) getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(getActivity(), error));
                }
            }
        };
    }
}
