/*
 * Hosts a contacts list and an agencies list in one container, switched by two tab views, plus the
 * online request form. Every screen change goes through fragment transactions on R.id.container,
 * and updateTabs reads whichever fragment sits there to show or hide the tab bar and highlight the
 * current tab. The tab switches commit at once and are kept off the back stack. The form opened
 * from a list is pushed on the back stack, so back pops it and the back stack listener brings the
 * tabs back. The options menu filter and the filter picker result are passed on to whichever list
 * is shown.
 */
package com.zalvonex.dometcorse.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.fragments.AgenciesTabFragment;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.fragments.EdfFormFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.models.Filter;
import com.zalvonex.dometcorse.models.Territoire;

/**
 * Contacts and agencies without an account, switched by two tabs, and the online request form.
 * With boolean_extra_type set to true the form is the only screen.
 */
public class ContactsAgencesActivity extends AbstractActivity {

    /**
     * Intent extra key; true opens the form alone, with no tabs and no back stack entry, so back
     * leaves the activity.
     */
    public static final String BOOLEAN_EXTRA_TYPE = "boolean_extra_type";

    /**
     * Container of both tabs, hidden while the form fills the screen.
     */
    private View mTabs;
    private View mContactsTab;
    private View mAgenciesTab;

    @Override
    public int myView() {
        return R.layout.activity_contacts_agences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mTabs = findViewById(R.id.tabs_contacts_agences);
        mContactsTab = findViewById(R.id.tab_contacts);
        mAgenciesTab = findViewById(R.id.tab_agencies);
        mContactsTab.setOnClickListener(v -> showContacts());
        mAgenciesTab.setOnClickListener(v -> showAgencies());

        // Leaving the form shows the tabs again.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateTabs);

        // After recreation the fragment manager restores the container's fragment itself, so
        // adding one again would replace the restored screen.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(BOOLEAN_EXTRA_TYPE, false)) {
                setTitle(R.string.formulaire_enligne);
                // commitNow so the updateTabs call below already finds the form and hides the
                // tabs.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, EdfFormFragment.newInstance(true))
                        .commitNow();
            } else {
                showContacts();
            }
        }
        // Also needed after a restore: no transaction runs then, so the back stack listener does
        // not fire.
        updateTabs();
    }

    /**
     * Opens the online request form above the contacts; back returns to them.
     */
    public void showForm() {
        setTitle(R.string.formulaire_enligne);
        // The back stack entry lets back pop the form and bring back the list it replaced.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, EdfFormFragment.newInstance(true))
                .addToBackStack(EdfFormFragment.class.getName())
                .commit();
        // commit is asynchronous, so updateTabs would still find the list in the container now.
        // The tabs are hidden directly; the back stack listener hides them again once the
        // transaction runs.
        mTabs.setVisibility(View.GONE);
    }

    /**
     * Applies the filter picked in the filter dialog to the screen shown.
     */
    public void notifyFragmentFromTerritoirePicker(Filter filter) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The form and an empty container take no filter, so the pick is dropped for them.
        if (fragment instanceof ContactsListTabFragment) {
            ((ContactsListTabFragment) fragment).setFilter(filter);
        } else if (fragment instanceof AgenciesTabFragment) {
            ((AgenciesTabFragment) fragment).setFilter(filter);
        }
    }

    private void showContacts() {
        // Tapping the current tab does nothing, so the list is not rebuilt and its state is not
        // lost.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactsListTabFragment) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ContactsListTabFragment.newInstance(), ContactsListTabFragment.class.getName())
                .commitNow();
        // Tab switches are kept off the back stack, so the back stack listener does not fire and
        // the tabs are refreshed here.
        updateTabs();
    }

    private void showAgencies() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof AgenciesTabFragment) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AgenciesTabFragment.newInstance(), AgenciesTabFragment.class.getName())
                .commitNow();
        updateTabs();
    }

    /**
     * The tabs are hidden on the form; the selected tab is drawn fully opaque.
     */
    private void updateTabs() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Example: with AgenciesTabFragment shown the bar is visible, contacts at 0.6 and agencies
        // at 1. With an empty container both tabs are at 0.6, since instanceof is false for null.
        mTabs.setVisibility(fragment instanceof EdfFormFragment ? View.GONE : View.VISIBLE);
        mContactsTab.setAlpha(fragment instanceof ContactsListTabFragment ? 1f : 0.6f);
        mAgenciesTab.setAlpha(fragment instanceof AgenciesTabFragment ? 1f : 0.6f);
    }

    /**
     * The filter is offered in the Guadeloupe territory only, as in the drawer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The territory is looked up by its display name; when no territory matches, the filter
        // item stays hidden.
        Territoire guadeloupe = TerritoireHelper.getTerritoireIdByTerritoireName(this, getString(R.string.guadeloup));
        menu.findItem(R.id.action_filter).setVisible(guadeloupe != null
                && SharedPreferencesHelper.getTerritoireId(this).equalsIgnoreCase(guadeloupe.getCode()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // On the form neither list matches, so the tap does nothing but is still reported as
            // handled.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ContactsListTabFragment) {
                ((ContactsListTabFragment) fragment).showFilterDialog();
            } else if (fragment instanceof AgenciesTabFragment) {
                ((AgenciesTabFragment) fragment).showFilterDialog();
            }
            return true;
        }
        // Other items, such as home, go to the base activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogValidateCLicked() {
        // Nothing waits for the update dialog here.
    }
}
