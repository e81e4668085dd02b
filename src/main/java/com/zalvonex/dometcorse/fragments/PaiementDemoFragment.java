/*
 * Offers the two payment modes in demo mode, each button asking the drawer to show the matching
 * demo screen. Both buttons and the title depend on the host being DrawerActivity; with another
 * host they do nothing.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.View;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;

/**
 * Demo mode payment: the choice between card payment and remote payment, each shown by a demo
 * screen instead of the payment page.
 */
public class PaiementDemoFragment extends BaseFragment {

    public static PaiementDemoFragment newInstance() {
        return new PaiementDemoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paiement_demo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Card payment opens its demo screen, never the real payment page.
        view.findViewById(R.id.button_cb_paiement).setOnClickListener(v -> {
            if (getActivity() instanceof DrawerActivity) {
                ((DrawerActivity) getActivity()).showCBPaiementModeDemoFragment();
            }
        });
        // Remote payment leads the same way to its own demo screen.
        view.findViewById(R.id.button_telepaiement).setOnClickListener(v -> {
            if (getActivity() instanceof DrawerActivity) {
                ((DrawerActivity) getActivity()).showTelepaiementModeDemoFragment();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on each resume because the drawer toolbar is shared with the other screens.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.payment_demo_title));
        }
    }
}
