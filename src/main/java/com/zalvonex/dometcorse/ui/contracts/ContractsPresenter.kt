/*
 * Runs the contracts-screen logic on top of BasePresenter's dataManager, context, scheduler and
 * compositeDisposable. It reads contracts, switches the current contract by clearing cached and
 * stored state, sends screen analytics, and passes biometric flags to dataManager.
 * callBiometricAuthWS runs the request on the io scheduler and delivers the result on the ui
 * scheduler. The subscription stays in compositeDisposable only while the request is in flight. A
 * view must be attached before any method that uses mvpView.
 */
package com.zalvonex.dometcorse.ui.contracts

import android.annotation.SuppressLint
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.responses.BiometricAuthResponse
import com.zalvonex.dometcorse.data.datamodels.responses.Contract
import com.zalvonex.dometcorse.helpers.SerializerModelHelper
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import io.reactivex.disposables.Disposable

class ContractsPresenter<V : ContractsMVPProtocol.View> : BasePresenter<V>(), ContractsMVPProtocol.Presenter<V> {

    /**
     * Holds the in-flight request so that its own callbacks can remove it from the composite.
     */
    private var biometricAuthenteDisposable: Disposable? = null

    override fun getContracts(): List<Contract> {
        // Throws a NullPointerException when contractsList is null; an empty list is returned as
        // it is.
        return dataManager.contractsList!!.contracts
    }

    /**
     * All state is written before goBackToDashboard is called, so navigation starts only after the
     * new contract id, the reload flag and the session are saved and the old contract's cached
     * index data is cleared.
     */
    fun refreshContext(contract: Contract) {
        dataManager.saveCurrentContract(contract)
        dataManager.shouldRefreshEdeliaToken = true
        dataManager.removeBillingStatusItem()
        SharedPreferencesHelper.saveContractId(context, contract.id)
        SharedPreferencesHelper.saveReloadDashBoard(context, true)
        SharedPreferencesHelper.saveSession(context, true)
        SerializerModelHelper.deleteModel(context, "consumptions_index_data")
        // Clears the timestamp together with the deleted consumptions model, so no timestamp is
        // left for data that is gone.
        SharedPreferencesHelper.saveIndexModelLastTimeStamp(context, null)
        mvpView.goBackToDashboard()
    }

    fun sendTagScreen(screenName: String) {
        // Logs one event, ecran_affiche, whose only parameter is the screen name.
        val hashMap: HashMap<String, String> = hashMapOf("nom_ecran" to screenName)
        AnalyticsManager.getInstance().logEvent("ecran_affiche", hashMap)
    }

    fun shouldSuggestBiometricAuthentification(): Boolean{
        return dataManager.shouldSuggestBiometricAuthentification()
    }

    fun enableBiometricAuthentification(){
        dataManager.enableBiometricAuthentification()
    }

    //la désactivation de la suggestion de la biométrie permet de ne plus avoir la pop up
    //de suggestion de biométrie si l'utilisateur a appuyé sur désactver
    fun disableSuggestBiometricAuthentification(){
        dataManager.disableSuggestBiometricAuthentification()
    }

    fun disableBiometricAuthentification(){
        dataManager.disableBiometricAuthentification()
    }

    @SuppressLint("CheckResult")
    fun callBiometricAuthWS (enable : Boolean) {
        mvpView.showProgressDialog()
        // No request is made when compositeDisposable is null or already disposed.
        compositeDisposable?.run {
            if (!(compositeDisposable?.isDisposed)!!) {
                biometricAuthenteDisposable = dataManager.biometricAuthentication(enable)
                        .subscribeOn(scheduler.io())
                        .observeOn(scheduler.ui())
                        .subscribe({
                            response ->
                            biometricAuthSuccess(response, enable)
                            // In RxJava, CompositeDisposable.remove also disposes the removed
                            // subscription.
                            compositeDisposable.remove(biometricAuthenteDisposable as Disposable)
                        }, {
                            error ->
                            biometricAuthError(error)
                            compositeDisposable.remove(biometricAuthenteDisposable as Disposable)
                        })
                // Added to the composite so that disposing the composite cancels a request that is
                // still pending.
                compositeDisposable.add(biometricAuthenteDisposable as Disposable)
            }
        }
    }

    /**
     * For example, with enable = true, a token and a null error, biometric sign-in is enabled, the
     * suggestion is stopped, the token is stored and the success message is shown. With enable =
     * false, biometric sign-in is always disabled locally, and the token check alone decides which
     * message is shown.
     */
    private fun biometricAuthSuccess(response : BiometricAuthResponse?, enable : Boolean) {
        mvpView.hideProgressDialog()

        // Enabling is applied locally only when the response holds a token and no error. Enabling
        // also stops the suggestion popup.
        if(enable){
            if(response?.token != null && response.error == null) {
                enableBiometricAuthentification()
                disableSuggestBiometricAuthentification()
            }
        }else{
            disableBiometricAuthentification()
        }

        if(response?.token != null && response.error == null) {
            // The token is stored only when the same check has passed.
            dataManager.storeToken(response.token!!)
            mvpView.biometricAuthWSSuccessMessage()
        }
        else{
            mvpView.biometricAuthWSFailMessage()
        }
    }

    /**
     * The throwable is not inspected, so every failure leads to the same message.
     */
    private fun biometricAuthError(throwable: Throwable) {
        mvpView.hideProgressDialog()
        mvpView.biometricAuthWSFailMessage()
    }
}
