package com.zalvonex.dometcorse.activities;

/**
 * Gives NetworkBarAnimationListener the activity whose no-internet bar it updates.
 */
class ActivityHolder {

    private final AbstractActivity activity;

    ActivityHolder(AbstractActivity activity) {
        this.activity = activity;
    }

    AbstractActivity inner() {
        return activity;
    }
}
