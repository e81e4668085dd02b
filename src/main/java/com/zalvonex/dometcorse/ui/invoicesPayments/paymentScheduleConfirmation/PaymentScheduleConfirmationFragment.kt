/*
 * Shows a monthly payment schedule and lets the user validate it, acting as the view for a
 * presenter built in onCreate from the day of month and monthly price passed through newInstance.
 * Once the view exists, the fragment wires the validate button and asks the presenter for the
 * list. The presenter then calls back the show and hide methods to fill the RecyclerView, reveal
 * the layout, toggle the button loader, set the regularization text and open success or error
 * dialogs. Both error dialogs can lead to the contacts screen of DrawerActivity.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.paymentScheduleConfirmation

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPictureAndButtonAlertDialog
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog
import java.util.ArrayList

/**
 * The button is looked up inside the inflated dialog view, not the fragment view; the !! throws if
 * the dialog layout lacks it.
 */
private val View.errorMonthlyContactBtn: TextView get() = findViewById(R.id.errorMonthlyContactBtn)!!

class PaymentScheduleConfirmationFragment: BaseFragment() ,PaymentScheduleConfirmationProtocol.View{

    /**
     * Created and attached in onCreate, so any callback or click before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentScheduleConfirmationPresenter: PaymentScheduleConfirmationPresenter<PaymentScheduleConfirmationFragment>

    /**
     * Kept as a field because the dialog's button listener is registered before create() produces
     * the AlertDialog it must dismiss.
     */
    private var postValidateDialogError: AlertDialog? = null

    /**
     * These getters call requireView on every access, so they throw if used before onCreateView
     * returns or after the view is destroyed.
     */
    private val mainPaymentLayout: LinearLayout get() = requireView().findViewById(R.id.mainPaymentLayout)!!
    private val recycleViewShedule: RecyclerView get() = requireView().findViewById(R.id.recycleViewShedule)!!
    private val validate_payment_schedule_btn: GenericBlueButtonView get() = requireView().findViewById(R.id.validate_payment_schedule_btn)!!



    companion object {

        private const val DAY_OF_MONTH ="DAY_OF_MONTH"
        private const val MONTH_PRICE ="MONTH_PRICE"

        fun newInstance(dayOfMonth : Int, monthPrice : String): PaymentScheduleConfirmationFragment {
            val args = Bundle()
            args.putInt(DAY_OF_MONTH,dayOfMonth)
            args.putString(MONTH_PRICE,monthPrice)
            val fragment = PaymentScheduleConfirmationFragment()
            fragment.arguments = args
            return fragment
        }

    }

    private var  dayOfMonth : Int = 0

