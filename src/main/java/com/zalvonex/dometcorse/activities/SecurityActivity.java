/*
 * Single-pane screen that loads SecurityFragment into the container through replaceFragment on
 * creation.
 */
package com.zalvonex.dometcorse.activities;

import android.os.Bundle;

import com.zalvonex.dometcorse.fragments.SecurityFragment;

public class SecurityActivity extends SinglePanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(SecurityFragment.newInstance());
    }
}
