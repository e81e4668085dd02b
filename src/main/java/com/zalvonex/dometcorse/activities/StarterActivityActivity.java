/*
 * Entry activity that first checks the launch intent for a deep link and stops setup when the
 * deep-link manager redirects. Otherwise it shows version and build type. It then either displays
 * the legal screen or, once acceptance is stored in shared preferences, goes straight to the
 * splash screen. On the legal screen, two checkboxes must both be ticked to enable the validate
 * button, which saves acceptance and moves on. Remote settings are initialized last, only on the
 * non-deep-link path.
 */
package com.zalvonex.dometcorse.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkingManager;
import com.zalvonex.dometcorse.utils.Utils;

public class StarterActivityActivity extends AbstractActivity {


    private Button validate;
    private CheckBox topcheck;
    private CheckBox bottomcheck;

    @Override public int myView() {
        return R.layout.activity_starter_activity;
    }

    @Override public void onDialogValidateCLicked() {
        //Oblige
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here also skips the remote settings init at the end of onCreate.
        if (isDeepLink(getIntent())) {
            return;
        }

        TextView versionText = (TextView) findViewById(R.id.application_version);
        TextView buildTypeText = (TextView) findViewById(R.id.text_buildtype);
        // Both views are null-checked, so a layout without them does not crash.
        if (buildTypeText != null) buildTypeText.setVisibility(hideBuildType() ? View.INVISIBLE : View.VISIBLE);
        if (versionText != null)
            versionText.setText(String.format(getString(R.string.app_version), "4.6.3"));
        if (!SharedPreferencesHelper.gethasAcceptedLegal(this)) {
            assignViews();
        } else {
            goSplash();
        }

        RemoteSettingsManager.Companion.getInstance().init(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls see it instead of the launch intent.
        setIntent(intent);
    }

    private void assignViews() {
        View layoutTop = findViewById(R.id.scroll);
        layoutTop.setVisibility(View.VISIBLE);
        // Each text is a prefix resource, the terms page address and a suffix resource, rendered
        // as HTML so the address becomes a link made clickable by LinkMovementMethod below.
        String legalFirst = getResources().getString(R.string.legal_first) + "https://portal.example/pages/informations_cgu_android.html" + getResources().getString(R.string.legal_first_end);
        String legalSecond = getResources().getString(R.string.legal_second) + "https://portal.example/pages/informations_cgu_android.html" + getResources().getString(R.string.legal_second_end);

        TextView legalfirst = findViewById(R.id.legalfirst);
        TextView legalsecond = findViewById(R.id.legalsecond);
        // The flag-taking fromHtml exists from API 24; older devices use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            legalfirst.setText(Html.fromHtml(legalFirst, Html.FROM_HTML_MODE_COMPACT));
            legalsecond.setText(Html.fromHtml(legalSecond, Html.FROM_HTML_MODE_COMPACT));
        } else {
            legalfirst.setText(Html.fromHtml(legalFirst));
            legalsecond.setText(Html.fromHtml(legalSecond));
        }
        legalfirst.setMovementMethod(LinkMovementMethod.getInstance());
        legalsecond.setMovementMethod(LinkMovementMethod.getInstance());
        validate = findViewById(R.id.validate);
        topcheck = findViewById(R.id.topcheck);
        bottomcheck = findViewById(R.id.bottomcheck);
        // Each listener checks the other box, so validate is enabled and colored only while both
        // are ticked; unticking either disables it and turns it gray.
        topcheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && bottomcheck.isChecked()) {
                validate.setEnabled(true);
                validate.setBackgroundColor(getResources().getColor(R.color.PrimaryColor));
            } else {
                validate.setEnabled(false);
                validate.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        });
        bottomcheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && topcheck.isChecked()) {
                validate.setEnabled(true);
                validate.setBackgroundColor(getResources().getColor(R.color.PrimaryColor));
            } else {
                validate.setEnabled(false);
                validate.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        });
        validate.setOnClickListener(v -> {
            if (v.isEnabled()) {
                // Acceptance is saved before leaving so the next launch skips this screen.
                SharedPreferencesHelper.savehasAcceptedLegal(this, true);
                goSplash();
            }
        });
    }

    private void goSplash() {
        // No clear flags are set here; finish below removes this activity so back does not reopen
        // it.
        startActivity(new Intent(this, SplashScreenActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    private boolean hideBuildType() {
        return Utils.isProd() || Utils.isPreprod();
    }

    private boolean isDeepLink(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri deeplink = intent.getData();

        if (deeplink != null) {
            String host = deeplink.getHost();

            if (host == null) {
                return false;
            }

            // Keeps the part before the first '?', e.g. host "orders?x" gives link "orders". An
            // empty result returns false below.
            String[] hostSplitted = host.split("\\?");
            String link = hostSplitted[0];

            if (link == null || link.length() == 0) {
                return false;
            }

            String paramTab = deeplink.getQueryParameter("tab");
            String paramId = deeplink.getQueryParameter("id");

            // Stays -1 when tab is absent or not numeric. The query value is one-based and becomes
            // zero-based, e.g. tab=3 gives 2. Any NumberFormatException also leaves -1.
            int tab = -1;
            if (StringHelper.doesMatchNumberFormat(paramTab)) {
                try {
                    tab = Integer.parseInt(paramTab) - 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Analytics is initialized here because a redirect makes onCreate return before the
            // rest of setup.
            AnalyticsManager.Companion.getInstance().init(this);
            // The result decides whether onCreate stops early.
            return DeepLinkingManager.shouldRedirect(this, link, tab, paramId);
        }

        return false;
    }
}
