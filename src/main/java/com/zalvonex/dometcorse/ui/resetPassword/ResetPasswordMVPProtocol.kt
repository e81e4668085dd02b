/*
 * Declares the contracts between the reset-password screens and their presenters. The first-step
 * presenter only tags the screen. The second-step presenter also tags errors and validates a new
 * password. The shared view reacts to errors, success and loading.
 */
package com.zalvonex.dometcorse.ui.resetPassword

import android.app.Activity
import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.models.Error

interface ResetPasswordMVPProtocol {
   interface PresenterStep1<V: View>: MVPContract.MVPPresenter<V> {
      fun tagScreenName(activity: Activity?, screenName: String?)
   }
   interface PresenterStep2<V: View>:  MVPContract.MVPPresenter<V> {
      fun tagScreenName(activity: Activity?, screenName: String?)
      fun tagError(activity: Activity?, error: Error?)
      fun sendReinitMdpTag(tagKey: String)
      fun validatePassword(activity: Activity, password: String?, key: String?)
   }
   interface View: MVPContract.MVPView {
      fun displayErrorPopin()
      fun successPopin()
      fun manageError(error: String?)
      fun stopLoading()
   }
}
