/*
 * Loads the appointment slots for one agency and passes the outcome to the view. The request takes
 * the selected territory id in lower case and the client reference from shared preferences. It
 * runs on the io scheduler and is observed on the ui scheduler. Its disposable is held in a field
 * and in the shared composite until either callback removes it. A non-null schedule list picks the
 * empty or the filled view; a failed call, or a response with no schedules but an error, shows the
 * error view.
 */
package com.zalvonex.dometcorse.ui.appointments.scheduleSelection

import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.responses.Schedule
import com.zalvonex.dometcorse.data.datamodels.responses.SlotsListResponse
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.TerritoireHelper
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import io.reactivex.disposables.Disposable
import java.util.Locale

class AppointmentsScheduleSelectionPresenter<V : AppointmentsScheduleSelectionMVPProtocol.View> :
    BasePresenter<V>(), AppointmentsScheduleSelectionMVPProtocol.Presenter<V> {

    private var getSchedulesDisposable: Disposable? = null

    override fun getSchedules(idAgency: String) {
        mvpView.showProgressDialog()
        // The check is true when the composite is null (null != false) or already disposed; the
        // method then returns with the progress dialog still shown and no request made.
        if (compositeDisposable?.isDisposed != false) return
        getSchedulesDisposable = dataManager.getSlotsList(
            TerritoireHelper.getSelectedTerritoireId(context).lowercase(Locale.getDefault()),
            SharedPreferencesHelper.getRefClient(context),
            idAgency
        )
            .subscribeOn(scheduler.io())
            .observeOn(scheduler.ui())
            .subscribe(
                { response ->
                    succeedGetSlotsRequest(response)
                    // Removing the finished subscription from the composite also disposes it, so
                    // the composite does not keep completed requests.
                    compositeDisposable!!.remove(getSchedulesDisposable!!)
                },
                { e ->
                    failGetSlotsRequest()
                    compositeDisposable!!.remove(getSchedulesDisposable!!)
                }
            )
        // The composite is added to after subscribe returns, so the field holds the disposable
        // that the callbacks later remove.
        compositeDisposable!!.add(getSchedulesDisposable!!)
    }

    private fun succeedGetSlotsRequest(slotsListResponse: SlotsListResponse?) {
        mvpView.hideProgressDialog()
        val schedules: List<Schedule>? = slotsListResponse?.schedules
        // A non-null schedule list wins over any error in the same response; when both are null,
        // only the progress dialog is hidden.
        if (schedules != null) {
            if (schedules.isEmpty()) {
                mvpView.showEmptySchedulesView()
            } else {
                mvpView.showSchedules(schedules)
            }
            return
        }
        if (slotsListResponse?.error != null) {
            mvpView.showSchedulesErrorView()
        }
    }

    private fun failGetSlotsRequest() {
        mvpView.hideProgressDialog()
        mvpView.showSchedulesErrorView()
    }

    override fun sendFunnelEventTag(eventName: String) {
        AnalyticsManager.getInstance().logEvent(eventName)
    }
}
