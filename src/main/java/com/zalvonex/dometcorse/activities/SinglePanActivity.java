/*
 * Base for screens that show one fragment at a time in R.id.container, under a toolbar set as the
 * action bar. Subclasses call replaceFragment from onCreate, and a back press closes the activity
 * once the fragment back stack is empty.
 */
package com.zalvonex.dometcorse.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvonex.dometcorse.R;

@SuppressLint("Registered")
public class SinglePanActivity extends AbstractActivity {

    private Toolbar mToolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base handling pops an entry, an empty stack means no fragment is left, so the
        // activity closes instead of showing an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    /**
     * Uses the fragment's class name as both tag and back stack name. If that class is already on
     * the stack, the stack pops back to it and the passed instance is dropped; otherwise the
     * fragment replaces the container and is pushed onto the stack.
     */
    public void replaceFragment(Fragment vFragment) {
        String backStateName = vFragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.container, vFragment, backStateName);
            ft.addToBackStack(backStateName);

            ft.commit();
        }

    }

    /**
     * Updates both the toolbar title and the activity title.
     */
    public void setTtitle(String title) {
        mToolbar.setTitle(title);
        setTitle(title);
    }

    @Override
    public int myView() {
        return R.layout.activity_single_pan;
    }

    @Override
    public void onDialogValidateCLicked() {

    }

}
