/*
 * Contract between the step-2 presenter and its view: the presenter receives the customer found by
 * the bill lookup, and the view offers the loading, error, success and existing-account feedback
 * that the presenter triggers after its create request.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.AccountCreationStep2MVP;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.scene.AccountCreation.model.ClientByBillResponse;

public interface AccountCreationStep2Protocol  {

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {

        void setCustomerInfo(ClientByBillResponse customerInfo);
    }

    interface View extends MVPContract.MVPView {

        void stopLoadingState();

        void manageError(int errorResId);

        void manageError(String errorMsg);

        void showSuccessPopin();

        void showExistingAccount();

        void showRestartOnWebsite();

        void feedbackEditTexts(boolean doesExist);
    }
}
