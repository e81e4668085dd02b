/*
 * Hosts the navigation drawer and a single fragment container, and turns drawer taps, stored deep
 * links, intent extras and direct calls from fragments into screen changes. openDrawerActivity
 * starts it as the root of a new task with a drawer position and tab. onCreate restores the saved
 * position, or else tries the stored deep link, then the intent extras, then the home screen.
 * Every screen change goes through replaceFragment, which turns the torch off, syncs the drawer
 * highlight and either pops back to an existing instance tagged with the same class name or pushes
 * the new one. Back presses are intercepted for screens with pending edits, which share the dialog
 * field for their confirmation popup. The options menu's filter item forwards taps to the contacts
 * or agencies screen, chosen by the current toolbar title.
 */
package com.zalvonex.dometcorse.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvonex.dometcorse.FeatureFlag.HomeFeatureFlagFragment;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.AgenciesListResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingAddRIBResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.fragments.AgenciesTabFragment;
import com.zalvonex.dometcorse.fragments.CBPaiementModeDemoFragment;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.fragments.DernieresFacturesFragment;
import com.zalvonex.dometcorse.fragments.EdfFormFragment;
import com.zalvonex.dometcorse.fragments.FactureWebViewFragment;
import com.zalvonex.dometcorse.fragments.FragmentDrawer;
import com.zalvonex.dometcorse.fragments.InfosFragment;
import com.zalvonex.dometcorse.fragments.InvoicesReportFragment;
import com.zalvonex.dometcorse.fragments.MonContratFragment;
import com.zalvonex.dometcorse.fragments.PaiementDemoFragment;
import com.zalvonex.dometcorse.fragments.PhotoCompteurFragment;
import com.zalvonex.dometcorse.fragments.RegionsFragment;
import com.zalvonex.dometcorse.fragments.SecurityFragment;
import com.zalvonex.dometcorse.fragments.StatementHelpFragment;
import com.zalvonex.dometcorse.fragments.StatementStep1Fragment;
import com.zalvonex.dometcorse.fragments.StatementStep2Fragment;
import com.zalvonex.dometcorse.fragments.TelepaiementModeDemoFragment;
import com.zalvonex.dometcorse.fragments.WorksFragment;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.FactureHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.helpers.TorcheHelper;
import com.zalvonex.dometcorse.models.ContractOption;
import com.zalvonex.dometcorse.models.Filter;
import com.zalvonex.dometcorse.models.NavDrawerItem;
import com.zalvonex.dometcorse.models.Territoire;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardFragment;
import com.zalvonex.dometcorse.scene.MesServices.MesServicesFragment;
import com.zalvonex.dometcorse.scene.MesServices.MyServicesDetailsFragment;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkDirector;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreFragment;
import com.zalvonex.dometcorse.scene.equilibre.history.HistoryFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.ProfileConsoFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionFragment;
import com.zalvonex.dometcorse.scene.profile.ProfileFragment;
import com.zalvonex.dometcorse.ui.appointments.AppointmentsFragment;
import com.zalvonex.dometcorse.ui.appointments.chooseAgency.ChooseAgencyFragment;
import com.zalvonex.dometcorse.ui.appointments.chooseAgency.ConfirmationAppointmentFragment;
import com.zalvonex.dometcorse.ui.appointments.moreInformations.MoreInformationsFragment;
import com.zalvonex.dometcorse.ui.appointments.scheduleSelection.AppointmentsScheduleSelectionFragment;
import com.zalvonex.dometcorse.ui.contracts.ContractsFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.InvoicesPaymentsFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.AddRIBFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.ScanListener;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.ScanRIBFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.levyActivaytion.LevyActivationFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.manualPayment.ManualPaymentFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment.MonthlyPaymentFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.paymentScheduleConfirmation.PaymentScheduleConfirmationFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBViewType;
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBsFragment;
import com.zalvonex.dometcorse.ui.views.EditingReminderAlertDialog;

import java.util.HashMap;

/**
 * findViewById is used right after super.onCreate, so the base activity must already have set the
 * layout that holds the toolbar, drawer and container by the time it returns.
 */
