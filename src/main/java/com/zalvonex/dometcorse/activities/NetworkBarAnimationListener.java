/*
 * After any animation it listens to ends, waits 600 ms and then rechecks network availability
 * through the holder's inner activity. It then shows the no-internet bar when there is no network
 * and hides it otherwise.
 */
package com.zalvonex.dometcorse.activities;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;

class NetworkBarAnimationListener implements Animation.AnimationListener {

    final ActivityHolder holder;
    final Handler handler;
    final TextView statusView;

    NetworkBarAnimationListener(ActivityHolder activityHolder, final Handler handler, final TextView statusView) {
        this.holder = activityHolder;
        this.handler = handler;
        this.statusView = statusView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.postDelayed(() -> {
            // The status text is read when the delayed task runs, not when the animation ends. If
            // the no-connection error is showing by then, the bar is left as it is.
            if (!statusView.getText().toString().equals(holder.inner().getString(R.string.no_connection_error))) {
                boolean bNetworkAvailable = holder.inner().isNetworkAvailable();
                holder.inner().toggleNoInternetBar(!bNetworkAvailable);
            }
        }, 600);
    }
}
