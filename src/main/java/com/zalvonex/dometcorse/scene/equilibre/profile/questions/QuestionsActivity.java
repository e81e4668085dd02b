/*
 * Hosts one QuestionFragment at a time in R.id.container, chosen by a screen name from the launch
 * intent or from saved state. While resumed, it listens for local CHANGE_QUESTION_SCREEN_ACTION
 * broadcasts and replaces the fragment with the screen they name. Back and Up ask the current
 * fragment whether it has unsaved updates. If it does, a reminder dialog lets the user discard
 * them and leave, or stay. Each path that leaves sets the REFRESH_ANYWAY result.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.SynthetizedProfileFragment;
import com.zalvonex.dometcorse.ui.views.EditingReminderAlertDialog;

public class QuestionsActivity extends AbstractActivity {

    public static final String EXTRA_QUESTIONS_SCREEN = "EXTRA_QUESTIONS_SCREEN";

    private String mExtraScreen;
    private String mCurrentScreen;

    /**
     * Keeps the last reminder dialog so its negative button can cancel it. A new dialog is created
     * on each back or Up press that finds updates.
     */
    AlertDialog reminderDialog = null;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            swapScreen(intent.getStringExtra(QuestionConstants.EXTRA_SCREEN));
        }
    };

    @Override
    public int myView() {
        // The layout must contain R.id.toolbar and R.id.container, since onCreate and swapScreen
        // look them up.
        return R.layout.activity_toolbar;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launch intent must carry extras on first creation, as getString is called on this
        // bundle directly.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mExtraScreen = bundle.getString(EXTRA_QUESTIONS_SCREEN);
        if (savedInstanceState != null) {
            // On restore, the fragment manager brings back the old fragment itself. Marking its
            // screen as current makes swapScreen return early instead of replacing it with a new
            // one.
            mCurrentScreen = mExtraScreen;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar, getString(R.string.equilibre_conso_title));

        // On first launch mCurrentScreen is still null, so the first fragment is added here.
        swapScreen(mExtraScreen);
    }

    private void initToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        // The Up arrow shown here is handled by onSupportNavigateUp.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void swapScreen(String screen) {
        // Null or empty names are ignored, and so is the screen already shown, so a repeated
        // broadcast does not rebuild the fragment.
        if (TextUtils.isEmpty(screen)) return;

        if (screen.equals(mCurrentScreen)) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, QuestionFragment.newInstance(screen), null);
        transaction.commit();

        // Set right after commit, which runs later, so a second request for the same screen is
        // dropped even before the transaction has run.
        mCurrentScreen = screen;
    }
    @Override
    public void onBackPressed() {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof QuestionFragment) {
                if (((QuestionFragment)fragment).isThereAnyUpdates()){
                    EditingReminderAlertDialog.OnClickListener listener = new EditingReminderAlertDialog.OnClickListener() {
                        @Override
                        public void positiveButtonClicked() {
                            ((QuestionFragment)fragment).discardUpdates();
                            setResult(SynthetizedProfileFragment.REFRESH_ANYWAY);
                            QuestionsActivity.super.onBackPressed();
                        }

                        @Override
                        public void negativeButtonClicked() {
                            reminderDialog.cancel();
                        }

                        @Override
                        public void backButtonClicked() {
                        }
                    };
                    reminderDialog = new EditingReminderAlertDialog(this, listener, getString(R.string.equilibre_profile_popup_alerte_title), getString(R.string.equilibre_profile_popup_first_desc_alerte), getString(R.string.equilibre_profile_popup_second_desc_alerte), R.drawable.hand_alert, false, true).create();
                    reminderDialog.show();
                } else {
                    // REFRESH_ANYWAY is set on every path that leaves the activity.
                    setResult(SynthetizedProfileFragment.REFRESH_ANYWAY);
                    super.onBackPressed();
                }
            }
            else{
                // Any other fragment, or none, leaves without a prompt.
                setResult(SynthetizedProfileFragment.REFRESH_ANYWAY);
                super.onBackPressed();
            }
    }
    @Override
    public boolean onSupportNavigateUp() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof QuestionFragment) {
            if (((QuestionFragment)fragment).isThereAnyUpdates()){
                EditingReminderAlertDialog.OnClickListener listener = new EditingReminderAlertDialog.OnClickListener() {
                    @Override
                    public void positiveButtonClicked() {
                        ((QuestionFragment)fragment).discardUpdates();
                        setResult(SynthetizedProfileFragment.REFRESH_ANYWAY);
                        QuestionsActivity.super.onBackPressed();
                    }

                    @Override
                    public void negativeButtonClicked() {
                        reminderDialog.cancel();
                    }

                    @Override
                    public void backButtonClicked() {
                    }
                };
                reminderDialog = new EditingReminderAlertDialog(this, listener, getString(R.string.equilibre_profile_popup_alerte_title), getString(R.string.equilibre_profile_popup_first_desc_alerte), getString(R.string.equilibre_profile_popup_second_desc_alerte), R.drawable.hand_alert, false, true).create();
                reminderDialog.show();
                return false;
            } else {
                setResult(SynthetizedProfileFragment.REFRESH_ANYWAY);
                finish();
                return true;
            }
        }
        else{
            setResult(SynthetizedProfileFragment.REFRESH_ANYWAY);
            finish();
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so screen-change broadcasts sent while paused
        // are not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(QuestionConstants.CHANGE_QUESTION_SCREEN_ACTION));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the intent extra, so onCreate reads either bundle with one
        // lookup.
        outState.putString(EXTRA_QUESTIONS_SCREEN, mCurrentScreen);
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the activity stops.
        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDialogValidateCLicked() {

    }
}