public class DrawerActivity extends AbstractActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Request code that onRequestPermissionsResult matches; when the first permission is granted
     * the local PDF invoice is opened.
     */
    public static final int REQUEST_READ_PERMISSIONS = 101;
    /**
     * Used both as the intent extra for the drawer position and as the saved-state key written in
     * onSaveInstanceState.
     */
    private static final String SELECTED_FRAGMENT_POSITION_KEY = "selected.fragment.position.key";
    private static final String SELECTED_TAB_POSITION_KEY = "selected.tab.position.key";
    private static final String SELECTED_ID_KEY = "selected.id.key";

    /**
     * Set in onCreateOptionsMenu and null before that, which is why manageMenuFilter and
     * hideAllItem return early on null.
     */
    private Menu menu;
    private FragmentDrawer drawerFragment;
    /**
     * Written by fragments through setTorcheState; turnOffFlash only calls the torch helper while
     * this is true.
     */
    private boolean mTorcheisOn = false;
    /**
     * Created while the activity is constructed, so its posted tasks run on that thread's looper;
     * used to delay drawer-driven screen changes.
     */
    private Handler handler = new Handler();
    /**
     * Holds the most recent confirmation popup so that the anonymous button listeners can cancel
     * it through this field.
     */
    private Dialog dialog;

    /**
     * Position -2 means no explicit screen, so manageWithDeepLink falls through to the stored deep
     * link or the home screen.
     */
    public static void openDrawerActivity(Activity activity) {
        openDrawerActivity(activity, -2, 0, null);
    }

    /**
     * selectedPos -1 logs out, any value from 0 upward selects that drawer entry, and -2 or lower
     * shows home; tabPosition is only used by the consumption screen.
     */
    public static void openDrawerActivity(Activity activity, int selectedPos, int tabPosition, String selectedItemId) {
        Intent intent = new Intent(activity, DrawerActivity.class);
        // CLEAR_TASK with NEW_TASK finishes every activity already in the task, so this activity
        // becomes its only root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(DrawerActivity.SELECTED_FRAGMENT_POSITION_KEY, selectedPos);
        intent.putExtra(DrawerActivity.SELECTED_TAB_POSITION_KEY, tabPosition);
        intent.putExtra(DrawerActivity.SELECTED_ID_KEY, selectedItemId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initializing fragment drawer
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // When the drawer fragment is not found, no drawer is set up and no initial screen is
        // displayed, although the back stack listener is still added.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        if (drawerFragment != null) {
            // setting up drawer
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
            drawerFragment.setDrawerListener(this);

            // After recreation the saved drawer position wins over the intent; the tab key is
            // never written by onSaveInstanceState, so getInt yields 0 and the first tab is shown.
            if (savedInstanceState != null) {
                // retrieve last fragment position if orientation change
                int position = savedInstanceState.getInt(SELECTED_FRAGMENT_POSITION_KEY);
                // Highlights the entry before displaying it, so the drawer and the container agree
                // even if displayFragment bails out on a bad index.
                drawerFragment.drawerItemSelected(position);
                displayFragment(position, savedInstanceState.getInt(SELECTED_TAB_POSITION_KEY));
            } else {
                // First launch only: on recreation the intent's extras and deep link are not
                // consulted again.
                manageWithDeepLink(getIntent());
            }
        }

        //This listener is called after fragment shows in a stack
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // Runs after every back stack change, including pops from onBackPressed, so the drawer
            // highlight follows whatever fragment ends up in the container; an empty container
            // leaves it unchanged.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (currentFragment == null)
                return;

            updateMenuEntryWithTabPosition(currentFragment);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the read-permission request is handled here; an empty result array, as when the
        // request is interrupted, opens nothing.
        switch (requestCode) {
            case DrawerActivity.REQUEST_READ_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FactureHelper.openLocalPDFInvoice(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public int myView() {
        return R.layout.activity_drawer;
    }

    //region Deep Linking
    private void manageWithDeepLink(Intent intent) {
        // A stored deep link takes priority over intent extras, and when neither applies the home
        // screen is shown.
        if (intent == null) {
            return;
        }

        //Deep Linking Case
        DeepLinkDirector deepLinkDirector = SharedPreferencesHelper.getDeepLink(this);
        // The director holds the drawer position and page tab; both are routed through
        // redirectDeepLink like intent extras.
        if (deepLinkDirector != null) {
            redirectDeepLink(deepLinkDirector.getmFragmentPosition(), deepLinkDirector.getmPageTab());
            // Clearing the stored link makes it a one-shot redirect, so the next launch without a
            // new link takes the intent or home path.
            SharedPreferencesHelper.saveDeepLink(getApplicationContext(), null);
            return;
        }

        //Normal case
        int position = getIntent().getIntExtra(SELECTED_FRAGMENT_POSITION_KEY, -2);
        // With the default -2 nothing was requested; e.g. an extra of 3 with tab 1 selects drawer
        // entry 3 on its second tab, and -1 reaches the logout branch in redirectDeepLink.
        if (position > -2) {
            int tabPosition = getIntent().getIntExtra(SELECTED_TAB_POSITION_KEY, 0);
            redirectDeepLink(position, tabPosition);
            return;
        }
        forceDisplayHomeFragment();
    }

    /**
     * Position -1 is reserved for logout and never reaches the drawer; other positions are used
     * directly as drawer indices.
     */
    private void redirectDeepLink(int position, int tabPosition) {
        if (position == -1) {
            logoutAndGoToLogin();
            return;
        }

        drawerFragment.drawerItemSelected(position);
        // Negative tabs are clamped, so a tab of -5 becomes 0 while 2 stays 2.
        displayFragment(position, Math.max(0, tabPosition));
    }
    //endregion

    //region Drawer Listener
    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Tapping the already selected entry is ignored, so the current screen keeps its state and
        // back stack.
        if (position == drawerFragment.getmSelectedPosition()) {
            return;
        }

        // The replacement is posted 250 ms later on the handler instead of running inside the
        // drawer callback; a tap from the drawer always opens the first tab.
        handler.postDelayed(() -> displayFragment(position, 0), 250);
    }

    /**
     * Maps a drawer position to a screen by reading that entry's title and comparing it, ignoring
     * case, with the drawer string resources; a title matching none of them changes nothing.
     */
    private void displayFragment(int position, int tabPosition) {
        String title;
        try {
            // The list comes from DrawerHelper for the current state; an index outside it throws
            // IndexOutOfBoundsException, which is logged and turns the call into a no-op.
            NavDrawerItem item = (NavDrawerItem) DrawerHelper.getAllItemsAndKeysValues(this).get(position);
            title = item.getTitle();
        } catch (IndexOutOfBoundsException exception) {
            Log.d(DrawerActivity.class.getSimpleName(), exception.getLocalizedMessage());
            return;
        }

        if (title.equalsIgnoreCase(getString(R.string.drawer_home))) {
            showHomeFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_ma_conso_facture))) {
            forceShowConsumptionView(tabPosition);
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_ereleve_title))) {
            // With no current contract the statement screen is still shown; only a contract whose
            // status code is CESSE blocks it.
            Contract currentContract = AppDataManager.Companion.getInstance(this).getCurrentContract();
            // the statement is not available for a ceased contract
            if (currentContract == null || currentContract.getStatus().getStatusCode() != Status.CESSE) {
                showEreleveFragment();
            }
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_mon_contrat))) {
            showMyContractFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_dernieres_factures))) {
            showMesFacturesEtPaimentsFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_my_payments))) {
            // This entry opens no screen and only shows a short toast.
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_mes_services))) {
            showMyServices();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_mes_infos_personnelles))) {
            showProfilFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_contactez_nous))) {
            showContactsFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_mes_rendez_vous))) {
            showAppointmentsFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_travaux))) {
            showInfosTravauxFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_trouvez_une_agence))) {
            showAgencesFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_securite_electrique))) {
            showSecurityFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_a_propos))) {
            showInfoFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_changer_territoires))) {
            showChangeTerritoireFragment();
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_logout))) {
            // Clearing the drawer selection to -1 after logout means no entry stays highlighted.
            logout();
            drawerFragment.drawerItemSelected(-1);
        } else if (title.equalsIgnoreCase(getString(R.string.drawer_debug))) {
            // The debug entry builds a fresh feature-flag fragment and routes it through the same
            // replaceFragment path as other screens.
            showHomeFeatureFlagSettings(HomeFeatureFlagFragment.newInstance());
        }
    }

    //endregion

    //region force the display any fragment

    public void forceDisplayHomeFragment() {
        showHomeFragment();
    }

    public void forceDisplayEreleveFragment() {
        showEreleveFragment();
    }

    public void forceDisplayInfosTravauxFragment() {
        showInfosTravauxFragment();
    }

    /**
     * The tab is forwarded only to the Equilibre screen; the invoices report has no tab argument.
     */
    public void forceShowConsumptionView(int tabPosition) {
        if (DrawerHelper.isEquilibre(this)) {
            replaceFragment(EquilibreFragment.newInstance(tabPosition));
        } else {
            replaceFragment(InvoicesReportFragment.newInstance());
        }
    }
    //endregion

    //region Navigation Methods

    public void showChangeTerritoireFragment() {
        // Each show method builds a fresh instance for replaceFragment; if that class is already
        // on the back stack the new instance is dropped and the stack is popped back to the old
        // one, except for MyServicesDetailsFragment.
        replaceFragment(RegionsFragment.newInstance());
    }

    public void showHomeFragment() {
        replaceFragment(DashboardFragment.newInstance());
    }

    public void showInfoFragment() {
        replaceFragment(InfosFragment.newInstance(true));
    }

    public void showProfilFragment() {
        replaceFragment(ProfileFragment.newInstance());
    }

    public void showContactsFragment() {
        replaceFragment(ContactsListTabFragment.newInstance());
    }

    public void showAgencesFragment() {
        replaceFragment(AgenciesTabFragment.newInstance());
    }

    public void showMyContractFragment() {
        replaceFragment(MonContratFragment.newInstance());
    }

    public void showEreleveFragment() {
        replaceFragment(StatementStep1Fragment.newInstance());
    }

    /**
     * Shows StatementHelpFragment in the container; no activity is started.
     */
    public void startHelpActivity() {
        replaceFragment(StatementHelpFragment.newInstance());
    }

    public void showHistoriqueDeMesFacturesFragments() {
        replaceFragment(DernieresFacturesFragment.newInstance());
    }

    public void showMesFacturesEtPaimentsFragment() {
        replaceFragment(InvoicesPaymentsFragment.Companion.newInstance());
    }

    public void showMyServices() {
        replaceFragment(MesServicesFragment.newInstance());
    }

    private void showSecurityFragment() {
        replaceFragment(SecurityFragment.newInstance());
    }

    public void showAppointmentsFragment() {
        replaceFragment(AppointmentsFragment.Companion.newInstance());
    }

    public void showChooseAgencyFragment(AgenciesListResponse agenciesList) {
        replaceFragment(ChooseAgencyFragment.Companion.newInstance(agenciesList));
    }

    public void showAppointmentsScheduleSelectionFragment(String agencyName) {
        replaceFragment(AppointmentsScheduleSelectionFragment.Companion.newInstance(agencyName));
    }

    public void showMoreInformationsFragment(String mailOrPhone) {
        replaceFragment(MoreInformationsFragment.Companion.newInstance(mailOrPhone));
    }

    public void showConfirmationAppointmentFragment(String agencyName, String scheduleTitle,
                                                    String appointmentDescription, String mailordPhone) {
        replaceFragment(ConfirmationAppointmentFragment.Companion
                .newInstance(agencyName, scheduleTitle, appointmentDescription, mailordPhone));
    }

    public void showEdfFormFragment(boolean isRecall) {
        replaceFragment(EdfFormFragment.newInstance(isRecall));
    }

    public void showInfosTravauxFragment() {
        replaceFragment(WorksFragment.newInstance());
    }

    public void showPhotoCompteur() {
        replaceFragment(PhotoCompteurFragment.newInstance());
    }

    public void showEreleveFragmentStep2(String countersNumber) {
        replaceFragment(StatementStep2Fragment.newInstance(countersNumber));
    }

    public void showTelepaiementModeDemoFragment() {
        replaceFragment(TelepaiementModeDemoFragment.newInstance());
    }

    public void showCBPaiementModeDemoFragment() {
        replaceFragment(CBPaiementModeDemoFragment.newInstance());
    }

    public void showPaiementModeDemoFragment() {
        replaceFragment(PaiementDemoFragment.newInstance());
    }

    public void showChangeContratFragment() {
        replaceFragment(ContractsFragment.Companion.newInstance());
    }

    /**
     * Always opens the Equilibre screen on tab 0, unlike forceShowConsumptionView, which takes the
     * tab.
     */
    public void showEquilibreConsumptionFragment() {
        replaceFragment(EquilibreFragment.newInstance(0));
    }

    public void showNoEquilibreConsumptionFragment() {
        replaceFragment(InvoicesReportFragment.newInstance());
    }

    private void showProfilConsoAlertDialog(EquilibreFragment fragment) {
        // A warning appears only when the pager shows ProfileConsoFragment whose child is an added
        // QuestionFragment with pending updates; every other case goes straight back and closes
        // the drawer.
        Fragment childFragment = fragment.getCurrentFragemenInPager();

        if (childFragment instanceof ProfileConsoFragment) {
            Fragment subFragment = ((ProfileConsoFragment) childFragment).getmChildFragment();

            // isAdded guards against a QuestionFragment reference that is no longer attached,
            // which then counts as having nothing to lose.
            if (subFragment instanceof QuestionFragment && subFragment.isAdded()) {
                QuestionFragment questionFragment = ((QuestionFragment) subFragment);
                if (questionFragment.isThereAnyUpdates()) {
                    showPopinAlertOnEditingFields(new EditingReminderAlertDialog.OnClickListener() {
                                                      @Override
                                                      public void backButtonClicked() {

                                                      }

                                                      @Override
                                                      public void negativeButtonClicked() {
                                                          dialog.cancel();
                                                      }

                                                      @Override
                                                      public void positiveButtonClicked() {
                                                          questionFragment.discardUpdates();
                                                          dialog.cancel();
                                                          // Calling the inherited handler skips this class's
                                                          // onBackPressed, so the popup is not shown again for
                                                          // the same press.
                                                          DrawerActivity.super.onBackPressed();
                                                          onSubBackPressed();
                                                      }
                                                  }, R.string.equilibre_profile_popup_first_desc_alerte,
                            R.string.equilibre_profile_popup_second_desc_alerte,
                            R.drawable.hand_alert, false);
                } else {
                    super.onBackPressed();
                    onSubBackPressed();
                }
            } else {
                super.onBackPressed();
                onSubBackPressed();
            }

        } else {
            super.onBackPressed();
            onSubBackPressed();
        }
    }

    /**
     * Stores the new dialog in the shared field before showing it, so the listener callbacks
     * cancel this instance; every caller passes cancelable false, so only a button closes it.
     */
    private void showPopinAlertOnEditingFields(EditingReminderAlertDialog.OnClickListener listener, int fistDesc, int secondDesc, int sideIcon, boolean cancelable) {
        dialog = new EditingReminderAlertDialog(
                this,
                listener,
                getString(R.string.equilibre_profile_popup_alerte_title),
                getString(fistDesc),
                getString(secondDesc),
                sideIcon,
                false,
                true).create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Routes a territory filter to the contacts or agencies screen based on the current toolbar
     * title; the fragment is found by its class-name tag, which replaceFragment assigns.
     */
    public void notifyFragmentFromTerritoirePicker(Filter filter) {
        String title = getTitle() == null ? "" : getTitle().toString();

        // Titles are set through setToolbarTitle; any other title, or a missing or differently
        // typed fragment, makes this call a no-op.
        if (getString(R.string.drawer_contactez_nous).equalsIgnoreCase(title)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ContactsListTabFragment.class.getName());
            if (fragment instanceof ContactsListTabFragment)
                ((ContactsListTabFragment) fragment).setFilter(filter);
        } else if (getString(R.string.drawer_trouvez_une_agence).equalsIgnoreCase(title)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AgenciesTabFragment.class.getName());
            if (fragment instanceof AgenciesTabFragment)
                ((AgenciesTabFragment) fragment).setFilter(filter);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() only schedules the activity's end; execution carries on into the checks below.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // The Equilibre screen hands over to showProfilConsoAlertDialog, which decides whether
        // unsaved answers need confirming.
        if (fragment instanceof EquilibreFragment) {
            showProfilConsoAlertDialog((EquilibreFragment) fragment);
        } else if (fragment instanceof LevyActivationFragment) {
            // Leaving the levy activation screen always asks for confirmation; the positive button
            // cancels the popup, then goes back and closes the drawer.
            showPopinAlertOnEditingFields(new EditingReminderAlertDialog.OnClickListener() {
                @Override
                public void backButtonClicked() {

                }

                @Override
                public void negativeButtonClicked() {
                    dialog.cancel();
                }

                @Override
                public void positiveButtonClicked() {
                    dialog.cancel();
                    DrawerActivity.super.onBackPressed();
                    onSubBackPressed();
                }

            }, R.string.validate_rib_reminder_part_1, R.string.validate_rib_reminder_part_2, R.drawable.ic_check_thumb, false);
        } else if (fragment instanceof AddRIBFragment && ((AddRIBFragment) fragment).isNewRIBOnEditing()) {
            // Reached only while isNewRIBOnEditing is true; confirming first empties the RIB
            // fields, then cancels the popup and goes back.
            showPopinAlertOnEditingFields(new EditingReminderAlertDialog.OnClickListener() {
                @Override
                public void backButtonClicked() {

                }

                @Override
                public void negativeButtonClicked() {
                    dialog.cancel();
                }

                @Override
                public void positiveButtonClicked() {
                    ((AddRIBFragment) fragment).emptyRIBFields();
                    dialog.cancel();
                    DrawerActivity.super.onBackPressed();
                    onSubBackPressed();
                }
            }, R.string.add_rib_editing_reminder, R.string.equilibre_profile_popup_second_desc_alerte, R.drawable.ic_check_thumb, false);
        } else {
            // With no fragment in the container nothing happens here.
            if(fragment != null) {
                int backStateCount = getSupportFragmentManager().getBackStackEntryCount();
                // Home, or a single back stack entry, finishes the activity instead of popping,
                // since popping the last replace would leave the container empty.
                if (fragment.getClass().getName().equalsIgnoreCase(DashboardFragment.class.getName()) || backStateCount == 1) {
                    finish();
                } else {
                    super.onBackPressed();
                    onSubBackPressed();
                }
            }
        }
    }
    //endregion

    //region RIB Navigation Methods

    /**
     * Shows the RIB scanner.
     *
     * @param listener listener notified by the scanner
     */
    public  void showScanRIBFragment(ScanListener listener) {
        replaceFragment(ScanRIBFragment.Companion.newInstance(listener));
    }

    /**
     * Shows the levy activation screen for the given RIB response.
     *
     * @param pRIBsResponse data of RIB server response
     */
    public void showLevyActivationFragment(BillingAddRIBResponse pRIBsResponse) {
        replaceFragment(LevyActivationFragment.Companion.newInstance(pRIBsResponse));
    }

    /**
     * Shows the levy activation screen for the given RIB.
     *
     * @param ribItem data of RIB
     */
    public void showLevyActivationFragment(BillingInfoRIB ribItem) {
        replaceFragment(LevyActivationFragment.Companion.newInstance(ribItem));
    }

    /**
     * Shows the add RIB screen.
     */
    public void showAddRIBsFragment() {
        replaceFragment(AddRIBFragment.Companion.newInstance());
    }

    /**
     * The view type is passed straight to RIBsFragment.
     */
    public void showRIBsFragment(RIBViewType viewType) {
        replaceFragment(RIBsFragment.Companion.newInstance(viewType));
    }

    public void showManualPaymentFragment() {
        replaceFragment(ManualPaymentFragment.Companion.newInstance());
    }

    public void showMonthlyPaymentFragment() {
        replaceFragment(MonthlyPaymentFragment.Companion.newInstance());
    }

    /**
     * The month count and option name go to the confirmation screen unchanged.
     */
    public void showPaymentScheduleConfirmationFragment(int monthToPay, String optionName) {
        replaceFragment(PaymentScheduleConfirmationFragment.Companion.newInstance(monthToPay, optionName));
    }

    //endregion

    //region My Services methods

    public void showLoginFactureDetailsView(Facture facture) {
        replaceFragment(FactureWebViewFragment.newInstance(facture));
    }

    public void showSecurityDetailsView(String selectedSecurity) {
        // Security details open in a separate activity, with the selection passed under the
        // "security_bundle_key" extra.
        Intent intent = new Intent(this, SecurityDetailsActivity.class);
        intent.putExtra("security_bundle_key", selectedSecurity);
        startActivity(intent);
        // Passing 0 for both animations starts SecurityDetailsActivity with no transition.
        overridePendingTransition(0, 0);
    }

    public void goBackToInvoicesAndshowMyServiceDetailsFragment(OptionalService service) {
        // If an invoices screen is already stacked, this pops everything above it; the details
        // screen is then pushed or, when its class is still below, popped back to and replaced.
        replaceFragment(InvoicesPaymentsFragment.Companion.newInstance()); //Create a stack to navigate back
        replaceFragment(MyServicesDetailsFragment.newInstance(service));
    }

    public void showMyServiceDetailsFragment(OptionalService service) {
        replaceFragment(MyServicesDetailsFragment.newInstance(service));
    }

    public void showMyServiceDetailsFragment(ContractOption contractOption) {
        replaceFragment(MyServicesDetailsFragment.newInstance(contractOption));
    }

    public void showMyServiceDetailsFragment(String contractOptionName) {
        replaceFragment(MyServicesDetailsFragment.newInstance(contractOptionName));
    }

    //endregion

    private void sendDisplayScreenTag(String title) {
        // When a fragment is visible, both the file and class fields carry the fragment class
        // name. Otherwise both are empty.
        Fragment currentFragment = getVisibleFragment();
        // Only called from setToolbarTitle, so one display_screen event is logged each time a
        // non-empty title is set, even if it is unchanged.
        String fragmentName = "";

        if (currentFragment != null) {
            fragmentName = currentFragment.getClass().getName();
        }

        HashMap<String, String> tagParams = new HashMap<>();
        tagParams.put("title", title);
        tagParams.put("file_name", fragmentName);
        tagParams.put("class_name", fragmentName);
        tagParams.put("type", "generic");


        // Event name and parameter keys are fixed strings; type is always generic.
        AnalyticsManager.Companion.getInstance().logEvent("display_screen", tagParams);
    }

    public void showHomeFeatureFlagSettings(Fragment fragment) {
        replaceFragment(fragment);
    }

    private Fragment getOnTopFragment() {
        // Returns the last fragment registered with the manager, which may be the navigation
        // drawer fragment rather than the container's content.
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getFragments().isEmpty()) return null;
        return manager.getFragments().get(manager.getFragments().size() - 1);
    }

    private void replaceFragment(Fragment fragment) {

        // Runs before every screen change, so a torch turned on by one screen never stays on after
        // leaving it through navigation.
        turnOffFlash();

        String name = fragment.getClass().getName();

        // Highlights the drawer entry for the new class before the transaction, including when the
        // stack is later popped back to an older instance.
        updateMenuEntryWithTabPosition(fragment);

        FragmentManager manager = getSupportFragmentManager();

        // A HistoryFragment on top unregisters its receiver before the container's content
        // changes.
        Fragment onTopFrag = getOnTopFragment();
        if (onTopFrag instanceof HistoryFragment) {
            HistoryFragment f = (HistoryFragment) onTopFrag;
            f.unregisterHistoryFragmentReceiver();
        }

        // pops back to an existing instance if there is one, otherwise pushes the new fragment
        if (!manager.popBackStackImmediate(name, 0)) {
            // The class name serves as both the fragment tag and the back stack entry name, which
            // popBackStackImmediate and the findFragmentByTag lookups depend on.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.container, fragment, name);
            transaction.addToBackStack(name);
            // commitAllowingStateLoss does not throw when state is already saved, such as when the
            // delayed drawer task runs after onSaveInstanceState.
            transaction.commitAllowingStateLoss();
        } else if (fragment instanceof MyServicesDetailsFragment) {
            // After popping back to an existing details screen, it is replaced by the new instance
            // without a new back stack entry, so the new service data is shown.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.container, fragment, name);
            transaction.commitAllowingStateLoss();
        }
    }

    private void updateMenuEntryWithTabPosition(Fragment currentFragment) {
        // Null is ignored; otherwise the class name drives the drawer highlight through
        // updateMenuEntry.
        if (currentFragment == null) {
            return;
        }

        String fragmentName = currentFragment.getClass().getName();
        updateMenuEntry(fragmentName);
    }

    private void onSubBackPressed() {
        // Runs after each inherited back navigation: torch off and the drawer closed so the
        // previous screen is fully visible.
        turnOffFlash();
        if (drawerFragment != null)
            drawerFragment.closeDrawer();
    }

    @Override
    public void onDialogValidateCLicked() {
        // No need for this method.
    }

    /**
     * Torch state lets fragments read whether the flashlight was turned on from this screen.
     */
    public boolean getTorcheState() {
        return mTorcheisOn;
    }

    public void setTorcheState(boolean mTorcheisOn) {
        this.mTorcheisOn = mTorcheisOn;
    }

    private void turnOffFlash() {
        // Only calls the helper while the flag is true; the flag is left as setTorcheState last
        // set it.
        if (mTorcheisOn) {
            TorcheHelper.flashLightOff(this);
        }
    }

    public void setToolbarTitle(String title) {
        // Null or empty titles are skipped entirely: no title change and no analytics event.
        if (StringHelper.isEmpty(title))
            return;
        setTitle(title);
        sendDisplayScreenTag(title);
    }

    public void updateLoginButton() {
        // Refreshes the drawer's header information and item states; also runs when the options
        // menu is created.
        drawerFragment.updateDrawerInformations();
        drawerFragment.updateDrawerItemsState();
    }

    public void updateMenuEntry(String fragmentClassName) {
        if (TextUtils.isEmpty(fragmentClassName)) {
            return;
        }

        int position = DrawerHelper.getPositionFromFragment(this, fragmentClassName);
        // Re-selects only when the position differs, so a matching entry is not re-highlighted on
        // every navigation.
        if (position != drawerFragment.getmSelectedPosition()) {
            drawerFragment.drawerItemSelected(position);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the drawer position is saved; the tab and the selected id are not restored on
        // recreation.
        outState.putInt(SELECTED_FRAGMENT_POSITION_KEY, drawerFragment.getmSelectedPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turning the torch off here and in onPause keeps it from staying lit when the screen is
        // left or destroyed.
        turnOffFlash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        turnOffFlash();
    }

    //region Menu manager
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so manageMenuFilter can change the filter item's visibility and click handling
        // later.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The filter starts hidden; manageMenuFilter may show it later.
        hideAllItem();
        updateLoginButton();
        return true;
    }

    public void manageMenuFilter() {
        // Before the menu exists this is a no-op, so the filter stays unset until called again
        // after onCreateOptionsMenu.
        if (menu == null) {
            return;
        }

        Territoire guadeloupe = TerritoireHelper.getTerritoireIdByTerritoireName(this, getString(R.string.guadeloup));
        // The filter is visible only when the stored territory id equals the Guadeloupe
        // territory's code, ignoring case; an unknown territory hides it.
        if (guadeloupe != null && SharedPreferencesHelper.getTerritoireId(this).equalsIgnoreCase(guadeloupe.getCode())) {
            menu.findItem(R.id.action_filter).setVisible(true);
        } else {
            menu.findItem(R.id.action_filter).setVisible(false);
        }

        // A tap opens the filter dialog of the contacts or agencies screen chosen by the toolbar
        // title; other titles do nothing.
        menu.findItem(R.id.action_filter).setOnMenuItemClickListener(item -> {
            String title = getTitle() == null ? "" : getTitle().toString();

            if (getString(R.string.drawer_contactez_nous).equalsIgnoreCase(title)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(ContactsListTabFragment.class.getName());
                if (fragment instanceof ContactsListTabFragment)
                    ((ContactsListTabFragment) fragment).showFilterDialog();
            } else if (getString(R.string.drawer_trouvez_une_agence).equalsIgnoreCase(title)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(AgenciesTabFragment.class.getName());
                if (fragment instanceof AgenciesTabFragment)
                    ((AgenciesTabFragment) fragment).showFilterDialog();
            }

            // Returning false leaves the tap unconsumed, so the normal options item handling still
            // runs.
            return false;
        });
    }

    public void hideAllItem() {
        // No-op until onCreateOptionsMenu has stored the menu.
        if (menu != null) {
            menu.findItem(R.id.action_filter).setVisible(false);
        }
    }
    //endregion
}
