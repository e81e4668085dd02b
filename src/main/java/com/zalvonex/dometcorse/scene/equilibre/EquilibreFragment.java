/*
 * Shows four tabs (history, compare, usage, profile) and swaps the matching fragment into
 * R.id.equilibre_pager whenever a tab is selected. When the profile tab's QuestionFragment has
 * unsaved answers, a confirmation dialog delays the swap. The dialog's choice reaches the tab
 * listener through negativeButtonClicked and currentPosition. A local broadcast from a tab's
 * profile button selects tab 3; the receiver is registered in onResume and removed in onPause. The
 * first tab comes from the arguments set by newInstance.
 */
package com.zalvonex.dometcorse.scene.equilibre;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.scene.equilibre.compare.CompareFragment;
import com.zalvonex.dometcorse.scene.equilibre.history.HistoryFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.ProfileConsoFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionFragment;
import com.zalvonex.dometcorse.scene.equilibre.usage.UsageFragment;
import com.zalvonex.dometcorse.ui.views.EditingReminderAlertDialog;
import com.google.android.material.tabs.TabLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EquilibreFragment extends BaseFragment {
    /**
     * Arguments key for the tab to show first.
     */
    private static String POSITION_KEY = "position.key.equilibre";

    private TabLayout mTab;
    /**
     * Only fills the adapter and the tab icons; createFragmentInPosition builds new instances
     * rather than reusing these.
     */
    private List<EquilibreTabFragment> fragments;
    /**
     * The fragment last placed in the container. The unsaved-answers check reads it to see whether
     * the tab being left is the profile tab.
     */
    private Fragment currentFragment;
    /**
     * The last tab whose change was accepted; the dialog's stay path selects it again.
     */
    private int currentPosition = 0;
    /**
     * Set by the dialog's stay path. The next selection then goes straight to
     * createFragmentInPosition, where case 3 keeps the existing profile fragment and its edits.
     * The listener clears the flag afterwards.
     */
    private boolean negativeButtonClicked;
    AlertDialog alertDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equilibre;
    }

    /**
     * Indexes 0 to 3 match the order in which the tabs were added. Any other index commits
     * nothing.
     */
    private void createFragmentInPosition(int position) {
        FragmentTransaction transaction = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        if (currentFragment != null) {
            currentFragment.onPause();
        }
        switch (position) {
            case 0:
                transaction.replace(R.id.equilibre_pager, currentFragment = HistoryFragment.newInstance());
                transaction.commit();
                break;
            case 1:
                transaction.replace(R.id.equilibre_pager, currentFragment = CompareFragment.newInstance());
                transaction.commit();
                break;
            case 2:
                transaction.replace(R.id.equilibre_pager, currentFragment = UsageFragment.newInstance());
                transaction.commit();
                break;
            case 3:
                if (!negativeButtonClicked) {
                    transaction.replace(R.id.equilibre_pager, currentFragment = ProfileConsoFragment.newInstance());
                    transaction.commit();
                }
                break;
        }
    }

    public static EquilibreFragment newInstance(int selectedTab) {
        EquilibreFragment fragment = new EquilibreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_KEY, selectedTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Goes through the normal tab listener, so the unsaved-answers check still applies.
     */
    private BroadcastReceiver mCompareShowProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showTab(3);
        }
    };

    /**
     * getTabAt returns null outside the tab range, so an out-of-range argument selects nothing.
     * Selecting the tab that is already selected fires onTabReselected instead.
     */
    private void showTab(int index) {
        TabLayout.Tab tab = mTab.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Returns true when the confirmation dialog was shown and the tab change must wait. Otherwise
     * currentPosition takes the newly selected tab. Before that, currentFragment still holds the
     * fragment of the tab being left.
     */
    private boolean verifyIfIsThereAnyUpdatesInQuestionFragment() {
        Fragment fragment = currentFragment;
        boolean result = false;
        // isAdded guards the getString calls and the dialog below against a detached fragment.
        if (fragment instanceof ProfileConsoFragment && isAdded()) {
            Fragment childFragment = ((ProfileConsoFragment) fragment).getmChildFragment();
            if(childFragment instanceof QuestionFragment && ((QuestionFragment)childFragment).isThereAnyUpdates()) {
                EditingReminderAlertDialog.OnClickListener onEditingReminderClick = new EditingReminderAlertDialog.OnClickListener() {
                    @Override
                    public void positiveButtonClicked() {
                        ((QuestionFragment) childFragment).discardUpdates();
                        // Leave path: the answers are dropped and the new tab is accepted. Because
                        // it is already selected, showTab fires onTabReselected, which builds its
                        // fragment.
                        currentPosition = mTab.getSelectedTabPosition();
                        alertDialog.cancel();
                        showTab(currentPosition);
                    }

                    @Override
                    public void negativeButtonClicked() {
                        // Stay path: showTab(currentPosition) selects the profile tab again. With
                        // the flag set, onTabSelected skips this check, and case 3 keeps the
                        // current fragment.
                        negativeButtonClicked = true;
                        alertDialog.cancel();
                        showTab(currentPosition);
                    }

                    @Override
                    public void backButtonClicked() {
                        //do nothing
                    }
                };

                EditingReminderAlertDialog editingReminderAlertDialog = new EditingReminderAlertDialog(getContext(), onEditingReminderClick, getString(R.string.equilibre_profile_popup_alerte_title), getString(R.string.equilibre_profile_popup_first_desc_alerte), getString(R.string.equilibre_profile_popup_second_desc_alerte), R.drawable.hand_alert, false, true);
                alertDialog = editingReminderAlertDialog.create();
                // Not cancelable, so the user must pick one of the two buttons.
                alertDialog.setCancelable(false);
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                alertDialog.show();
                result = true;
            }else {
                currentPosition = mTab.getSelectedTabPosition();
            }
        }else {
            currentPosition = mTab.getSelectedTabPosition();
        }
        return result;
    }

    public Fragment getCurrentFragemenInPager() {
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTab != null) {
            // Removes the listener so tab callbacks stop once the view is gone.
            mTab.clearOnTabSelectedListeners();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Context context = getContext();
        if(context != null) {
            // Matches the registration in onResume, so broadcasts only act while this fragment is
            // resumed.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mCompareShowProfileReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity)getActivity()).setToolbarTitle(getResources().getString(R.string.ma_conso_facture));
        }
        Context context = getContext();
        if(context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(mCompareShowProfileReceiver, new IntentFilter(EquilibreTabFragment.START_USER_PROFILE_EVENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTab = view.findViewById(R.id.equilibre_tabs);
        mTab.setSelectedTabIndicatorColor(Color.parseColor("#005bbb"));
        fragments = new ArrayList<>();
        fragments.add(HistoryFragment.newInstance());
        fragments.add(CompareFragment.newInstance());
        fragments.add(UsageFragment.newInstance());
        fragments.add(ProfileConsoFragment.newInstance());
        // Icons come from each tab's tabResIcon in list order, so tab positions 0 to 3 line up
        // with the cases in createFragmentInPosition.
        EquilibrePagerAdapter adapter = new EquilibrePagerAdapter(getChildFragmentManager());
        for (EquilibreTabFragment tabFragment : fragments) {
            adapter.addFragment(tabFragment);
            mTab.addTab(mTab.newTab().setIcon(tabFragment.tabResIcon()));
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Because of short-circuit evaluation, the check and its dialog run only when the
                // flag is not set. The swap happens after a stay choice or when no dialog was
                // needed.
                if ((negativeButtonClicked && getFragmentManager() != null)
                        || (!verifyIfIsThereAnyUpdatesInQuestionFragment() && getFragmentManager() != null)) {
                    createFragmentInPosition(tab.getPosition());
                }
                negativeButtonClicked = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Also the route for the first tab: addTab selects the first tab before the
                // listener exists, so showTab(0) reaches this method and the history fragment is
                // built here.
                if (!negativeButtonClicked) {
                    createFragmentInPosition(tab.getPosition());
                }
            }
        });
        if (savedInstanceState != null) {
            // After recreation the tab comes from the arguments, not from saved state.
            currentPosition = Objects.requireNonNull(getArguments()).getInt(POSITION_KEY);
            showTab(currentPosition);
        } else {
            // requireNonNull throws when the fragment was created without arguments, that is, not
            // through newInstance.
            currentPosition = Objects.requireNonNull(getArguments()).getInt(POSITION_KEY);
            showTab(currentPosition);
        }
    }
}
