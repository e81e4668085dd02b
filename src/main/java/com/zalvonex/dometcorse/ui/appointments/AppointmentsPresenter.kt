/*
 * Loads the client's appointments for the selected territory, caches the response and turns its
 * first appointment's agency and start time into display strings; it also deletes that first
 * appointment and fetches the agency list. Each request subscribes on the io scheduler, delivers
 * on the ui scheduler and is added to the shared compositeDisposable, and both its success and
 * failure callbacks remove it again. The getters only read the cached response, so they return ""
 * until retreiveAppointments succeeds and again after a failed load clears it. Delete results pass
 * through DeleteSuccessHandler and DeleteErrorHandler, which call back into this presenter's
 * internal methods.
 */
package com.zalvonex.dometcorse.ui.appointments

import android.annotation.SuppressLint
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.responses.AgenciesListResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Appointment
import com.zalvonex.dometcorse.data.datamodels.responses.AppointmentAgency
import com.zalvonex.dometcorse.data.datamodels.responses.AppointmentListResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BaseErrorResponse
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.TerritoireHelper
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale

class AppointmentsPresenter<V: AppointmentsMVPProtocol.View>
  : BasePresenter<V>(), AppointmentsMVPProtocol.Presenter<V> {

  /**
   * Set only by a successful load with no embedded error; an embedded error leaves the previous
   * value in place, while a transport failure clears it.
   */
  private var appointmentsResponse: AppointmentListResponse? = null
  private var getAppointmentsDisposable: Disposable? = null
  private var retreiveAgenciesListDisposable: Disposable? = null
  /**
   * Internal so that the delete handler classes can remove this subscription from
   * compositeDisposable once it ends.
   */
  internal var deleteAppointmentsDisposable: Disposable? = null

  /**
   * The pattern has no zone field, so startTime is read in the device's default time zone.
   */
  @SuppressLint("SimpleDateFormat")
  private val backFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

  @SuppressLint("SimpleDateFormat")
  private val firstPartFormat = SimpleDateFormat("EEEE d MMMM")

  /**
   * Renders a time of 9:05 as "09h05".
   */
  @SuppressLint("SimpleDateFormat")
  private val secondPartFormat = SimpleDateFormat("HH'h'mm")

  /**
   * Reached through DeleteErrorHandler when the delete call itself fails.
   */
  internal fun failDeleteAppointmentsRequest(throwable: Throwable) {
    mvpView.deleteAppointementFinishWithError()
    mvpView.showErrorBar(throwable)
  }

  private fun failGetAgenciesListRequest(throwable: Throwable) {
    mvpView.stopLoading()
    mvpView.showErrorBar(throwable)
  }

  /**
   * Clearing the cache makes every getter return "" and makes deleteAppointement do nothing.
   */
  private fun failGetAppointmentsRequest() {
    appointmentsResponse = null
    mvpView.hideProgressDialog()
    mvpView.showErrorView()
  }

  private fun getAppointmentAgency() : AppointmentAgency? {
    val appointment = getFirstAppointment()
    return appointment?.agency
  }

  /**
   * Yields null for a missing response, a null list or an empty list; only this first entry is
   * ever displayed or deleted.
   */
  private fun getFirstAppointment(): Appointment? {
    if (appointmentsResponse != null &&
            appointmentsResponse!!.appointments != null &&
            appointmentsResponse!!.appointments!!.isNotEmpty()) {
      return appointmentsResponse!!.appointments!!.first()
    } else {
      return null
    }
  }

  private fun succeedGetAgenciesListRequest(response: AgenciesListResponse) {
    mvpView.stopLoading()
    // An error inside the body shows its message, or the generic string when it has none, and
    // skips the agencies screen.
    if (response.error != null) {
      if (response.error?.message != null) {
        mvpView.showErrorBar(response.error!!.message!!)
      } else {
        mvpView.showErrorBar(context.getString(R.string.generic_error))
      }
      return
    } else {
      mvpView.showAgenciesFragment(response)
    }
  }

  private fun succeedGetAppointmentsRequest(response: AppointmentListResponse) {
    mvpView.hideProgressDialog()
    // An embedded error keeps the old cache; a null list counts as an error, while an empty list
    // gives noAppointment.
    if (response.error != null) {
      mvpView.showErrorView()
    } else {
      appointmentsResponse = response
      if (response.appointments != null) {
        if (response.appointments!!.size > 0) {
          mvpView.refreshAppointmentView(ViewState.withAppointment)
        } else {
          mvpView.refreshAppointmentView(ViewState.noAppointment)
        }
      } else {
        mvpView.showErrorView()
      }
    }
  }

  internal fun succesdDeleteAppointmentsRequest(response: BaseErrorResponse) {
    // The view always hears of the outcome: an embedded error gives both an error bar and the
    // error callback, and only a null error gives success.
    if (response.error != null && response.error?.message != null) {
      mvpView.showErrorBar(response.error?.message!!)
    } else if (response.error != null) {
      mvpView.showErrorBar(context.getString(R.string.generic_error))
    }

    if (response.error != null) {
      mvpView.deleteAppointementFinishWithError()
    } else {
      mvpView.deleteAppointementFinishWithSuccess()
    }
  }

  fun deleteAppointement() {
    val appointmentsListReturned = appointmentsResponse
    // Without a cached non-empty list or a live compositeDisposable the call does nothing and the
    // view gets no callback.
    if (appointmentsListReturned?.appointments != null && appointmentsListReturned.appointments!!.size > 0 && compositeDisposable != null && !compositeDisposable!!.isDisposed) {
      val appointment = appointmentsListReturned.appointments!!.first()
      // The territory id is lowercased with the default locale, as in retreiveAppointments.
      deleteAppointmentsDisposable = dataManager.deleteAppointment(appointment.id,
                                                                   TerritoireHelper.getSelectedTerritoireId(context).lowercase(Locale.getDefault()),
                                                                   SharedPreferencesHelper.getRefClient(context))
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.ui())
        .subscribe(DeleteSuccessHandler(appointmentsListReturned.appointments!!, this), DeleteErrorHandler(appointmentsListReturned.appointments!!, this))
      // The handlers remove this same disposable when the call ends, and
      // CompositeDisposable.remove also disposes it.
      compositeDisposable!!.add(deleteAppointmentsDisposable!!)
    }
  }

  /**
   * Each agency getter gives "" when there is no first appointment or it has no agency.
   */
  override fun getAgencyAdress(): String {
    val appointmentAgency = getAppointmentAgency()
    if (appointmentAgency != null) {
      return appointmentAgency.addressLine
    }
    return ""
  }

  override fun getAgencyCity(): String {
    val appointmentAgency = getAppointmentAgency()
    if (appointmentAgency != null) {
      return appointmentAgency.city
    }
    return ""
  }

  override fun getAgencyName(): String {
    val appointmentAgency = getAppointmentAgency()
    if (appointmentAgency != null) {
      return appointmentAgency.name
    }
    return ""
  }

  override fun getAgencyPostalCode(): String {
    val appointmentAgency = getAppointmentAgency()
    if (appointmentAgency != null) {
      return appointmentAgency.postalCode
    }
    return ""
  }

  override fun getAppointmentDate(): String {
    val apptmt = getFirstAppointment()
    if (apptmt != null) {
      // SimpleDateFormat.parse throws ParseException instead of returning null when startTime does
      // not match backFormat.
      val date = backFormat.parse(apptmt.startTime)
      if (date != null) {
        // capitalize upper-cases the first letter, since the EEEE day name can come out in lower
        // case in the default locale.
        return firstPartFormat.format(date).capitalize()
      }
    }
    return ""
  }

  override fun getAppointmentHour(): String {
    val apptmt = getFirstAppointment()
    if (apptmt != null) {
      val date = backFormat.parse(apptmt.startTime)
      if (date != null) {
        return secondPartFormat.format(date).capitalize()
      }
    }
    return ""
  }

  /**
   * These return the very instances used above, so changing their pattern or time zone changes
   * what the date and hour getters return.
   */
  fun getBackFormat() : SimpleDateFormat{
    return backFormat
  }

  fun getFirstPartFormat() : SimpleDateFormat {
    return firstPartFormat
  }

  fun getSecondPartFormat() : SimpleDateFormat {
    return secondPartFormat
  }

  /**
   * No progress dialog here; the view's stopLoading runs on either outcome.
   */
  fun retreiveAgenciesList() {
    if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
      retreiveAgenciesListDisposable = dataManager.getAgenciesList()
          .subscribeOn(scheduler.io())
          .observeOn(scheduler.ui())
          .subscribe({ response: AgenciesListResponse? ->
            succeedGetAgenciesListRequest(response!!)
            compositeDisposable!!.remove(retreiveAgenciesListDisposable!!)
          }, { throwable: Throwable? ->
            failGetAgenciesListRequest(throwable!!)
            compositeDisposable!!.remove(retreiveAgenciesListDisposable!!)
          })
      compositeDisposable!!.add(retreiveAgenciesListDisposable!!)
    }
  }

  fun retreiveAppointments() {
    // Shown before the check; hidden by either callback of the request.
    mvpView.showProgressDialog()

    if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
      getAppointmentsDisposable = dataManager.getAppointments(TerritoireHelper.getSelectedTerritoireId(context).lowercase(Locale.getDefault()),
                                                              SharedPreferencesHelper.getRefClient(context))
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.ui())
        .subscribe({ response: AppointmentListResponse? ->
          succeedGetAppointmentsRequest(response!!)
          compositeDisposable!!.remove(getAppointmentsDisposable!!)
        }, { throwable: Throwable? ->
          failGetAppointmentsRequest()
          compositeDisposable!!.remove(getAppointmentsDisposable!!)
        })

      compositeDisposable!!.add(getAppointmentsDisposable!!)
    }
  }
}
