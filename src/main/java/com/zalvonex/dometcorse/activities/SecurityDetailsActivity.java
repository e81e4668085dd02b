/*
 * Shows one HTML page from the app assets in a WebView, chosen by the name passed under
 * security_bundle_key. Above it sits a toolbar titled with the drawer_securite string, whose
 * navigation button closes the screen. The page is read into a string and loaded with the asset
 * folder as base URL.
 */
package com.zalvonex.dometcorse.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.StringHelper;

import java.io.IOException;

public class SecurityDetailsActivity extends AbstractActivity {

    private Toolbar mToolbar;
    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        //******Setup action bar*******//
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mWebview = findViewById(R.id.security_details_webview);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTtitle(getResources().getString(R.string.drawer_securite));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings ws = this.mWebview.getSettings();
        // The single-column layout fits the content to the view width.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (null != extras) {
            String text = extras.getString("security_bundle_key");

            try {

                String strText = StringHelper
                        .convertStreamToString(
                                this.getResources().getAssets().open(text + ".html"));

                this.mWebview.loadDataWithBaseURL("file:///android_asset/", strText, "text/html",
                        "UTF-8",
                        null);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the transition animation when this screen leaves.
        overridePendingTransition(0, 0);
    }

    public void setTtitle(String ttitle) {
        mToolbar.setTitle(ttitle);
    }

    @Override
    public int myView() {
        return R.layout.activity_security_details;
    }

    @Override
    public void onDialogValidateCLicked() {

    }
}
