/*
 * Shows the terms of use from the build configuration in a WebView inside a dialog that fills the
 * screen, with a close button that dismisses it. onCreateView removes the title and loads the
 * page, and onStart then stretches the dialog window.
 */
package com.zalvonex.dometcorse.scene.AccountCreation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.zalvonex.dometcorse.BuildConfig;
import com.zalvonex.dometcorse.R;

/**
 * Terms of use shown from the account creation form, in a web view over the screen.
 */
public class CGUSigningUpDialogFragment extends DialogFragment {

    public static CGUSigningUpDialogFragment newInstance() {
        return new CGUSigningUpDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Removing the title has to happen before the dialog's content is set, so it is done
            // here rather than in onStart. The null checks cover the fragment running without a
            // dialog, where getDialog returns null.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_cgu_signing_up, container, false);

        WebView webView = view.findViewById(R.id.cgu_webview);
        // Links inside the terms stay in the dialog.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BuildConfig.CGU);

        // The close button is the dialog's own exit; the dialog holds no other state to clear.
        view.findViewById(R.id.cgu_close).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // This is done in onStart because the dialog window is shown by then and would
            // otherwise keep its default size. MATCH_PARENT on both sides makes the terms fill the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
