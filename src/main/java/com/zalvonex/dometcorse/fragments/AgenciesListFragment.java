/*
 * Shows agencies in a vertical RecyclerView, or a "no agency" text when there is nothing to show,
 * with a tinted progress bar that stays until the caller hides it. onCreateView looks up the three
 * views and sets up the list, so doFilter and hideProgress must only be called after it has run.
 * AgenciesTabFragment is the caller that pushes the filtered list here and hides the progress once
 * its web request finishes.
 */
package com.zalvonex.dometcorse.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.adapters.AgenceTabAdapter;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.models.Agence;
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger;
import com.zalvonex.dometcorse.ui.views.GrayDividerItemDecoration;

import java.util.List;

public class AgenciesListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private ProgressBar progress;
    /**
     * Last list passed to doFilter; once it holds items, later calls never switch back to the
     * empty text.
     */
    private List<Agence> myAgencies;

    public static AgenciesListFragment newInstance() {
        return new AgenciesListFragment();
    }

    /**
     * The empty text is shown only when both the previous list and the new one are null or empty.
     * If the list held items before, an empty or null new value still takes the visible path and
     * gets a new adapter. For example, with 3 agencies shown and an empty list passed, the list
     * stays visible with an adapter over the empty list.
     */
    public void doFilter(List<Agence> agencies) {
        if (myAgencies == null || myAgencies.isEmpty()) {
            if (agencies == null || agencies.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                return;
            }
        }
        mTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        myAgencies = agencies;
        mRecyclerView.setAdapter(new AgenceTabAdapter(agencies));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The null check covers calls that arrive before onCreateView has found the progress bar.
     */
    public void hideProgress() {
        if (progress != null)
            progress.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_list_agences;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.tab_agences_recycler_view);
            mTextView = (TextView) rootView.findViewById(R.id.no_agency);
            progress = (ProgressBar) rootView.findViewById(R.id.progress);
            // Tints the indeterminate spinner with the primary color; the SRC_IN mode keeps the
            // drawable's shape and replaces its color.
            progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.PrimaryColor), PorterDuff.Mode.SRC_IN);

            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(llm);
            // The divider needs a context; without an activity it is skipped and a context-null
            // event is logged instead.
            if (getActivity() != null)
                mRecyclerView.addItemDecoration(new GrayDividerItemDecoration(getActivity()));
            else
                CrashesLogger.Companion.sendContextNullEvent();
        }

        return rootView;
    }
}
