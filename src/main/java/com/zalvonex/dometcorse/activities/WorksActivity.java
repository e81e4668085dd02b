/*
 * Single-pane activity that shows a WorksFragment when created.
 */
package com.zalvonex.dometcorse.activities;

import android.os.Bundle;

import com.zalvonex.dometcorse.fragments.WorksFragment;

public class WorksActivity extends SinglePanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is passed on every onCreate, including recreation.
        replaceFragment(WorksFragment.newInstance());
    }
}
