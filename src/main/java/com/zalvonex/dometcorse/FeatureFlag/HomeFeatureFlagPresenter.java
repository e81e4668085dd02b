/*
 * Presenter for the feature-flag screen. callReauthPopin asks the data manager to launch a
 * security context on the attached view, which must be a BaseFragment, and only logs which
 * callback fired.
 */
package com.zalvonex.dometcorse.FeatureFlag;

import android.util.Log;

import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.base.BasePresenter;

public class HomeFeatureFlagPresenter<V extends HomeFeatureFlagProtocol.View> extends BasePresenter<V> implements HomeFeatureFlagProtocol.Presenter<V> {
    HomeFeatureFlagPresenter() {
    }

    public void callReauthPopin() {
        getDataManager().launchSecurityContext((BaseFragment) getMvpView(), 0.0,
                valid -> {
                    Log.d("", "Valider");
                    return null;
                },
                error -> {
                    Log.d("", "Annuler");
                    return null;
                });
    }
}
