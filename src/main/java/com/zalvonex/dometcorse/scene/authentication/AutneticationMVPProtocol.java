/*
 * Declares the contract between the authentication screen and its presenter: the view shows
 * errors, stops loading, marks fields and navigates home or to contract selection.
 */
package com.zalvonex.dometcorse.scene.authentication;

import com.zalvonex.dometcorse.base.MVPContract;

public interface AutneticationMVPProtocol {

    interface View extends MVPContract.MVPView {

        void goToEdfContratsActivity();

        void goHome();

        void stopLoadingState();

        void manageError(int message);

        void manageError(String error);

        void feedbackEditTexts(boolean isSet);
    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {

    }
}
