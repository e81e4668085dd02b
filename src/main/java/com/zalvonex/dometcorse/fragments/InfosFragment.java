/*
 * Shows a local HTML information page in a WebView and sets the drawer toolbar title while the
 * fragment is visible. onCreateView picks the page from the build environment reported by Utils.
 * The flag passed to newInstance is read into a field in onCreate.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.utils.Utils;

public class InfosFragment extends BaseFragment {
    private final static String FULL_INFO_ARGS = "shouldShowFullInfo";
    private WebView mWebview;
    private boolean shouldShowFullInfo;

    public static InfosFragment newInstance(boolean shouldShowFullInfo) {
        InfosFragment myFragment = new InfosFragment();
        // I pass the shouldShowFullInfo as argument
        Bundle args = new Bundle();
        args.putBoolean(FULL_INFO_ARGS, shouldShowFullInfo);
        myFragment.setArguments(args);
        return myFragment;
    }
    public InfosFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.shouldShowFullInfo = getArguments().getBoolean(FULL_INFO_ARGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        mWebview = (WebView) v.findViewById(R.id.infos_webview);

        // This is the default page when none of the environment checks below match.
        String url = "file:///android_asset/infos_dev.html";

        if (Utils.isPreprod()) {
            url = "file:///android_asset/infos_preprod.html";
        }

        // Recette is checked after preprod and overrides it, and prod is checked only when recette
        // is false. For example, preprod alone loads infos_preprod.html, while preprod plus prod
        // loads infos_prod.html.
        if (Utils.isRecette()) {
            url = "file:///android_asset/infos_recette.html";
        } else if (Utils.isProd()) {
            url = "file:///android_asset/infos_prod.html";
        }
        mWebview.loadUrl(url);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set only when the host is a DrawerActivity. Other hosts leave their toolbar
        // unchanged.
        if (getActivity() != null && getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.drawer_a_propos));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_infos;
    }

}
