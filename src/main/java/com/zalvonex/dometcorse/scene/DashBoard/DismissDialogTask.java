/*
 * A timer task that dismisses the given alert dialog when it runs; the fragment argument is not
 * stored.
 */
package com.zalvonex.dometcorse.scene.DashBoard;

import android.app.AlertDialog;

import java.util.TimerTask;

class DismissDialogTask extends TimerTask {

    final AlertDialog dialog;

    DismissDialogTask(DashboardFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }

}
