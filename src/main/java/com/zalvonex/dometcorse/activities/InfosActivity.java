/*
 * Single-pane screen that puts an InfosFragment, built with false, in the container at creation
 * and sets the title to the drawer_a_propos string on every resume, after the base setup has run.
 */
package com.zalvonex.dometcorse.activities;

import android.os.Bundle;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.fragments.InfosFragment;

public class InfosActivity extends SinglePanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfosFragment vFragment = InfosFragment.newInstance(false);
        replaceFragment(vFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getResources().getString(R.string.drawer_a_propos));
    }
}