    /**
     * Set only when arguments exist; a missing MONTH_PRICE key becomes an empty string.
     */
    private lateinit var  monthPrice : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dayOfMonth = it.getInt(DAY_OF_MONTH)
            monthPrice = it.getString(MONTH_PRICE) ?: ""
        }
        // The presenter receives the argument values before any view exists, and onAttach links it
        // back so its callbacks reach this fragment.
        paymentScheduleConfirmationPresenter =  PaymentScheduleConfirmationPresenter(dayOfMonth, monthPrice)
        paymentScheduleConfirmationPresenter.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =inflater.inflate(R.layout.payment_schedule_confirmation_fragment, container, false)
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recycleViewShedule)!!
        // Only the layout manager is set here; the adapter is attached later, when the presenter
        // delivers the list.
        recyclerView.layoutManager = LinearLayoutManager(context)
        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click listener is wired before the fetch starts, so the button is ready by the time
        // results arrive.
        iniValidatePaymentButton()
        fetchMonthlyPaymentList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun fetchMonthlyPaymentList(){
        paymentScheduleConfirmationPresenter.fetchMonthlyPaymentList()
    }

    private fun iniValidatePaymentButton(){
        validate_payment_schedule_btn.setTitleMode(getString(R.string.valider))
        validate_payment_schedule_btn.setOnClickListener {
            paymentScheduleConfirmationPresenter.onValidatePaymentClick()
        }
    }

    override fun showViewLayout() {
        mainPaymentLayout.visibility = View.VISIBLE
    }

    override fun showValidateLoader() {
        validate_payment_schedule_btn.setLoadingMode()
    }

    override fun hideValidateLoader() {
        validate_payment_schedule_btn.setTitleMode(getString(R.string.valider))
    }

    override fun showMonthlyPaymentList(monthlyPaymentList : ArrayList<Pair<String, String>>) {
        // If the fragment has no context, the adapter is set to null, which leaves the list empty.
        recycleViewShedule.adapter = context?.let { PaymentScheduleAdapter(monthlyPaymentList, it) }
    }

    override fun showMonthlyEstimationPopInError() {
        // Go back on dismiss unless the user chose to open the contacts screen
        var contactClicked = false
        val view = layoutInflater.inflate(R.layout.monthly_estimation_error_dialog, null)
        val builder = AlertDialog.Builder(requireContext())
            .setView(view).setOnDismissListener {
               if(!contactClicked) {
                   requireActivity().onBackPressed()
               }
            }
        // show() returns the dialog, which the contact button needs so it can dismiss it.
        val alertDialog = builder.show()
        view.errorMonthlyContactBtn.setOnClickListener {
            contactClicked = true
            alertDialog.dismiss()
            (requireActivity() as DrawerActivity).showContactsFragment()
        }
    }

    override fun showPostValidateMonthlyPopInError() {
        val dialog = GenericPictureAndButtonAlertDialog(
            context,
            R.drawable.error_cross,
            R.string.payment_schedule_confirmation_fragment_mensu_validate_error_title,
            R.string.payment_schedule_confirmation_fragment_mensu_validate_error_subtitle,
            R.string.payment_schedule_confirmation_fragment_mensu_validate_error_btn
        )
        // The listener reads postValidateDialogError when it runs; the field is assigned just
        // below, before any click can reach it.
        dialog.setUpListener {
            postValidateDialogError?.dismiss()
            (requireActivity() as DrawerActivity).showContactsFragment()
        }
        postValidateDialogError = dialog.create()
        postValidateDialogError?.show()
    }

    override fun showPostValidateMonthlyPopInSuccess(nexInvoiceDate: String) {
        GenericPicturedAlertDialog(context,
            R.drawable.ic_check_circle,
            getString(R.string.payment_schedule_confirmation_fragment_mensu_validate_title),
            getString(R.string.payment_schedule_confirmation_fragment_mensu_validate_subtitle, nexInvoiceDate)
        ).create().show()
    }

    /**
     * Differs from the success pop-in only in its subtitle, which fills in both the next invoice
     * date and the next due date.
     */
    override fun showWaitForNextBillingPopIn(nextInvoiceDate: String, nextDueDate: String) {
        GenericPicturedAlertDialog(context,
            R.drawable.ic_check_circle,
            getString(R.string.payment_schedule_confirmation_fragment_mensu_validate_title),
            getString(R.string.payment_schedule_confirmation_fragment_mensu_validate_next_billing_subtitle, nextInvoiceDate, nextDueDate)
        ).create().show()
    }

    override fun showRegularizationDate(regularizationDate: String) {
        // The view is looked up directly, and the !! throws if the layout has no
        // regularization_date.
        requireView().findViewById<TextView>(R.id.regularization_date)!!.text =
            getString(R.string.payment_regulation_description, regularizationDate)
    }

    /**
     * The toolbar title is set only when the host is a DrawerActivity; for any other host the safe
     * cast gives null and nothing happens.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? DrawerActivity)?.setToolbarTitle(resources.getString(R.string.invoices_payments_my_payment_mode))
    }

    override fun getLayoutId() = R.layout.payment_schedule_confirmation_fragment

}
