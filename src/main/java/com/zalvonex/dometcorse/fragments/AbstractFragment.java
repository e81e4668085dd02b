package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.zalvonex.dometcorse.base.BaseFragment;

/**
 * Base for screens that adjust the host's options menu. Each time the menu is built, after the
 * activity's own items, manageMenuIcon lets the screen show the items it uses.
 */
public abstract class AbstractFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        manageMenuIcon();
    }

    public abstract void manageMenuIcon();

    /**
     * Subclasses give their layout either here or by overriding getLayoutId.
     */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }
}
