/*
 * Presenter for a list of RIB entries. The view type and whether the client role is TITULAIRE
 * decide the screen title, the icon, which entries show and which controls are visible. Until
 * initRIBsList runs, ribList is empty and billingInfoResponse is null. initRIBsList copies the
 * billing status from dataManager and records the active entry. Choosing an inactive entry opens a
 * reauthentication prompt. On success, ReauthSuccessCallback and SucceedAuthenticationRunnable
 * route control back to onSucceedAuthentication on the UI thread, which passes the chosen entry to
 * the view.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.data.datamodels.responses.CLIENT_ROLE
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.TerritoireCode

class RIBsPresenter<V : RIBsMVPProtocol.View>(private var ribViewType: RIBViewType) :
    BasePresenter<V>(), RIBsMVPProtocol.Presenter<V> {

    var billingInfoResponse: BillingInfoResponse? = null

    private var ribList: ArrayList<BillingInfoRIB>

    private var selectedRib: BillingInfoRIB? = null

    init {
        this.ribList = ArrayList<BillingInfoRIB>()
    }

    override fun getScreenTitle(): Int? {
        return when (ribViewType) {
            RIBViewType.AutomaticLevyWhileSubscribing -> null
            RIBViewType.AutomaticLevyAfterSubscription -> R.string.ribList_title_automatic_levy
            RIBViewType.monthlyLevy -> R.string.monthly_payment_title
        }
    }

    /**
     * Returns null when the view's activity is gone or the stored territory id matches none of the
     * five codes; mvpView must be a BaseFragment or the cast throws.
     */
    override fun getRedirection(): String? {
        var redirectionCreateAccount: String? = null
        val activity = (mvpView as BaseFragment).activity
        if (activity != null) {
            val territoireId = SharedPreferencesHelper.getTerritoireId(activity)
            redirectionCreateAccount = when {
                TerritoireCode.CORSE.codeEquals(territoireId) -> activity.getString(R.string.crate_account_YG)
                TerritoireCode.REUNION.codeEquals(territoireId) -> activity.getString(R.string.crate_account_ZC)
                TerritoireCode.GUADELOUPE.codeEquals(territoireId) -> activity.getString(R.string.crate_account_ZA)
                TerritoireCode.MARTINIQUE.codeEquals(territoireId) -> activity.getString(R.string.crate_account_ZB)
                TerritoireCode.GUYANE.codeEquals(territoireId) -> activity.getString(R.string.crate_account_ZD)
                else -> null
            }
        }

        return redirectionCreateAccount
    }

    override fun getIconResource(): Int? {
        return when (ribViewType) {
            RIBViewType.AutomaticLevyWhileSubscribing -> null
            RIBViewType.AutomaticLevyAfterSubscription -> R.drawable.ic_monthly_withdrawal
            RIBViewType.monthlyLevy -> R.drawable.ic_monthly_withdrawal
        }
    }

    /**
     * Sorts ribList in place. Because false orders before true, active entries move to the front
     * and the stable sort keeps their relative order, e.g. [A inactive, B active, C inactive]
     * becomes [B, A, C]. Since active entries lead, an index into a filtered result still matches
     * the same position in ribList, which selectRIB relies on.
     */
    override fun getSortedRibsList(): ArrayList<BillingInfoRIB>{
        // Active RIBs first
        if (ribList.size > 1) ribList.sortWith (compareBy { !it.active })
        return if (billingInfoResponse?.getClientRole() == CLIENT_ROLE.TITULAIRE) {
            ribList.filter { it.active } as ArrayList<BillingInfoRIB>
        } else
            when (ribViewType) {
                RIBViewType.AutomaticLevyWhileSubscribing -> ribList
                RIBViewType.AutomaticLevyAfterSubscription -> ribList
                RIBViewType.monthlyLevy -> ribList.filter { it.active } as ArrayList<BillingInfoRIB>
            }
    }

    /**
     * The button is hidden for a TITULAIRE client on any view type, and for anyone on monthlyLevy.
     */
    fun shouldHideAddRibButton(): Boolean {
        return if (billingInfoResponse?.getClientRole() == CLIENT_ROLE.TITULAIRE) {
            true
        } else {
            when (ribViewType) {
                RIBViewType.AutomaticLevyWhileSubscribing,
                RIBViewType.AutomaticLevyAfterSubscription -> false
                RIBViewType.monthlyLevy -> true
            }
        }
    }

    fun shouldDisplayEncart() : Boolean {
       return when(ribViewType){
           RIBViewType.AutomaticLevyWhileSubscribing -> true
           RIBViewType.AutomaticLevyAfterSubscription, RIBViewType.monthlyLevy -> false
       }
    }

    /**
     * Returns false, meaning the text shows, only for a non-TITULAIRE client on monthlyLevy. A
     * null billingInfoResponse counts as non-TITULAIRE.
     */
    fun shouldHideInfoTextView() : Boolean {
        return if (billingInfoResponse?.getClientRole() != CLIENT_ROLE.TITULAIRE && ribViewType == RIBViewType.monthlyLevy) false else true
    }

    /**
     * Reads billingInfoResponse rather than ribList, so it returns false before initRIBsList runs
     * or when payment or ribs is null.
     */
    fun hasAtLeastOneRib(): Boolean {
        return billingInfoResponse?.payment?.ribs?.isNotEmpty() ?: false
    }

    fun initRIBsList() {
        val billingStatusResponse = dataManager.billingStatusResponse
        billingInfoResponse = billingStatusResponse
        // When payment or ribs is null, ribList and selectedRib keep their previous values.
        billingStatusResponse?.payment?.ribs?.let { ribs ->
            ribList = ArrayList(ribs)
            // If several entries are active, the last one becomes selectedRib.
            for (rib in ribList)
                if (rib.active)
                    selectedRib = rib
        }
    }

    /**
     * ribIndex refers to ribList's current sorted order; an out-of-range index throws.
     */
    fun selectRIB(ribIndex: Int) {
        if (ribList[ribIndex].active == true)
            return  // Rib is already selected
        callReauthPopin(ribIndex)
    }

    private fun callReauthPopin(ribIndex: Int) {
        // Errors go to IgnoreReauthErrorCallback, which does nothing with them.
        dataManager.launchSecurityContext(
            mvpView as BaseFragment,
            1800.0,
            ReauthSuccessCallback(this, ribIndex),
            IgnoreReauthErrorCallback
        )
    }

    /**
     * Looks ribIndex up again at this point, so ribList must not have been replaced or resorted
     * since selectRIB.
     */
    internal fun onSucceedAuthentication(ribIndex: Int) {
        mvpView.goToValidateRIBScreen(ribList[ribIndex])
    }
}
