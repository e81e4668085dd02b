package com.zalvonex.dometcorse.ui.resetPassword

import com.zalvonex.dometcorse.base.MVPContract

interface ResetPasswordMVPProtocol {
   interface PresenterStep1<V: View>: MVPContract.MVPPresenter<V> {
   }
   interface PresenterStep2<V: View>:  MVPContract.MVPPresenter<V> {

   }
   /**
    * Contract the presenter calls back on; every network response ends by calling stopLoading
    * before reporting an error or success.
    */
   interface View: MVPContract.MVPView {
      fun displayErrorPopin()
      fun successPopin()
      fun manageError(error: String?)
      fun stopLoading()
   }
}
