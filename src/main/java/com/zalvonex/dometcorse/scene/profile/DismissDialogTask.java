/*
 * Timer task that dismisses its dialog when the timer fires, auto-closing the profile screen's
 * biometric status dialog.
 */
package com.zalvonex.dometcorse.scene.profile;

import android.app.AlertDialog;

import java.util.TimerTask;

class DismissDialogTask extends TimerTask {

    final AlertDialog dialog;

    DismissDialogTask(ProfileFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
