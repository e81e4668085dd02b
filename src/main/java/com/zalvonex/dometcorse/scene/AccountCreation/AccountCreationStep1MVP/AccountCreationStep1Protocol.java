/*
 * Contract between the first account-creation screen and its presenter: the presenter drives the
 * view only through these callbacks for moving to step 2, showing errors, stopping loading and
 * marking fields.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep1MVP;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;

public interface AccountCreationStep1Protocol {

    interface View extends MVPContract.MVPView {

        void goToCreationAccountStep2(ClientByBillResponse response);

        void manageError(String error);

        void manageError(int errorRes);

        void stopLoadingState();

        void feedbackEditTexts(boolean forceDisplayError);
    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {

    }
}
