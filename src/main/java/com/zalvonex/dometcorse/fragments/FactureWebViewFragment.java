/*
 * Shows a bill's PDF inside a WebView and offers two actions on it: emailing it to the client's
 * address through a web-service request, or opening it in an external PDF app. The bill arrives as
 * JSON in the fragment arguments and is parsed in onCreate. onCreateView wires the two buttons,
 * then setUpWebView builds the viewer URL and starts loading. When a page finishes, injected
 * JavaScript strips the viewer's toolbar and posts the body HTML back through the bridge
 * registered as "Android". An empty body makes that bridge detach and reattach the fragment, which
 * rebuilds the view and loads again. Clicks, screen displays and email failures are reported to
 * analytics.
 */
package com.zalvonex.dometcorse.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.BaseWsResponse;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.google.gson.Gson;

import synthetic.outline.shared.helpers.ParamMapHelper;

import java.util.HashMap;
import java.util.Map;

public class FactureWebViewFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the bill as JSON and onCreate reads it back.
     */
    private static final String BILL_KEY = "BILL_KEY";
    /**
     * Run after each finished page: it reads the body markup and passes it to
     * WebAppInterface.getBody, which is reachable only because setUpWebView registers the bridge
     * under the name "Android".
     */
    private static final String GET_BODY_SCRIPT = "var body =document.body.innerHTML;Android.getBody(body);";
    // views
    private WebView factureWebView;
    private ProgressBar mCGUProgressBar;
    // boolean to check loading is in progress
    private boolean isLoading;

    // Facture viewer url
    private String factureUrl;

    // Current facture
    private Facture facture;

    /**
     * Log errors in analytics.
     *
     * @param baseWsResponse pdf ws response
     */
    private void logErrorInAnalytics(BaseWsResponse baseWsResponse) {
        // A null response logs nothing.
        if (baseWsResponse == null) return;
        sendErrorTag(getString(R.string.erreur_nom_ecran_custom_download_viewer), baseWsResponse.getCode(), baseWsResponse.getMessage());
    }

    /**
     * Instanciate a facture webview fragment.
     *
     * @return a facture webview fragment.
     */
    public static FactureWebViewFragment newInstance(Facture facture) {
        FactureWebViewFragment webViewFragment = new FactureWebViewFragment();
        Bundle args = new Bundle();
        // The bill is kept as a Gson JSON string in the arguments, so onCreate can rebuild it
        // whenever the fragment is recreated.
        args.putString(BILL_KEY, new Gson().toJson(facture));
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    /**
     * Run the given javascript in the web view.
     *
     * @param toRun javascript to run as string.
     */
    private void runScript(String toRun) {
        // The null callback discards the script's return value; results come back only through the
        // JavaScript bridge.
        factureWebView.evaluateJavascript(toRun, null);
    }

    /**
     * Send click tag to analytics.
     *
     * @param screenName screen name
     * @param button     cliqued button
     */
    private void sendClickTag(String screenName, String button) {
        // Click events are logged as "clique" with the screen name and the button name.
        HashMap<String, String> params = ParamMapHelper.newMapWithTwoEntries("nom_ecran", screenName, "bouton", button);
        AnalyticsManager.Companion.getInstance().logEvent("clique", params);
    }

    /**
     * Send facture by email.
     */
    private void sendFactureByEmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The address is read here only to fill in the confirmation question; the success dialog
        // reads it again.
        String clientMail = AppDataManager.Companion.getInstance(requireContext()).getClientMail();
        builder.setMessage(getResources().getString(R.string.send_pdf_mail_question, clientMail))
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Every branch of the listener from getSendFactureByEmailListner hides
                        // this progress dialog again, whether the request succeeds or fails.
                        showProgressDialog();
                        JsonResponseListener<BaseWsResponse> baseWsResponseListener = getSendFactureByEmailListner();

                        // The request carries the bill's edition date and file URL. The bill is
                        // non-null here because the only caller, the mail button's click handler,
                        // checks it and its URL first.
                        AbstractRequestManager.getInstance()
                                .sendFactureByEmail(baseWsResponseListener, facture.getDateEdition(), facture.getUrl());

                        sendClickTag(getString(R.string.clique_nom_ecran_custom_download_viewer),
                                getString(R.string.clique_bouton_send_invoice_thru_email));
                    }
                })
                .setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // Not cancelable: the user must answer yes or no, and tapping outside the dialog does not
        // dismiss it.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Set up web view attributes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        // isLoading makes the progress bar toggles idempotent. The bar is shown once when a load
        // starts and hidden once when it finishes, whether setUpWebView or onPageStarted starts it
        // first.
        if (!isLoading) {
            mCGUProgressBar.setVisibility(View.VISIBLE);
            isLoading = true;
        }
        factureWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (isLoading) {
                    mCGUProgressBar.setVisibility(View.GONE);
                    isLoading = false;
                }
                // Removes the viewer page's element with role toolbar, hiding its own controls;
                // this runs on every finished page, redirects included.
                factureWebView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                // The body goes to getBody, where an empty string triggers the fragment reload.
                runScript(GET_BODY_SCRIPT);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isLoading) {
                    mCGUProgressBar.setVisibility(View.VISIBLE);
                    isLoading = true;
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                                        final String description, final String failingUrl) {
                // The error is shown as a dialog only when the host is an AbstractActivity;
                // otherwise it is only passed on to super.
                if (getActivity() instanceof AbstractActivity) {
                    ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.generic_error));
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load, so a page with a certificate error
                // is not shown and the user sees only the generic error dialog.
                super.onReceivedSslError(view, handler, error);
                if (getActivity() instanceof AbstractActivity) {
                    ((AbstractActivity) getActivity()).showDialog(getResources().getString(R.string.generic_error));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Every navigation is loaded in this same WebView rather than in another app;
                // returning true tells the WebView the app has handled it.
                view.loadUrl(url);
                return true;
            }
        });
        factureWebView.getSettings().setJavaScriptEnabled(true);
        // The name "Android" must match the object used in GET_BODY_SCRIPT.
        factureWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        if (facture != null && !StringHelper.isEmpty(facture.getUrl())) {
            // The bill's file URL gets the session token appended as "?token=…", and the result
            // becomes the url parameter of the embedded viewer. For example, file …/f.pdf with
            // token T gives …gview?embedded=true&url=…/f.pdf?token=T. Nothing is loaded without a
            // bill URL, and onCreateView then shows the error.
            factureUrl = "https://docs.google.com/gview?embedded=true&url=" + facture.getUrl() + "?token=" + SharedPreferencesHelper.getToken(getActivity());
            factureWebView.loadUrl(factureUrl);
        }
        factureWebView.getSettings().setSupportZoom(true);
        factureWebView.getSettings().setBuiltInZoomControls(true);
        factureWebView.getSettings().setDisplayZoomControls(true);
        factureWebView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * show facture in user default reader.
     */
    private void shareFacture() {
        // Without a host activity nothing happens, not even the click tag.
        if (getActivity() == null) return;
        try {
            if (facture != null && !StringHelper.isEmpty(facture.getUrl())) {
                // The same token as the viewer URL is appended, so the external app can fetch the
                // file directly.
                Uri uri = Uri.parse(facture.getUrl() + "?token=" + SharedPreferencesHelper.getToken(getActivity()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Declaring the PDF MIME type routes the intent to apps that can view PDFs.
                intent.setDataAndType(uri, "application/pdf");
                startActivity(intent);
            } else {
                if (getActivity() instanceof DrawerActivity) {
                    ((DrawerActivity) getActivity()).showDialog(getResources().getString(R.string.generic_error));
                }
            }
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no app handles the intent; the
            // exception is caught here and shown as the generic error.
            if (getActivity() instanceof DrawerActivity) {
                ((DrawerActivity) getActivity()).showDialog(getResources().getString(R.string.generic_error));
            }
        }
        // The click tag is sent whether the intent started, failed, or the bill had no URL.
        sendClickTag(getString(R.string.clique_nom_ecran_custom_download_viewer), getString(R.string.clique_bouton_download_invoice_in_pdf));
    }

    public JsonResponseListener<BaseWsResponse> getSendFactureByEmailListner() {
        // The host is cast to DrawerActivity here and again in the branches below, so this
        // listener requires a DrawerActivity host.
        return new JsonResponseListener<BaseWsResponse>((DrawerActivity) getActivity()) {
            @Override
            protected void onError(VolleyError error, Request responseHTTP) {
                // On a network or HTTP failure the progress dialog is hidden and a message derived
                // from the Volley error is shown.
                FactureWebViewFragment.this.hideProgressDialog();
                if (FactureWebViewFragment.this.getActivity() != null) {
                    ((DrawerActivity) FactureWebViewFragment.this.getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(FactureWebViewFragment.this.getContext(), error));
                }
            }

            @Override
            public void onResponseHTTP(Request responseHTTP, BaseWsResponse response, Map<String, String> headers) {
                // There are three outcomes, each hiding the progress dialog. No body gives the
                // generic error. An empty code, or one equal to 0, is a success and names the
                // address mailed. Any other code shows the server's message, or the generic error
                // if that message is null, and logs the response. For example, code "0" shows the
                // success text, while code "12" with message "Unknown bill" shows that message and
                // logs code 12.
                if (response == null) {
                    if (FactureWebViewFragment.this.getActivity() != null) {
                        ((DrawerActivity) FactureWebViewFragment.this.getActivity()).showDialog(FactureWebViewFragment.this.getResources().getString(R.string.generic_error));
                    }
                    FactureWebViewFragment.this.hideProgressDialog();
                } else if (StringHelper.isEmpty(response.getCode()) || Integer.parseInt(response.getCode()) == 0) {
                    if (FactureWebViewFragment.this.getActivity() != null) {
                        String clientMail = AppDataManager.Companion.getInstance(FactureWebViewFragment.this.requireContext()).getClientMail();
                        ((DrawerActivity) FactureWebViewFragment.this.getActivity()).showDialog(FactureWebViewFragment.this.getResources()
                                .getString(R.string.send_pdf_mail_success, clientMail));
                    }
                    FactureWebViewFragment.this.hideProgressDialog();
                } else {
                    String msgError = FactureWebViewFragment.this.getResources().getString(R.string.generic_error);
                    if (response.getMessage() != null) {
                        msgError = response.getMessage();
                    }
                    if (FactureWebViewFragment.this.getActivity() != null) {
                        ((DrawerActivity) FactureWebViewFragment.this.getActivity()).showDialog(msgError);
                    }
                    FactureWebViewFragment.this.hideProgressDialog();
                    // Only server-reported failures reach analytics; null responses and Volley
                    // errors do not.
                    logErrorInAnalytics(response);
                }
            }
        };
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Rebuilds the bill from JSON. It stays null when there are no arguments, which
            // onCreateView then reports as an error.
            facture = new Gson().fromJson(getArguments().getString(BILL_KEY), Facture.class);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);

        if (parentView != null) {
            factureWebView = (WebView) parentView.findViewById(R.id.factureWebView);
            mCGUProgressBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);
            ImageButton sendMailButton = parentView.findViewById(R.id.sendMailButton);
            ImageButton shareButton = parentView.findViewById(R.id.shareButton);

            sendMailButton.setOnClickListener(v -> {
                // Email is offered only when the bill has a URL; otherwise the tap does nothing.
                if (facture != null && !StringHelper.isEmpty(facture.getUrl())) sendFactureByEmail();
            });

            shareButton.setOnClickListener(v -> shareFacture());

            // setUpWebView runs even without a bill and shows the progress bar. The block below
            // hides it again when there is nothing to load.
            setUpWebView();
            // The error dialog and the progress bar reset happen only inside a DrawerActivity;
            // with any other host the bar stays visible.
            if ((facture == null || StringHelper.isEmpty(facture.getUrl())) && (getActivity() instanceof DrawerActivity)) {
                ((DrawerActivity) getActivity()).showDialog(getResources().getString(R.string.generic_error));
                mCGUProgressBar.setVisibility(View.GONE);
                isLoading = false;
            }
        }

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the title and sends the screen and funnel tags on every resume, but only when the
        // host is a DrawerActivity.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.my_bill));
            sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_home_made_pdf_viewer));
            sendFunnelEventTag(getString(R.string.funnel_event_ecran_visualisation_facture_webview));
        }
    }

    public void sendErrorTag(String screenName, String errorCode, String errorMsg) {
        HashMap<String, String> params = ParamMapHelper.newMapWithTwoEntries("nom_ecran", screenName, "code_erreur", errorCode);
        params.put("message_erreur", errorMsg);
        // Error events are logged under the event name "authentification", with screen name, code
        // and message as parameters.
        AnalyticsManager.Companion.getInstance().logEvent("authentification", params);
    }

    public void sendFunnelEventTag(String event) {
        // Funnel events carry no parameters; the event string itself names the step.
        AnalyticsManager.Companion.getInstance().logEvent(event);
    }

    public void sendScreenNameTag(String screenName) {
        HashMap<String, String> params = ParamMapHelper.newMapWithEntry("nom_ecran", screenName);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", params);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the ids factureWebView, progress_bar, sendMailButton and
        // shareButton that onCreateView looks up.
        return R.layout.fragment_facture_webview;
    }

    /**
     * WebApp Interface for webview to expose methods
     * for web-based content to access
     * java-based code when running inside app webview.
     */
    public class WebAppInterface {
        /**
         * Instantiate the interface
         *
         * @param context context
         */
        WebAppInterface(Context context) {
        }

        /**
         * Receives the page body html; reattaches the fragment when it is empty.
         */
        @JavascriptInterface
        public void getBody(String content) {
            // An empty body means the viewer rendered nothing. Detaching then attaching destroys
            // and recreates the fragment's view, so onCreateView runs setUpWebView and loads the
            // URL again. This repeats each time the body comes back empty.
            if (content.isEmpty() && getFragmentManager() != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // With reordering disabled, the detach and attach run as separate steps
                    // instead of being collapsed into a no-op.
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(FactureWebViewFragment.this);
                fragmentTransaction.attach(FactureWebViewFragment.this);
                // The transaction is committed even if the host state was already saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }
}
