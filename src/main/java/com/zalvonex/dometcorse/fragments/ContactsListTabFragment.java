/*
 * Shows the contacts list in a RecyclerView. The list is fetched once through the host activity's
 * contacts-and-agencies request and narrowed by a filter value kept in shared preferences.
 * onActivityCreated restores the saved filter and starts the request. The response listener stores
 * the contacts and builds the adapter from getMyContact(), which applies the filter. Later,
 * setFilter saves a new choice and pushes the re-filtered list into that same adapter, while
 * showFilterDialog builds its options from the distinct filter values of the loaded contacts.
 * myContact and filter are the state both paths read.
 */
package com.zalvonex.dometcorse.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.adapters.ContactTabAdapter;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.models.Contact;
import com.zalvonex.dometcorse.models.ContactAgencesWsResponse;
import com.zalvonex.dometcorse.models.Filter;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.ui.views.GrayDividerItemDecoration;

import common.util.collections.maps.ParamMapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * A simple {@link Fragment} subclass.
 * Use the {@link ContactsListTabFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactsListTabFragment extends AbstractFragment{

    private RecyclerView mRecyclerView;
    /**
     * Every contact from the last successful response, unfiltered; on success it is replaced by
     * the response's own list object.
     */
    private List<Contact> myContact = new ArrayList<>();
    /**
     * Created only when a successful response arrives; doFilter later writes into its data list.
     */
    private ContactTabAdapter mAdapter;

    /**
     * Current filter choice, restored from preferences in onActivityCreated and replaced by
     * setFilter; null means every contact is shown.
     */
    private Filter filter;
    private ProgressBar progress;

    /*
    WS PART
     */
    private JsonResponseListener<ContactAgencesWsResponse> getContactsAgencesListener() {
        // Builds the callback for the contacts request; both paths hide the activity's progress
        // dialog and the inline progress bar.
        return new JsonResponseListener<ContactAgencesWsResponse>((AbstractActivity) getActivity()) {
            @Override
            public void onErrorHTTP(VolleyError error, Request networkResponse) {

                // The dialog is hidden before the activity check, so it is dismissed even when the
                // fragment has lost its activity.
                ContactsListTabFragment.this.hideProgressDialog();

                AbstractActivity abstractActivity = (AbstractActivity) ContactsListTabFragment.this.getActivity();
                if (abstractActivity == null)
                    return;

                progress.setVisibility(View.GONE);

                abstractActivity.showDialog(WSErrorHelper.getErrorMessageFromVolleyError(ContactsListTabFragment.this.getActivity(), error));
            }

            @Override
            public void onResponseHTTP(Request response, ContactAgencesWsResponse parsedResponse, Map<String, String> headers) {
                // A response can arrive after the fragment is detached; touching views or
                // resources then would fail, so the response is dropped.
                if (!ContactsListTabFragment.this.isAdded() || ContactsListTabFragment.this.getActivity() == null)
                    return;

                if (parsedResponse == null) {
                    ((AbstractActivity) ContactsListTabFragment.this.getActivity()).showDialog(getResources().getString(R.string.generic_error));
                } else if (StringHelper.isEmpty(parsedResponse.getCode()) || Integer.parseInt(parsedResponse.getCode()) == 0) {
                    // Both lists must be present even though only the contacts are used here;
                    // otherwise the server message is shown.
                    if(parsedResponse.getAgencies()!=null && parsedResponse.getContacts()!=null){
                        myContact.clear();
                        myContact = parsedResponse.getContacts();

                        // The adapter receives a fresh list from getMyContact(), so the saved
                        // filter already applies to the first display.
                        mAdapter = new ContactTabAdapter(ContactsListTabFragment.this.getActivity(), getMyContact());
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ((AbstractActivity) ContactsListTabFragment.this.getActivity()).showDialog(parsedResponse.getMessage() == null ? getResources().getString(R.string.generic_error) : parsedResponse.getMessage());
                    }
                } else
                    ((AbstractActivity) ContactsListTabFragment.this.getActivity()).showDialog(parsedResponse.getMessage() == null ? getResources().getString(R.string.generic_error) : parsedResponse.getMessage());
                // Every branch after the detached check reaches this, so the loading indicators
                // are hidden after error responses too.
                ContactsListTabFragment.this.hideProgressDialog();
                progress.setVisibility(View.GONE);

            }
        };
    }

    /**
     * Returns one Filter per distinct non-empty filter value in the loaded contacts, sorted by
     * value. An option is marked selected when it matches the current filter, ignoring case.
     * Example: contacts with filters "Lyon", "Paris", "Lyon" and current filter "paris" give
     * [Lyon, Paris(selected)]. Grouping is case-sensitive, so "Lyon" and "lyon" become two
     * options.
     */
    private ArrayList<Filter> getFilter(){
        Map<String, List<Filter>> map = new HashMap<>();
        for (int i = 0; i< myContact.size(); i++) {
            Contact contact = myContact.get(i);
            // Null contacts and contacts without a filter value contribute no option.
            if(contact == null)
                continue;

            if(StringHelper.isEmpty(contact.getFilter()))
                continue;


            if(map.get(contact.getFilter()) == null)
                map.put(contact.getFilter(), new ArrayList<>());

            Filter f= new Filter();
            f.setValue(contact.getFilter());

            List<Filter> list = map.get(contact.getFilter());
            if (list!=null) list.add(f);
        }

        ArrayList<Filter> list = new ArrayList<>();

        // get the first elem of ech list and put it in separate list
        for (Map.Entry<String,List<Filter>> entry : map.entrySet()) {
            List<Filter> a= map.get(entry.getKey());
            if(a == null || a.isEmpty())continue;

            Filter filter = a.get(0);
            if(filter.getValue().equalsIgnoreCase(this.filter.getValue())) {
                filter.setSelected(true);
            }else{
                filter.setSelected(false);
            }
            list.add(filter);
        }

        // sort
        Collections.sort(list, new Comparator<Filter>() {
            @Override
            public int compare(Filter filter1, Filter filter2) {
                // String.compareTo is case-sensitive, so values starting with an uppercase letter
                // sort before lowercase ones.
                return filter1.getValue().compareTo(filter2.getValue());
            }
        });

        return list;

    }

    public static ContactsListTabFragment newInstance() {
        return new ContactsListTabFragment();
    }

    /**
     * Replaces the contents of the adapter's own data list in place and redraws, relying on
     * onResponseHTTP having created mAdapter; when the adapter holds no list, nothing changes.
     */
    public void doFilter(List<Contact> contact){
        if(mAdapter.getData() == null)
            return;
        mAdapter.getData().clear();
        mAdapter.getData().addAll(contact);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Returns a new list, so callers never hold myContact itself. With no filter it copies every
     * contact. Otherwise contacts of type "form" or "portal" are always kept, and the others only
     * when their filter equals the current value, ignoring case. Example: A(form), B(filter
     * "Paris"), C(filter "Lyon") gives [A, B] for "paris".
     */
    public List<Contact> getMyContact() {

        List<Contact> list = new ArrayList<>();
        if(filter == null) {
            list.addAll(myContact);
        }else{
            boolean result = false;
            for (Contact contact : myContact) {
                if(contact.getContactType().equalsIgnoreCase("form") || contact.getContactType().equalsIgnoreCase("portal")){
                    list.add(contact);
                }else {
                    if (contact.getFilter() != null && contact.getFilter().equalsIgnoreCase(filter.getValue())) {
                        list.add(contact);
                        result = true;
                    }
                }
            }
            // result counts only matches by filter value, so form and portal contacts alone do not
            // count. When nothing matches, the whole list is shown: the example above gives [A, B,
            // C] for "Nice".
            if(!result){
                list.clear();
                list.addAll(myContact);
            }
        }
        return list;
    }

    @Override
    public void manageMenuIcon() {

        // Only a drawer host has the filter menu entry to update.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity)getActivity()).manageMenuFilter();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle args) {
        super.onActivityCreated(args);

        // Hosts that are not an AbstractActivity get neither the saved filter nor the request.
        if (getActivity() instanceof AbstractActivity) {

            // The filter must be loaded before the request starts, because the response builds the
            // first adapter through getMyContact().
            filter = SharedPreferencesHelper.getFilter(getActivity());
            ((AbstractActivity) getActivity()).getContactsAgences(getContactsAgencesListener());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        View _view = super.onCreateView(inflater, container, savedInstanceState);

        // Views are wired only if the superclass produced a view.
        if(_view != null) {

            mRecyclerView = (RecyclerView) _view.findViewById(R.id.tab_contact_recycler_view);

            progress = _view.findViewById(R.id.progress);
            // Tints the indeterminate spinner with the primary colour; SRC_IN keeps the drawable's
            // shape and replaces its colour.
            progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.PrimaryColor), PorterDuff.Mode.SRC_IN);

            mRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            if (getActivity() != null) {
                mRecyclerView.addItemDecoration(new GrayDividerItemDecoration(getActivity()));
            }

        }

        return _view;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Under a drawer host the title goes on the toolbar, under the contacts-agencies activity
        // on the activity; other hosts keep their own title.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_contactez_nous));
        }else if (getActivity() instanceof ContactsAgencesActivity) {
            getActivity().setTitle(getResources().getString(R.string.drawer_contactez_nous));
        }

        // Logged on every resume, not only on the first display.
        sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_contact_us));
    }

    /*
     *   TAG  MANAGER ANALYTICS PART
     * ************************************** */

    public void sendScreenNameTag(String screenName) {
        // Logs an "ecran_affiche" event carrying the screen name under the key "nom_ecran".
        HashMap mapValues = ParamMapHelper.singleEntryMap("nom_ecran", screenName);

        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", mapValues);
    }

    /*
    Filter part.
     */

    public void setFilter(Filter filter){
        this.filter = filter;
        // Persisted so that the next onActivityCreated restores the same choice.
        SharedPreferencesHelper.saveFilter(getActivity(),filter);
        // Re-filters the contacts already loaded; no new request is made.
        doFilter(getMyContact());
    }

    public void showFilterDialog(){
        if(getActivity() == null)
            return;

        // An empty option list means no loaded contact has a filter value, for example before the
        // response arrives, so a toast is shown instead of the dialog; the list is built again for
        // the dialog.
        if(getFilter().isEmpty()){
            Toast.makeText(getActivity(), R.string.contacts_no_filter_availble, Toast.LENGTH_SHORT).show();
        }else {
            FilterDialogFragment.newInstance(getFilter()).show(getActivity().getSupportFragmentManager(), FilterDialogFragment.class.getName());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab_list_contacts;
    }
}
