/*
 * Lists the territories and saves the one picked. The adapter reports taps through
 * recyclerViewListClicked with the tapped row's view, whose tag carries the Territoire. The
 * outcome depends on the host: in the drawer the current territory only leads home, while another
 * one is saved and the session ends. Elsewhere the pick is saved and a new task starts at the
 * login screen. saveTerritoire both stores the code and logs a territory change event.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.adapters.TerritoirePickerAdapter;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.models.Territoire;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.analytics.AnlyticsConst;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import java.util.HashMap;

/**
 * Territory list read from the regions.json asset. Outside the drawer, a pick is saved and leads
 * to the login screen. In the drawer, the current territory leads back home, and another one is
 * saved and ends the session, since the account belongs to the territory left.
 */
public class RegionsFragment extends BaseFragment implements TerritoirePickerAdapter.RecyclerViewClickListener {

    /**
     * Kept from onCreateView; its adapter gets the territory list once, when the view is built.
     */
    private RecyclerView mRecyclerView;

    public static RegionsFragment newInstance() {
        return new RegionsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_regions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.regions_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The territories come from the helper with the inflater's context; this fragment is
        // passed as the click listener.
        mRecyclerView.setAdapter(new TerritoirePickerAdapter(TerritoireHelper.getTerritoires(inflater.getContext()),
                R.layout.item_territoire, this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.drawer_changer_territoires));
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Activity activity = getActivity();
        // The tap is ignored when the fragment is detached or the row tag holds no Territoire.
        if (activity == null || !(v.getTag() instanceof Territoire)) {
            return;
        }
        String code = ((Territoire) v.getTag()).getCode();

        if (activity instanceof DrawerActivity) {
            DrawerActivity drawerActivity = (DrawerActivity) activity;
            // The match ignores case, so a tapped code "GP" equals a stored "gp" and only the home
            // screen is shown, with nothing saved.
            if (code.equalsIgnoreCase(SharedPreferencesHelper.getTerritoireId(activity))) {
                drawerActivity.showHomeFragment();
                return;
            }
            // Saved before the logout, so the screens that follow read the new territory.
            saveTerritoire(activity, code);
            // Demo mode and a real session are closed by two different drawer methods.
            if (SharedPreferencesHelper.getIsDemoMode(activity)) {
                drawerActivity.logoutAndGoToLogin();
            } else {
                drawerActivity.forceLogout();
            }
            return;
        }

        saveTerritoire(activity, code);
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so back from the login screen cannot return
        // to this picker.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Zero resources turn off the transition animation for the switch.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Stores the code and then logs one territory change event with the code as its parameter.
     */
    private void saveTerritoire(Activity activity, String code) {
        TerritoireHelper.saveTerritoireId(activity, code);
        HashMap<String, String> params = new HashMap<>();
        params.put(AnlyticsConst.TERRITOIRE, code);
        AnalyticsManager.Companion.getInstance().logEvent(AnlyticsConst.CHANGEMENT_DE_TERRITOIRE, params);
    }
}
