/*
 * Runs the app's navigation drawer: a fragment whose RecyclerView lists menu entries grouped by
 * section, tied to the activity's DrawerLayout through an ActionBarDrawerToggle. onCreate loads
 * the entries, header positions and disabled positions from DrawerHelper. onCreateView binds them
 * to NavigationDrawerAdapter and turns row taps into selection callbacks. The host must call setUp
 * with the container id, layout and toolbar before the drawer can be closed or toggled, and must
 * call setDrawerListener before any tap. When the drawer starts opening over certain screens that
 * hold unsaved input, a reminder dialog appears first; the button pressed decides whether opening
 * goes on, stops or the drawer closes.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.adapters.NavigationDrawerAdapter;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.models.NavDrawerItem;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.ProfileConsoFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.AddRIBFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.levyActivaytion.LevyActivationFragment;
import com.zalvonex.dometcorse.ui.views.EditingReminderAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FragmentDrawer extends BaseFragment {

    /**
     * The TreeMap keeps section keys in natural string order, so the sections in the list and the
     * position counting in updateDrawerItemsState both follow that sorted order. onCreate replaces
     * it only when an activity is attached; otherwise it stays empty.
     */
    private Map<String, List<NavDrawerItem>> itemsWithSetion = new TreeMap<>();

    private NavigationDrawerAdapter adapter;
    private View containerView;
    private FragmentDrawerListener drawerListener;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Flat adapter position of the last selected entry, 0 at start; updateDrawerItemsState uses it
     * to choose the one entry whose notify flag is set.
     */
    private int mSelectedPosition = 0;

    /**
     * Adapter positions of section header rows, from DrawerHelper; taps landing on them are
     * ignored.
     */
    private List<Integer> sectionsPositions;
    /**
     * Adapter positions of disabled entries, from DrawerHelper; taps on them are ignored too.
     */
    private List<Integer> desableItemsPositions;

    /**
     * The reminder dialog being shown. Each button handler cancels it and sets the field back to
     * null.
     */
    private Dialog dialog;
    /**
     * Set by onDrawerOpened and onDrawerClosed. onDrawerStateChanged checks for unsaved input only
     * while this is false, that is, when the drawer is moving from the closed state.
     */
    private boolean drawerOpen = false;

    public static interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public static interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Turns raw touches on the list into click and long-click callbacks, using a GestureDetector
     * to decide when a touch sequence counts as a tap.
     */
    static class GestureTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public GestureTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true marks a single tap as handled, which is what makes
                // gestureDetector.onTouchEvent return true for a tap's up event in
                // onInterceptTouchEvent.
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

                // Long presses are resolved in the detector callback rather than in
                // onInterceptTouchEvent, by finding the row under the press point.
                public void onLongPress(MotionEvent motionEvent) {
                    View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    if (findChildViewUnder != null && clickListener != null) {
                        clickListener.onLongClick(findChildViewUnder, recyclerView.getChildPosition(findChildViewUnder));
                    }
                }
            });
        }

        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // Conditions are checked in order, so the detector sees an event only when a row lies
            // under it and a listener is set. onClick fires only when the detector then reports a
            // completed tap.
            if (!(findChildViewUnder == null || this.clickListener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
                this.clickListener.onClick(findChildViewUnder, recyclerView.getChildPosition(findChildViewUnder));
            }
            // Returning false never intercepts, so the RecyclerView and its rows keep getting the
            // touch stream and scrolling still works.
            return false;
        }

        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }

        public void onRequestDisallowInterceptTouchEvent(boolean z) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_navigation_drawer;
    }

    /**
     * setUp must have run first, since it sets both mDrawerLayout and containerView.
     */
    public void closeDrawer() {
        this.mDrawerLayout.closeDrawer(this.containerView, true);
    }

    /**
     * Records the new position, closes the drawer and recomputes the notify flags so the adapter
     * redraws the marked entry.
     */
    public void drawerItemSelected(int i) {
        this.mSelectedPosition = i;
        closeDrawer();
        updateDrawerItemsState();
    }

    public int getmSelectedPosition() {
        return this.mSelectedPosition;
    }

    /**
     * Entries and position lists are loaded only when an activity is attached.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getActivity() != null) {
            this.itemsWithSetion = DrawerHelper.getItems(getActivity());
            this.sectionsPositions = DrawerHelper.getSectionsPositions(getActivity());
            this.desableItemsPositions = DrawerHelper.getDesabledItemsPositions(getActivity());
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base class inflates the layout given by getLayoutId; a null result is returned as
        // is, with no list set up.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (onCreateView != null) {
            RecyclerView recyclerView = (RecyclerView) onCreateView.findViewById(R.id.drawerList);
            this.adapter = new NavigationDrawerAdapter(getActivity(), this.itemsWithSetion);
            recyclerView.setAdapter(this.adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Row taps pass through GestureTouchListener; long clicks do nothing.
            recyclerView.addOnItemTouchListener(new GestureTouchListener(getActivity(), recyclerView, new ClickListener() {
                public void onLongClick(View view, int i) {
                }

                public void onClick(View view, int i) {
                    // Rejects -1 (no child position), header rows and disabled rows. For example,
                    // if sectionsPositions is [0, 4], taps at 0 and 4 do nothing, while a tap at 2
                    // closes the drawer, tells the host listener and marks 2 as selected.
                    if (i >= 0 && !FragmentDrawer.this.sectionsPositions.contains(Integer.valueOf(i)) &&
                            !FragmentDrawer.this.desableItemsPositions.contains(Integer.valueOf(i))) {
                        FragmentDrawer.this.closeDrawer();
                        FragmentDrawer.this.drawerListener.onDrawerItemSelected(view, i);
                        FragmentDrawer.this.drawerItemSelected(i);
                    }
                }
            }));
            // Hides the header container once the view exists.
            updateDrawerInformations();
        }
        return onCreateView;
    }

    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment no longer calls back into it.
        this.drawerListener = null;
    }

    public void setDrawerListener(FragmentDrawerListener fragmentDrawerListener) {
        this.drawerListener = fragmentDrawerListener;
    }

    /**
     * i is the id of the drawer's container view in the activity. requireNonNull throws if no
     * activity is attached.
     */
    public void setUp(final int i, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.containerView = Objects.requireNonNull(getActivity()).findViewById(i);
        this.mDrawerLayout = drawerLayout;
        this.mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {
            // Hands a state change straight to the toggle's default handling, skipping the
            // reminder check in the override below. The dialog handlers use it to resume an
            // opening the user confirmed.
            private void onSubDrawerSlide(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public View.OnClickListener getToolbarNavigationClickListener() {
                return super.getToolbarNavigationClickListener();
            }

            // Clears the open flag, refreshes the options menu and hides the soft keyboard when a
            // view has focus.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                FragmentDrawer.this.drawerOpen = false;
                if (FragmentDrawer.this.getActivity() != null) {
                    FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                    InputMethodManager inputMethodManager = (InputMethodManager) FragmentDrawer.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null && FragmentDrawer.this.getActivity().getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(FragmentDrawer.this.getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }

            // Does the same work as closing, sets the open flag instead, and also re-hides the
            // header.
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                FragmentDrawer.this.drawerOpen = true;
                if (FragmentDrawer.this.getActivity() != null) {
                    FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                    FragmentDrawer.this.updateDrawerInformations();
                    InputMethodManager inputMethodManager = (InputMethodManager) FragmentDrawer.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        if (FragmentDrawer.this.getActivity() != null) {

                            if (FragmentDrawer.this.getActivity().getCurrentFocus() != null) {
                                inputMethodManager.hideSoftInputFromWindow(FragmentDrawer.this.getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(final int newState) {
                // Menu en cours d'ouverture : on avertit d'abord si une saisie est en cours sur l'écran affiché.
                if (FragmentDrawer.this.getActivity() != null && newState == DrawerLayout.STATE_SETTLING
                        && !drawerOpen) {
                    // The screen currently in R.id.container decides whether a reminder is needed.
                    Fragment fragMain = FragmentDrawer.this.getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                    // For the equilibre screen the check goes three levels down: the current pager
                    // page, then its profile child, then a question fragment that reports updates.
                    if (fragMain instanceof EquilibreFragment) {
                        Fragment fragmentSub = ((EquilibreFragment) fragMain).getCurrentFragemenInPager();
                        if (fragmentSub instanceof ProfileConsoFragment) {
                            Fragment fragment = ((ProfileConsoFragment) fragmentSub).getmChildFragment();
                            if (fragment instanceof QuestionFragment && ((QuestionFragment) fragment).isThereAnyUpdates()) {
                                final QuestionFragment childFragmentQuestion = (QuestionFragment) fragment;
                                EditingReminderAlertDialog.OnClickListener listener = new EditingReminderAlertDialog.OnClickListener() {
                                    @Override
                                    public void backButtonClicked() {
                                        // The back button only dismisses the dialog and does not
                                        // pass the state change on.
                                        dialog.cancel();
                                        dialog = null;
                                    }

                                    @Override
                                    public void negativeButtonClicked() {
                                        // The No button dismisses the dialog and closes the
                                        // drawer, keeping the user on the screen with the input
                                        // unchanged.
                                        dialog.cancel();
                                        closeDrawer();
                                        dialog = null;
                                    }

                                    @Override
                                    public void positiveButtonClicked() {
                                        // The Yes button discards the unsaved answers and reloads
                                        // the question screen, then lets the drawer opening go on.
                                        childFragmentQuestion.discardUpdates();
                                        childFragmentQuestion.refresh();
                                        onSubDrawerSlide(newState);
                                        dialog.cancel();
                                        dialog = null;
                                    }
                                };
                                showPopinAlertOnEditingFields(listener, R.string.equilibre_profile_popup_first_desc_alerte,
                                        R.string.equilibre_profile_popup_second_desc_alerte, R.drawable.hand_alert, false);
                            } else
                                onSubDrawerSlide(newState);
                        } else
                            onSubDrawerSlide(newState);
                    } else if (fragMain instanceof AddRIBFragment && ((AddRIBFragment) fragMain).isNewRIBOnEditing()) {
                        // A RIB form under edit gets the same three buttons; its Yes button
                        // empties the form fields before opening goes on.
                        EditingReminderAlertDialog.OnClickListener listener = new EditingReminderAlertDialog.OnClickListener() {
                            @Override
                            public void backButtonClicked() {
                                dialog.cancel();
                                dialog = null;
                            }

                            @Override
                            public void negativeButtonClicked() {
                                dialog.cancel();
                                closeDrawer();
                                dialog = null;
                            }

                            @Override
                            public void positiveButtonClicked() {
                                ((AddRIBFragment) fragMain).emptyRIBFields();
                                // Opening resumes only after the fields are emptied.
                                onSubDrawerSlide(newState);
                                dialog.cancel();
                                dialog = null;
                            }
                        };
                        showPopinAlertOnEditingFields(listener, R.string.add_rib_editing_reminder,
                                R.string.equilibre_profile_popup_second_desc_alerte, R.drawable.ic_check_thumb, false);
                    } else if (fragMain instanceof LevyActivationFragment) {
                        // The levy activation screen always gets the reminder, with no check for
                        // edits, and its Yes button simply continues the opening.
                        EditingReminderAlertDialog.OnClickListener listener = new EditingReminderAlertDialog.OnClickListener() {
                            @Override
                            public void backButtonClicked() {
                                dialog.cancel();
                                dialog = null;
                            }

                            @Override
                            public void negativeButtonClicked() {
                                dialog.cancel();
                                closeDrawer();
                                dialog = null;
                            }

                            @Override
                            public void positiveButtonClicked() {
                                onSubDrawerSlide(newState);
                                dialog.cancel();
                                dialog = null;
                            }
                        };
                        showPopinAlertOnEditingFields(listener, R.string.validate_rib_reminder_part_1,
                                R.string.validate_rib_reminder_part_2, R.drawable.ic_check_thumb, false);
                    } else {
                        // Other screens open the drawer with no reminder.
                        onSubDrawerSlide(newState);
                    }
                } else {
                    // Any other state change, or any change while the drawer is already open, gets
                    // the default handling.
                    onSubDrawerSlide(newState);
                }
            }
        };
        // Registering the toggle is what routes open, close and state events into the overrides
        // above.
        this.mDrawerLayout.addDrawerListener(this.mDrawerToggle);
        // syncState is posted so it runs after the pending layout pass, when the drawer's state is
        // settled and the toolbar icon can match it.
        this.mDrawerLayout.post(new Runnable() {
            public void run() {
                FragmentDrawer.this.mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Popin d'alerte rappelant qu'une saisie est en cours sur l'écran affiché.
     *
     * @param listener  actions des boutons retour, non et oui
     * @param titre_id  l'id de la string de la première description.
     * @param msg_id    l'id de la string de la seconde description.
     * @param img_id    l'id de l'image affichée.
     * @param cancelble si la popin peut être annulée.
     */
    private void showPopinAlertOnEditingFields(EditingReminderAlertDialog.OnClickListener listener,
                                               int titre_id,
                                               int msg_id,
                                               int img_id,
                                               boolean cancelble) {
        // The title is the same on all three screens; only the two descriptions and the image
        // vary.
        String title = getString(R.string.equilibre_profile_popup_alerte_title);
        // The two boolean flags are passed to the builder as fixed values; the cancelble parameter
        // is applied to the created Dialog instead.
        EditingReminderAlertDialog ribDialog = new EditingReminderAlertDialog(getContext(), listener,
                title, getString(titre_id)
                , getString(msg_id), img_id, false, true);
        // Stored in the field so the button handlers can cancel it.
        dialog = ribDialog.create();
        dialog.setCancelable(cancelble);
        dialog.show();
    }

    /**
     * Only hides the header, and does nothing before the view exists.
     */
    public void updateDrawerInformations() {
        if (getView() != null) {
            getView().findViewById(R.id.nav_header_container_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Walks the sections in key order, counting one position for each section header and one for
     * each item, so the counter matches a flat list that puts each header before its items.
     * Example: section A with two items and section B with one item give the items positions 1, 2
     * and 4, and the headers 0 and 3.
     */
    public void updateDrawerItemsState() {
        int i = 0;

        // Iterates over a copy of the key set.
        Iterator it = new ArrayList(this.itemsWithSetion.keySet()).iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            i++;
            List<NavDrawerItem> items = itemsWithSetion.get(key);
            for (NavDrawerItem item : items) {
                // Exactly one item can match, and every other item is reset, so a selection moved
                // elsewhere clears the old flag.
                if (this.mSelectedPosition == i) {
                    item.setShowNotify(true);
                } else {
                    item.setShowNotify(false);
                }
                i++;
            }
        }
        // A full refresh is used since any number of flags may have changed.
        adapter.notifyDataSetChanged();
    }
}
