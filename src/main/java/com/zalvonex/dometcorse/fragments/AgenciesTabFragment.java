/*
 * Hosts a list and a map of agencies as child fragments, switched by a floating button, and keeps
 * the full agency list from a web request together with the current filter. onActivityCreated
 * loads the saved filter, starts the request through the host AbstractActivity and, on first
 * creation, adds the list child. The response listener stores the agencies and pushes the filtered
 * list to the list child. getMyAgencies applies the filter for both children, setFilter saves a
 * new filter and refreshes both, and showFilterDialog offers the distinct filter values found in
 * the agencies. The button and containers are found in onCreateView, which must run before
 * onActivityCreated and onViewCreated use them.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.models.Agence;
import com.zalvonex.dometcorse.models.ContactAgencesWsResponse;
import com.zalvonex.dometcorse.models.Filter;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import shared.util.params.maps.ParamMapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgenciesTabFragment extends AbstractFragment {
    private View listFrag, mapFrag;
    private FloatingActionButton mAgenciesFab;
    /**
     * Full unfiltered list, replaced on a successful response; it starts empty so filtering works
     * before any data arrives.
     */
    private List<Agence> myAgencies = new ArrayList<>();
    /**
     * Null means no filtering; otherwise agencies are matched against its value ignoring case.
     */
    private Filter filter;
    private AgenciesListFragment agenciesListFragment;
    private AgenciesMapFragment agenciesMapFragment;
    /**
     * Tracks which child is showing so the button knows which way to switch.
     */
    private boolean mapIsVisible;
    /**
     * Argument flag set by newInstance and cleared after the list child is first added, so later
     * activity creation takes the other branch instead of adding the list again.
     */
    private static String FROM_NEW_INSTANCE = "new.instance";

    public static AgenciesTabFragment newInstance() {
        AgenciesTabFragment fragment = new AgenciesTabFragment();
        Bundle args = new Bundle();
        args.putBoolean(FROM_NEW_INSTANCE, true);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadAgencies(List<Agence> agencies) {
        if (agenciesListFragment != null)
            agenciesListFragment.doFilter(agencies);
    }

    private void hideProgressBar() {
        if (agenciesListFragment != null)
            agenciesListFragment.hideProgress();
    }

    /**
     * The listener's callbacks run with the fragment possibly detached, so each one checks the
     * activity before touching views or resources.
     */
    private JsonResponseListener<ContactAgencesWsResponse> getContactsAgencesListener() {
        return new JsonResponseListener<ContactAgencesWsResponse>(
                (AbstractActivity) getActivity()) {
            @Override
            protected void onError(VolleyError error, final Request request) {

                hideProgressDialog();
                if (getActivity() != null) {
                    hideProgressBar();
                    // Passing null makes the list child show its empty text if it had nothing
                    // before; a list already shown stays visible.
                    loadAgencies(null);
                    ((AbstractActivity) getActivity()).showDialog(WSErrorHelper
                            .getErrorMessageFromVolleyError(getActivity(), error));
                }
            }

            @Override
            public void onResponseHTTP(Request request,
                                       ContactAgencesWsResponse response, Map<String, String> headerMap) {

                if (isAdded() && getActivity() != null) {

                    if (response == null) {
                        ((AbstractActivity) getActivity()).showDialog(getResources()
                                .getString(R.string.generic_error));
                    } else {
                        String code = response.getCode();
                        // A response succeeds when its code is empty or parses to 0, for example
                        // "" or "0"; a code such as "12" shows the response message or the generic
                        // error. A code that is not a number makes Integer.parseInt throw.
                        if (StringHelper.isEmpty(code)
                                || Integer.parseInt(code) == 0) {
                            // Both agencies and contacts must be present, although only the
                            // agencies are kept here.
                            if (response.getAgencies() != null && response.getContacts() != null) {
                                myAgencies = response.getAgencies();

                                // The list child gets the filtered view of the new data, not the
                                // full list.
                                loadAgencies(getMyAgencies());
                            } else
                                ((AbstractActivity) getActivity())
                                        .showDialog(response.getMessage() == null ? getResources()
                                                .getString(R.string.generic_error) : response
                                                .getMessage());

                        } else
                            ((AbstractActivity) getActivity())
                                    .showDialog(response.getMessage() == null ? getResources()
                                            .getString(R.string.generic_error) : response
                                            .getMessage());

                    }
                    // Reached on every branch once the fragment is added, so the dialog and the
                    // list child's progress bar are hidden after errors too.
                    hideProgressDialog();
                    hideProgressBar();
                }
            }
        };
    }

    /**
     * Groups agencies by their filter string and keeps one Filter for each distinct value. The one
     * whose value matches the current filter, ignoring case, is marked selected, and the result is
     * sorted. For example, agencies with filters "B", "A", "B" and a current filter "b" give [A,
     * B] with B selected. Grouping is case-sensitive, so "Nord" and "nord" become two entries and
     * both are marked selected. The loop reads this.filter's value, so a current filter must be
     * set once any agency has a filter.
     */
    private ArrayList<Filter> getFilter() {

        Map<String, List<Filter>> array = new HashMap<>();
        for (int i = 0; i < myAgencies.size(); i++) {
            Agence agence = myAgencies.get(i);
            if (agence != null && !StringHelper.isEmpty(agence.getFilter())) {
                if (array.get(agence.getFilter()) == null)
                    array.put(agence.getFilter(), new ArrayList<Filter>());
                Filter filter = new Filter();
                filter.setValue(agence.getFilter());
                List<Filter> temp = array.get(agence.getFilter());
                if (temp != null)
                    temp.add(filter);
            }
        }
        ArrayList<Filter> filters = new ArrayList<Filter>();
        List<Filter> temp;
        for (Map.Entry<String, List<Filter>> entry : array.entrySet()) {
            temp = array.get(entry.getKey());
            if (temp != null && !temp.isEmpty()) {
                Filter filter = temp.get(0);
                if (filter.getValue().equalsIgnoreCase(this.filter.getValue()))
                    filter.setSelected(true);
                else
                    filter.setSelected(false);
                filters.add(filter);
            }
        }


        // String.compareTo orders by character code, so uppercase values sort before lowercase
        // ones.
        Collections.sort(filters, new Comparator<Filter>() {
            public int compare(Filter f1, Filter f2) {
                return f1.getValue().compareTo(f2.getValue());
            }
        });
        return filters;
    }

    /**
     * The map child rebuilds its markers from getMyAgencies itself, while the list child receives
     * the list passed in.
     */
    public void doFilter(List<Agence> agencies) {
        if (agenciesMapFragment != null)
            agenciesMapFragment.loadMapData();

        loadAgencies(agencies);
    }

    /**
     * Returns a new list each time, so callers never hold the stored list. With no filter it
     * copies all agencies. Otherwise it keeps those whose filter matches ignoring case, and if
     * none match it falls back to all of them. For example, with filters "nord" and "Sud", a
     * filter "Nord" keeps the first one and a filter "Est" keeps both.
     */
    public List<Agence> getMyAgencies() {

        List<Agence> agencies = new ArrayList<>();
        if (filter == null) {
            agencies.addAll(myAgencies);
        } else {
            boolean added = false;
            for (Agence a : myAgencies) {
                if (a != null && a.getFilter() != null && a.getFilter().equalsIgnoreCase(filter.getValue())) {
                    agencies.add(a);
                    added = true;
                }
            }
            if (!added) {
                agencies.clear();
                agencies.addAll(myAgencies);
            }

        }

        return agencies;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore, the list child already exists and is looked up by its tag.
        if (savedInstanceState != null)
            agenciesListFragment = (AgenciesListFragment) getChildFragmentManager()
                    .findFragmentByTag(AgenciesListFragment.class.getName());
        // The saved filter is read before the request starts, so the response is filtered with it.
        if (getActivity() instanceof AbstractActivity) {
            filter = SharedPreferencesHelper.getFilter(getActivity());
            ((AbstractActivity) getActivity())
                    .getContactsAgences(getContactsAgencesListener());
        }
        // A new instance adds the list child under its class name as the tag, the same tag used
        // for lookup on restore. Any other creation only switches the display back to the list.
        if (getArguments() != null && getArguments().getBoolean(FROM_NEW_INSTANCE)) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            agenciesListFragment = AgenciesListFragment.newInstance();
            ft.replace(R.id.listfrag, agenciesListFragment, AgenciesListFragment.class.getName());
            ft.commit();
            getArguments().putBoolean(FROM_NEW_INSTANCE, false);
        } else {
            hideMapAndDisplayList();
        }

        // Without Play services the map cannot be shown, so the button that opens it is hidden.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            mAgenciesFab.setVisibility(View.GONE);

        } else {
            mAgenciesFab.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_agences;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            mAgenciesFab = (FloatingActionButton) rootView.findViewById(R.id.agencesfab);
            mapFrag = (View) rootView.findViewById(R.id.mapfrag);
            listFrag = (View) rootView.findViewById(R.id.listfrag);

        }
        return rootView;
    }

    @Override
    public void manageMenuIcon() {
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).manageMenuFilter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_trouvez_une_agence));

        } else if (getActivity() instanceof ContactsAgencesActivity) {
            getActivity().setTitle(getResources().getString(R.string.drawer_trouvez_une_agence));
        }
        sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_our_agencies));
    }

    /**
     * The alpha animations start but the visibility changes at once, so the hidden container
     * disappears immediately.
     */
    private void hideMapAndDisplayList() {
        mAgenciesFab.setImageResource(R.drawable.ico_plan);
        mapFrag.animate().alpha(0f).setDuration(800);
        listFrag.animate().alpha(1f).setDuration(800);
        mapFrag.setVisibility(View.GONE);
        listFrag.setVisibility(View.VISIBLE);
        mapIsVisible = false;
    }


    /**
     * Mirror of hideMapAndDisplayList: the icon changes to the list icon and the map container
     * becomes visible.
     */
    private void hideListAndDisplayMap() {
        mAgenciesFab.setImageResource(R.drawable.ic_menu_black);
        mapFrag.animate().alpha(1f).setDuration(800);
        listFrag.animate().alpha(0f).setDuration(800);
        mapIsVisible = true;
        mapFrag.setVisibility(View.VISIBLE);
        listFrag.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map child is created on first use and put back into its container each time the map
        // is shown. A second press while the map is visible only switches the display back to the
        // list.
        mAgenciesFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agenciesMapFragment == null || !mapIsVisible) {
                    if (agenciesMapFragment == null)
                        agenciesMapFragment = AgenciesMapFragment.newInstance();
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                    ft.replace(R.id.mapfrag, agenciesMapFragment, AgenciesMapFragment.class.getName());
                    ft.commit();

                    hideListAndDisplayMap();
                } else {
                    hideMapAndDisplayList();
                }


            }
        });
    }

    /**
     * Logs an "ecran_affiche" analytics event with the screen name under the "nom_ecran" key.
     */
    public void sendScreenNameTag(String screenNameValue) {
        HashMap params = ParamMapHelper.createMap("nom_ecran", screenNameValue);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", params);
    }

    /**
     * The filter is saved before refreshing, so it is reloaded by onActivityCreated next time.
     */
    public void setFilter(Filter filter) {
        this.filter = filter;
        SharedPreferencesHelper.saveFilter(getActivity(), filter);
        doFilter(getMyAgencies());
    }

    /**
     * When no agency has a filter value, a toast is shown instead of the dialog; the dialog
     * receives a freshly built list of filters.
     */
    public void showFilterDialog() {
        if (getActivity() == null)
            return;
        List<Filter> filters = getFilter();

        if (filters.isEmpty())
            Toast.makeText(getActivity(),
                    R.string.contacts_no_filter_availble,
                    Toast.LENGTH_SHORT).show();
        else
            FilterDialogFragment.newInstance(getFilter())
                    .show(getActivity().getSupportFragmentManager(),
                            FilterDialogFragment.class.getName());

    }

}
