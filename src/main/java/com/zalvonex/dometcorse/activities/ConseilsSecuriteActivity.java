/*
 * Screen that shows ConseilsSecuriteFragment in the single-pane container of SinglePanActivity,
 * added through replaceFragment when the activity is created.
 */
package com.zalvonex.dometcorse.activities;

import android.os.Bundle;

import com.zalvonex.dometcorse.fragments.ConseilsSecuriteFragment;

public class ConseilsSecuriteActivity extends SinglePanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConseilsSecuriteFragment vFragment = ConseilsSecuriteFragment.newInstance();
        replaceFragment(vFragment);
    }

}
