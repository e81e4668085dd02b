/*
 * Shows a fixed title and text on card payment in demo mode, with a button back to the home
 * screen. The button and the toolbar title work only when the host is DrawerActivity; any other
 * host leaves them inert.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;

/**
 * Demo mode stand-in for the card payment page: it explains the step and takes no payment.
 */
public class CBPaiementModeDemoFragment extends BaseFragment {

    public static CBPaiementModeDemoFragment newInstance() {
        return new CBPaiementModeDemoFragment();
    }

    @Override
    protected int getLayoutId() {
        // Same layout as the remote payment demo; only the two texts set below differ.
        return R.layout.fragment_paiement_mode_demo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_paiement_mode_title)).setText(R.string.payment_demo_cb);
        ((TextView) view.findViewById(R.id.text_paiement_mode_description)).setText(R.string.payment_demo_cb_description);
        // The cast is guarded, so with any other host the tap does nothing.
        view.findViewById(R.id.button_back_home).setOnClickListener(v -> {
            if (getActivity() instanceof DrawerActivity) {
                ((DrawerActivity) getActivity()).showHomeFragment();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, since the drawer's shared toolbar shows the title of whichever
        // screen came last.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.payment_demo_cb));
        }
    }
}
