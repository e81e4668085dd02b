package com.zalvonex.dometcorse.scene.authentication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkDirector;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkingManager;
import com.zalvonex.dometcorse.ui.resetPassword.ResetPasswordStep2Fragment;

/**
 * Hosts the login screen and the screens reached from it: account creation and password reset.
 * The login screen is the root; every other screen is stacked above it under its class name.
 */
public class AuthenticationActivity extends AbstractActivity {

    private static final String RESET_PASSWORD_KEY_EXTRA = "reset_password_key";

    /**
     * Set only when the activity was started for a deep link behind the biometric prompt; the
     * dashboard then opens on the link's screen.
     */
    private DeepLinkDirector mDeepLinkDirector;

    /**
     * Starts a new task on the login screen with the password reset step 2 above it, so the reset
     * key from the link can be applied. The calling activity is finished.
     */
    public static void clearAndRedirectOnAGivenActivity(Activity activity, String resetKey) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(RESET_PASSWORD_KEY_EXTRA, resetKey == null ? "" : resetKey);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public int myView() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getBooleanExtra(DeepLinkingManager.HAS_DEEPLINK_REDIRECTION, false)) {
            mDeepLinkDirector = intent.getParcelableExtra(DrawerHelper.DIRECTOR);
        }

        // On a restore the fragment manager already holds the screens.
        if (savedInstanceState != null) {
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AuthenticationFragment.newInstance(), AuthenticationFragment.class.getName())
                .commit();

        if (intent.hasExtra(RESET_PASSWORD_KEY_EXTRA)) {
            replaceFragment(ResetPasswordStep2Fragment.Companion.newInstance(intent.getStringExtra(RESET_PASSWORD_KEY_EXTRA)));
        }
    }

    /**
     * Asking for the login screen pops back to the root one. Any other screen returns to its
     * earlier instance when there is one, otherwise it is stacked, so back returns to the screen
     * before it.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();

        if (fragment instanceof AuthenticationFragment) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }

        String name = fragment.getClass().getName();
        if (!manager.popBackStackImmediate(name, 0)) {
            manager.beginTransaction()
                    .replace(R.id.container, fragment, name)
                    .addToBackStack(name)
                    .commit();
        }
    }

    /**
     * Opens the territory's account creation page of the online customer area, used when the
     * account cannot be created in the app.
     */
    public void redirectToAEL() {
        String url = TerritoireHelper.getCreateAccountUrl(this);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The deep link to open once logged in, or null.
     */
    public DeepLinkDirector getDeepLinkDirector() {
        return mDeepLinkDirector;
    }

    @Override
    public void onDialogValidateCLicked() {
        // Nothing waits for the update dialog here.
    }
}
