/*
 * Shows the customer's invoices and payments as a list and sends the list's actions to screens of
 * the host DrawerActivity. onCreateView creates an InvoicesPaymentsPresenter and attaches this
 * fragment as its view, so every later lifecycle method and callback relies on that presenter
 * already existing. onViewCreated binds the views, then either rebuilds the list from the
 * presenter's cached billing status when state is restored or starts a fresh load. The presenter
 * answers through payments, stopLoading and the manageError overloads. Click callbacks pick a
 * destination from the payment mode, the demo-mode preference and whether a RIB exists.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.AbstractActivity
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalServiceStatus
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceStatus
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.services.ServicesHelper
import com.zalvonex.dometcorse.ui.adapters4MVP.PaymentsRecyclerAdapter
import com.zalvonex.dometcorse.ui.adapters4MVP.presenters.PaymentsAdapterPresenter
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBViewType

class InvoicesPaymentsFragment : BaseFragment(), PaymentsMVPProtocol.View, OnItemClickListener {

    private lateinit var mProgressBar: ProgressBar
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mPaymentsAdapter: PaymentsRecyclerAdapter
    private lateinit var mInvoicesPaymentsPresenter: InvoicesPaymentsPresenter<InvoicesPaymentsFragment>
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mErrorView: ConstraintLayout

    //region --------------- BaseFragment -----------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_invoice_paiement2, container, false)
        // A new presenter is built on every view inflation, so a recreated view never talks to a
        // presenter bound to an older view instance.
        mInvoicesPaymentsPresenter = InvoicesPaymentsPresenter()
        mInvoicesPaymentsPresenter.onAttach(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a child screen tags the screen name again.
        mInvoicesPaymentsPresenter.tagScreenName(getString(com.zalvonex.dometcorse.R.string.ecran_affichee_nom_ecran_invoices_payments))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context

        mLayoutManager = LinearLayoutManager(context)

        // The non-null assertions require the layout to contain list, error_view and progress_bar,
        // otherwise this throws at view creation.
        mRecyclerView = view.findViewById(R.id.list)!!
        mErrorView = view.findViewById(R.id.error_view)!!
        mProgressBar = view.findViewById(R.id.progress_bar)!!

        // A restored instance does not reload from the network and leaves the progress bar
        // untouched. It depends on the presenter's dataManager still holding a
        // billingStatusResponse.
        if (savedInstanceState != null) {
            // Rebuild the list from the cached billing status; a null list shows the error view
            val list = mInvoicesPaymentsPresenter.dataManager.billingStatusResponse?.let {
                // The list is also null when the fragment has no context at this point, not only
                // when nothing is cached.
                this@InvoicesPaymentsFragment.context?.let { fragmentContext ->
                    PaymentsModelHelper(
                            fragmentContext,
                            it
                    ).elementOfList()
                }
            }
            payments(list)
        } else {
            startingLoading()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null) {
            if (activity is DrawerActivity) {
                (activity as DrawerActivity).setToolbarTitle(
                        resources.getString(R.string.mes_factures_et_paiment)
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each time the user leaves this screen, the dashboard is flagged to reload.
        SharedPreferencesHelper.saveReloadDashBoard(requireContext(), true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //endregion

    //region ---------- PaymentsMVPProtocol.View ----------------------

    override fun payments(payments: List<Any>?) {
        // A null list only shows the error view. The progress bar is left as it is, so hiding it
        // is up to stopLoading.
        if (payments == null) {
            mErrorView.visibility = View.VISIBLE
        } else {
            mErrorView.visibility = View.GONE

            // An IllegalStateException thrown while building or attaching the adapter shows the
            // error view instead of crashing the fragment.
            try {
                // A new adapter replaces any previous one on each call, and this fragment receives
                // its item clicks.
                mPaymentsAdapter = PaymentsRecyclerAdapter(PaymentsAdapterPresenter(payments), this@InvoicesPaymentsFragment)
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.layoutManager = mLayoutManager
                mRecyclerView.adapter = mPaymentsAdapter
            } catch (ex: IllegalStateException) {
                mErrorView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Order matters here: the stale error view is hidden and the spinner shown before the request
     * starts, so a fast error callback can still show the error view.
     */
    fun startingLoading() {
        mErrorView.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE
        mInvoicesPaymentsPresenter.getMyPayments()
    }

    override fun stopLoading() {
        mProgressBar.visibility = View.GONE
    }

    /**
     * Both overloads show the error bar and the error view but leave the progress bar visible, so
     * hiding it is up to stopLoading.
     */
    override fun manageError(throwable: Throwable?) {
        showErrorBar(throwable)
        mErrorView.visibility = View.VISIBLE
    }

    override fun manageError(message: String?) {
        showErrorBar(message)
        mErrorView.visibility = View.VISIBLE
    }

    /**
     * MANUAL opens the manual payment screen. AUTOMATIC_LEVY and MONTHLY_LEVY open the RIB screen
     * only when the presenter returns a non-null view type. Any other mode, a null mode or a
     * non-DrawerActivity host does nothing.
     */
    override fun onModePayment() {
        if (context is DrawerActivity) {
            mInvoicesPaymentsPresenter.getPaymentMode()?.let {
                when (it) {
                    PAYMENT_MODE.MANUAL -> {
                        (context as DrawerActivity).showManualPaymentFragment()
                    }
                    PAYMENT_MODE.AUTOMATIC_LEVY,
                    PAYMENT_MODE.MONTHLY_LEVY -> {
                        mInvoicesPaymentsPresenter.getRIBViewType()?.let {
                            (context as DrawerActivity).showRIBsFragment(it)
                        }
                    }
                    else                     -> {
                    }

                }
            }


        }
    }

    override fun onMonthlyPaymentClicked() {
        // The activity type check guards the cast that follows.
        if (activity is DrawerActivity) {
            (context as DrawerActivity).showMonthlyPaymentFragment()
        }
    }

    //endregion

    override fun manageError() {
        mErrorView.visibility = View.VISIBLE
    }

    override fun onBillsHistoryClicked() {
        if (context is DrawerActivity) {
            (context as DrawerActivity).showHistoriqueDeMesFacturesFragments()
        }
    }

    override fun onDownloadBillClicked() {
        if (context is DrawerActivity) {
            // In demo mode on a DrawerActivity host, a bundled local PDF is opened and the method
            // returns. In every other case, including a different host, the presenter downloads
            // the last bill.
            val isDemoMode = SharedPreferencesHelper.getIsDemoMode(requireContext())
            if (isDemoMode) {
                com.zalvonex.dometcorse.helpers.FactureHelper.openLocalPDFInvoice(context as DrawerActivity)
                return
            }
        }
        mInvoicesPaymentsPresenter.downloadLastBill()
    }

    override fun onEFactureClicked() {
        // A detached fragment returns here before any payment mode lookup.
        val context = context ?: return
        // A null payment mode or a mode other than the three handled below does nothing.
        mInvoicesPaymentsPresenter.getPaymentMode()?.let {
            when (it) {
                PAYMENT_MODE.MANUAL -> {
                    (context as DrawerActivity).showMyServiceDetailsFragment(ServicesHelper.getEfactureOptionalService(context))
                }
                PAYMENT_MODE.AUTOMATIC_LEVY,
                PAYMENT_MODE.MONTHLY_LEVY -> {
                    (context as DrawerActivity).showMyServiceDetailsFragment(
                            OptionalService(null,
                                            "e-facture",
                                            "FACELEC",
                                            OptionalServiceStatus(ServiceStatus.ELIGIBLE.toString(),
                                                                  ServiceStatus.ELIGIBLE.toString())))
                }
                else -> return
            }
        }
    }

    override fun onPayingButtonClicked() {
        // Demo mode goes straight to the demo payment screen with no tags sent. Otherwise, on an
        // AbstractActivity host, a click tag and a funnel tag are sent, a progress dialog is
        // shown, and then the presenter is asked for a signature.
        val isDemoMode = SharedPreferencesHelper.getIsDemoMode(requireContext())
        if (isDemoMode) {
            (context as DrawerActivity).showPaiementModeDemoFragment()
        } else if (context is AbstractActivity) {
            val actionName = getString(com.zalvonex.dometcorse.R.string.clique_bouton_invoices_payments)
            val actionLabel = getString(com.zalvonex.dometcorse.R.string.clique_bouton_payment_invoice)
            mInvoicesPaymentsPresenter.sendClickTag(actionName, actionLabel)
            val funnelEvent = getString(R.string.funnel_event_clique_je_paye)
            mInvoicesPaymentsPresenter.sendFunnelEventTag(funnelEvent)
            showProgressDialog()
            mInvoicesPaymentsPresenter.getSignature()
        }
    }

    override fun onSelfLevy() {
        if (activity is DrawerActivity) {
            // With at least one RIB, the RIB screen opens if the presenter provides a view type.
            // With none, the user is sent to add a RIB.
            if (mInvoicesPaymentsPresenter.hasAtLeastOneRib()) {
                mInvoicesPaymentsPresenter.getRIBViewType()?.let {
                    (context as DrawerActivity).showRIBsFragment(it)
                }
            } else {
                (activity as DrawerActivity).showAddRIBsFragment()
            }
        }
    }

    /**
     * Returns the same layout that onCreateView inflates directly.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_invoice_paiement2
    }

    companion object {
        /**
         * Takes no arguments, since the fragment loads everything through its presenter.
         */
        fun newInstance(): InvoicesPaymentsFragment {
            return InvoicesPaymentsFragment()
        }
    }
}
