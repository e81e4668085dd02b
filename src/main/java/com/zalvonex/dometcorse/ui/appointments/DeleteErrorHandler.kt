/*
 * Handles a failed delete request: it hands the throwable to the presenter's failure path, then
 * removes the delete subscription from the presenter's composite, which also disposes it.
 */
package com.zalvonex.dometcorse.ui.appointments

import com.zalvonex.dometcorse.data.datamodels.responses.Appointment
import io.reactivex.functions.Consumer

internal class DeleteErrorHandler(list: List<Appointment>, presenter: AppointmentsPresenter<*>) : Consumer<Throwable> {
  private val presenter: AppointmentsPresenter<*>

  init {
    this.presenter = presenter
  }

  override fun accept(e: Throwable) {
    presenter.failDeleteAppointmentsRequest(e)
    presenter.compositeDisposable!!.remove(presenter.deleteAppointmentsDisposable!!)
  }
}
