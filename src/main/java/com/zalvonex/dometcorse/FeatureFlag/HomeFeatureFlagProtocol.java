/*
 * Empty MVP view and presenter contracts tying the feature-flag screen to the shared base types.
 */
package com.zalvonex.dometcorse.FeatureFlag;

import com.zalvonex.dometcorse.base.MVPContract;

public interface HomeFeatureFlagProtocol {
    interface View extends MVPContract.MVPView {
    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {
    }
}
