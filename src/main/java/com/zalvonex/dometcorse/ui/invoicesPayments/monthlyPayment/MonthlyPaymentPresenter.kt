/*
 * Drives the monthly payment estimate screen. It requests the estimate for the current contract,
 * then shows either the price and due day or an error pop-in, and lets the user step the price up
 * or down by one within bounds. The fetched amount creates the MonthlyEstimationPriceEntities kept
 * in monthlyPriceEntities, and every later step and limit check goes through that object. For that
 * reason fetchMonthlyEstimationPrice must succeed before any add, remove or limit call is made.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment

import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.requests.MonthlyEstimationPriceRequest
import com.zalvonex.dometcorse.data.datamodels.responses.MonthlyEstimationPriceResponse
import com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment.entities.IMonthlyEstimationPriceEntities
import com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment.entities.MonthlyEstimationPriceEntities
import com.zalvonex.dometcorse.utils.DateUtils
import com.zalvonex.dometcorse.utils.IDateUtils
import io.reactivex.disposables.Disposable

class MonthlyPaymentPresenter<V : MonthlyPaymentProtocol.View> : BasePresenter<V>(), MonthlyPaymentProtocol.Presenter<V> {
    private var monthlyEstimationDisposable: Disposable? = null
    private lateinit var monthlyPriceEntities: IMonthlyEstimationPriceEntities
    /**
     * Built on first access, so the contract id is read once and every later fetch reuses it.
     */
    val monthlyBody: MonthlyEstimationPriceRequest by lazy {
        MonthlyEstimationPriceRequest(getContractId(), null, null)
    }
    var dateUtils: IDateUtils = DateUtils()

    /**
     * Read from dateUtils when the presenter is built, so replacing dateUtils afterwards does not
     * change this value.
     */
    var checkedDate: Int = dateUtils.currentDay

    // region Private methods

    private fun getContractId(): String {
        return dataManager.getCurrentContract()?.id ?: ""
    }

    /**
     * A null or unparsable amount yields 0.0. For example, "42.5" gives 42.5 and "abc" gives 0.0,
     * and a price of 0.0 then counts as not editable.
     */
    private fun getInitialPrice(monthlyPrice: String?): Double {
        return try {
            (monthlyPrice?.toDouble()) ?: 0.0
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    private fun initDueMonthDate(monthDate: String?) {
        // When the response carries no due date, today's day number from dateUtils is shown
        // instead.
        val dueMonthDate = monthDate ?: getCurrentDay().toString()
        mvpView.showDueMonthDate(dueMonthDate)
    }

    private fun initMonthlyEstimationPrice(result: MonthlyEstimationPriceResponse) {
        val initialPrice = getInitialPrice(monthlyPrice = result.amount)
        initMonthlyEstimationPriceEntities(initialPrice)
        mvpView.showMonthlyEstimationPrice(initialPrice)
        // An initial price under 20 leaves the gauge without its edit button.
        if (isMonthlyEstimationPriceEditable().not()) mvpView.hideMonthlyGaugeEditBtn()
    }

    private fun initMonthlyEstimationPriceEntities(initialPrice: Double) {
        monthlyPriceEntities = MonthlyEstimationPriceEntities(initialPrice)
    }

    /**
     * Monthly estimation manager error
     */
    private fun manageMonthlyEstimationError() {
        // Even on error the layout is revealed and the progress dialog dismissed, but no entities
        // object is created on this path.
        showViewLayout()
        mvpView.hideMonthlyGaugeEditBtn()
        mvpView.showMonthlyEstimationPopInError()
    }

    /**
     * Monthly estimation manager success
     */
    private fun manageMonthlyEstimationSuccess(result: MonthlyEstimationPriceResponse) {
        showViewLayout()
        initMonthlyEstimationPrice(result)
        initDueMonthDate(result.dueMonthDate)
    }

    private fun showViewLayout(){
        mvpView.showViewLayout()
        mvpView.hideProgressDialog()
    }

    //endregion

    fun addPriceToMonthlyEstimation(currentPrice: Double) {
        // Stepping up re-enables remove, and add is disabled once the new price reaches maxPrice.
        // For example, an initial price of 100 gives a max of 105, so 104 steps to 105 and
        // disables add.
        mvpView.enabledRemoveMonthlyPriceBtn()
        val addPriceToMonthlyEstimation =
            monthlyPriceEntities.addPriceToMonthlyEstimation(currentPrice)
        if (isMonthlyEstimationMaxLimitExceed(addPriceToMonthlyEstimation)) mvpView.disabledAddMonthlyPriceBtn()
        mvpView.showMonthlyEstimationPrice(addPriceToMonthlyEstimation)
    }

    /**
     * Monthly estimation
     */
    fun fetchMonthlyEstimationPrice() {
        // The request runs on the io scheduler and its result is handled on the ui scheduler, and
        // nothing is sent once compositeDisposable is disposed.
        mvpView.showProgressDialog()
        if (compositeDisposable != null) {
            if (!compositeDisposable.isDisposed) {
                monthlyEstimationDisposable = dataManager.getMonthlyEstimationPrice(monthlyBody)
                    .subscribeOn(scheduler.io())
                    .observeOn(scheduler.ui())
                    .subscribe(
                        {
                            // A response carrying an error field takes the same path as a failed
                            // stream.
                            if (it.error != null) {
                                manageMonthlyEstimationError()
                            } else {
                                manageMonthlyEstimationSuccess(it)
                            }
                            // On success and on failure, the subscription removes itself from
                            // compositeDisposable once it has been handled.
                            compositeDisposable.remove(monthlyEstimationDisposable as Disposable)
                        },
                        {
                            manageMonthlyEstimationError()
                            compositeDisposable.remove(monthlyEstimationDisposable as Disposable)
                        })
                compositeDisposable.add(monthlyEstimationDisposable as Disposable)
            }
        }
    }

    override fun getCurrentDay(): Int {
        return dateUtils.currentDay
    }

    fun isMonthlyEstimationMaxLimitExceed(currentPrice: Double): Boolean {
        return monthlyPriceEntities.isMaxLimitExceed(currentPrice)
    }

    fun isMonthlyEstimationMinLimitExceed(currentPrice: Double): Boolean {
        return monthlyPriceEntities.isMinLimitExceed(currentPrice)
    }

    fun isMonthlyEstimationPriceEditable(): Boolean {
        return monthlyPriceEntities.isMonthlyEstimationPriceEditable()
    }

    /**
     * Mirrors addPriceToMonthlyEstimation. It re-enables add, then disables remove once the new
     * price is at or below minPrice. For example, with an initial price of 100, 96 steps to 95 and
     * disables remove.
     */
    fun removePriceToMonthlyEstimation(currentPrice: Double) {
        mvpView.enabledAddMonthlyPriceBtn()
        val removePriceToMonthlyEstimation =
            monthlyPriceEntities.removePriceToMonthlyEstimation(currentPrice)
        if (isMonthlyEstimationMinLimitExceed(removePriceToMonthlyEstimation)) mvpView.disabledRemoveMonthlyPriceBtn()
        mvpView.showMonthlyEstimationPrice(removePriceToMonthlyEstimation)
    }
}
