/*
 * Handles a delete response: it hands the body to succesdDeleteAppointmentsRequest, which still
 * checks it for an embedded error, then removes the delete subscription from the presenter's
 * composite, disposing it.
 */
package com.zalvonex.dometcorse.ui.appointments

import com.zalvonex.dometcorse.data.datamodels.responses.Appointment
import com.zalvonex.dometcorse.data.datamodels.responses.BaseErrorResponse
import io.reactivex.functions.Consumer

internal class DeleteSuccessHandler(list: List<Appointment>, presenter: AppointmentsPresenter<*>) : Consumer<BaseErrorResponse> {
  private val presenter: AppointmentsPresenter<*>

  init {
    this.presenter = presenter
  }

  override fun accept(response: BaseErrorResponse) {
    presenter.succesdDeleteAppointmentsRequest(response)
    presenter.compositeDisposable!!.remove(presenter.deleteAppointmentsDisposable!!)
  }
}
