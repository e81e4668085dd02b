/*
 * Success handler for the reauthentication prompt. It ignores the returned string and posts
 * SucceedAuthenticationRunnable, carrying the chosen index, to the UI thread of the presenter's
 * view.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

import android.app.Activity
import com.zalvonex.dometcorse.base.BaseFragment

class ReauthSuccessCallback(
    internal val presenter: RIBsPresenter<*>,
    internal val ribIndex: Int
) : Function1<String, Nothing?> {
    override fun invoke(value: String): Nothing? {
        ((presenter.mvpView as BaseFragment).context as Activity).runOnUiThread(SucceedAuthenticationRunnable(this))
        return null
    }
}
