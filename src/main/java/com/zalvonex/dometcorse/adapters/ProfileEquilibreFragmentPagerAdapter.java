package com.zalvonex.dometcorse.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvonex.dometcorse.R;

import java.util.ArrayList;

/**
 * Provide the {@link androidx.fragment.app.FragmentPagerAdapter} for the equilibre profile screen
 */
public class ProfileEquilibreFragmentPagerAdapter extends FragmentPagerAdapter {
    //Tab titles, read from resources in the constructor
    private String tabTitles[];
    private Context context;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * @param fm      to be given to the {@link androidx.fragment.app.FragmentPagerAdapter}
     * @param context context from which to get the tab titles.
     */
    public ProfileEquilibreFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
        // Titles are read once here and are not refreshed until a new adapter is built.
        tabTitles = context.getResources().getStringArray(R.array.profile_equilibre_tab_titles);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        // The page count is fixed at 2, so the fragment list and the profile_equilibre_tab_titles
        // array each need at least two entries. Any further entries are never shown.
        return 2;
    }
}
