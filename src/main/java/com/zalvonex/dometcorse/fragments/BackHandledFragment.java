/*
 * Base for fragments that handle the back button themselves. onCreate requires the host activity
 * to implement BackHandlerInterface and keeps it, onStart registers this fragment as the selected
 * one, and onDestroy drops the reference. Subclasses decide through onBackPressed whether they
 * handled the press.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;

import com.zalvonex.dometcorse.base.BaseFragment;

public abstract class BackHandledFragment extends BaseFragment {
    protected BackHandlerInterface backHandler;

    public interface BackHandlerInterface {
        public void setSelectedFragment(BackHandledFragment selectedFragment);
    }

    /*
        * Informs the Activity, that this Fragment is ready to receive Back Button Events.
        */
    @Override
    public void onStart() {
        super.onStart();
        backHandler.setSelectedFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference keeps the destroyed fragment from holding on to the activity.
        backHandler = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity that does not implement the interface fails here in onCreate, before onStart
        // would use it.
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
        backHandler = (BackHandlerInterface) getActivity();
    }

    public abstract boolean onBackPressed();
}
