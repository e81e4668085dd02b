/*
 * Screen that fills R.id.container with a RegionsFragment in onCreate and makes the info_img view
 * open InfosActivity. It supplies activity_territoire_picker through the base myView hook, and its
 * dialog-validate hook does nothing.
 */
package com.zalvonex.dometcorse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.fragments.RegionsFragment;

public class RegionPickerActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //****Add fragment to activity******//
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replaced without a back stack entry, so back leaves the activity instead of emptying the
        // container.
        ft.replace(R.id.container, RegionsFragment.newInstance(), null);
        ft.commit();

        findViewById(R.id.info_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent myIntent = new Intent(RegionPickerActivity.this, InfosActivity.class);
                startActivity(myIntent);
            }
        });
    }

    @Override
    public int myView() {
        return R.layout.activity_territoire_picker;
    }

    @Override
    public void onDialogValidateCLicked() {
    }
}
