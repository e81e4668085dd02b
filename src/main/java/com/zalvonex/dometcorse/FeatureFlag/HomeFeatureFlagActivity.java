/*
 * Single-pane host that puts a new HomeFeatureFlagFragment in place on each onCreate.
 */
package com.zalvonex.dometcorse.FeatureFlag;

import android.os.Bundle;

import com.zalvonex.dometcorse.activities.SinglePanActivity;

public class HomeFeatureFlagActivity extends SinglePanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(HomeFeatureFlagFragment.newInstance());
    }
}
