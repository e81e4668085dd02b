/*
 * Shows a payment page in a WebView built at runtime inside a frame layout. Before loading, it
 * copies cookies from the app's request-manager cookie store into the WebView cookie manager for
 * the payment host, which a remote setting chooses. The page HTML comes from the
 * "telepaiement_bundle_key" extra. With the new feature it loads against the portal base URL;
 * otherwise it is loaded as raw data. Back and the menu close item set
 * TELEFACT_PAIEMENT_REQUEST_CODE as the result before finishing. The toolbar navigation only
 * finishes.
 */
package com.zalvonex.dometcorse.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.manager.RequestManagerReal;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashMap;

public class TelefactPaiementActivity extends AbstractActivity {

    /**
     * Passed to setResult as the result code on back and on menu close.
     */
    public static final int TELEFACT_PAIEMENT_REQUEST_CODE = 1;

    private WebView mWebview;
    private Toolbar mToolbar;
    private FrameLayout mWebviewll;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mWebviewll = (FrameLayout) findViewById(R.id.telefact_paiement_webview);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance();
        CookieManager.allowFileSchemeCookies();

        mWebview  = new WebView(this);
        mWebviewll.addView(mWebview);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview,true);
        }
        // Null cookies are skipped and ';' goes before every pair except the first, e.g. cookies
        // A=1 and B=2 give "A=1;B=2".
        StringBuilder cookie = new StringBuilder();
        CookieStore cookieStore =RequestManagerReal.getInstance(this).getCookieManage().getCookieStore();
        if (cookieStore !=null && cookieStore.getCookies()!=null){
            int size =0;
            for(HttpCookie cookie2 : cookieStore.getCookies()){
               if (cookie2!=null){
                   if (size>0){
                       cookie.append(";");
                   }
                   cookie.append(cookie2.getName());
                   cookie.append("=");
                   cookie.append(cookie2.getValue());
                   size++;
               }
            }
        }
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Called before setCookie, so the copied cookies are set after the session cookies are
        // cleared.
        cookieManager.removeSessionCookie();
        // The host chosen here matches the base URL used at load time for the new feature.
        if (RemoteSettingsManager.Companion.getInstance().getNewTelefactFeature()) {
            cookieManager.setCookie("https://payment-portal-new.example", cookie.toString());
        }else {
            cookieManager.setCookie("https://payment-portal.example", cookie.toString());
        }
        CookieSyncManager.getInstance().sync();

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        mWebview.setWebChromeClient(
                new WebChromeClient() {

                }
        );

        mWebview.setWebViewClient(
                new WebViewClient() {
                }
        );

        setSupportActionBar(mToolbar);

        // Relies on mToolbar having been found above, since setTtitle writes to it directly.
        setTtitle(getResources().getString(R.string.telepaiement));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               finish();

            }
        });


        // Without extras nothing is loaded and the WebView stays blank.
        if (bundle != null) {
            String mData = bundle.getString("telepaiement_bundle_key");
            if (RemoteSettingsManager.Companion.getInstance().getNewTelefactFeature()) {
                mWebview.loadDataWithBaseURL("https://payment-portal-new.example/eclide-public-mobile/", mData, "text/html", "UTF-8", "");
            }else{
                // Loaded with no base URL, so relative links in the HTML have no host to resolve
                // against.
                mWebview.loadData(mData, "text/html; charset=utf-8", "UTF-8");
            }
        }

        mWebview.getSettings().setJavaScriptEnabled(true);





    }

    /**
     * Replaces the default back handling so the caller always receives the result code.
     */
    @Override public void onBackPressed() {
        Intent returnIntent = new Intent();
        this.setResult(TELEFACT_PAIEMENT_REQUEST_CODE, returnIntent);
        finish();
    }
    @Override public void onDialogValidateCLicked() {

    }

    @Override public int myView() {
        return R.layout.activity_telefact_paiement;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_telefact, menu);
        // The icon is wrapped before tinting so the tint applies to the wrapped drawable set back
        // on the item.
        Drawable drawable = DrawableCompat.wrap(menu.findItem(R.id.action_close).getIcon());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
        menu.findItem(R.id.action_close).setIcon(drawable);
        menu.findItem(R.id.action_close).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent returnIntent = new Intent();

                setResult(TELEFACT_PAIEMENT_REQUEST_CODE, returnIntent);
                finish();

                return false;
            }
        });
        return true;
    }

    @Override public void onPause() {
        super.onPause();
        // Suppresses the transition animation when the screen leaves the foreground.
        this.overridePendingTransition(0, 0);
    }

    @Override protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning to the screen logs the view again.
        sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_payment_mode_choice));
    }
    public void setTtitle(String title) {
        mToolbar.setTitle(title);
    }

    private void sendScreenNameTag(String screenNameTag) {
        // The screen name travels under the "nom_ecran" key of the "ecran_affiche" event.
        HashMap params = new HashMap<>();
        params.put("nom_ecran", screenNameTag);

        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", params);
    }

}
