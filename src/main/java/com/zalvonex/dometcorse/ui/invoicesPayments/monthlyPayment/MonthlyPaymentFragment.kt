/*
 * Lets the user choose a monthly amount and a due day of the month, then hands both to the
 * DrawerActivity host to confirm a payment schedule. The fragment creates and attaches its
 * presenter in onCreateView, and onViewCreated then wires the buttons and asks the presenter for
 * the starting amount, so that order must hold. The amount exists only as text in
 * monthly_gauge_txt, which the plus, minus and validate buttons read back. The show, enable and
 * disable overrides are the view side of MonthlyPaymentProtocol.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPictureAndButtonAlertDialog
import com.zalvonex.dometcorse.ui.views.encart.ActivationWithdrawalView
import com.zalvonex.dometcorse.ui.views.encart.OnWithdrawalViewClickListenerInterface
import com.zalvonex.dometcorse.utils.UiUtils
import com.zalvonex.dometcorse.utils.extensions.setPriceText

class MonthlyPaymentFragment : BaseFragment(), MonthlyPaymentProtocol.View, OnWithdrawalViewClickListenerInterface {

    /**
     * Created in onCreateView, so every method that uses it must run after that; it also holds
     * checkedDate, the selected day.
     */
    private lateinit var mMonthlyPaymentPresenter: MonthlyPaymentPresenter<MonthlyPaymentFragment>
    private lateinit var mActivationWithdrawalView: ActivationWithdrawalView

    companion object {
        fun newInstance(): MonthlyPaymentFragment {
            return MonthlyPaymentFragment()
        }
    }

    /**
     * getCurrentPrice later reads this same text back, so the format written by setPriceText must
     * still parse as a Double.
     */
    override fun showMonthlyEstimationPrice(initialPrice: Double) {
        requireView().findViewById<TextView>(R.id.monthly_gauge_txt)!!.setPriceText(initialPrice)
    }

    private fun fetchMonthlyEstimationPrice() {
        mMonthlyPaymentPresenter.fetchMonthlyEstimationPrice()
    }

    /**
     * Drops one trailing "€" and parses the rest, so "45.5€" gives 45.5; text that still fails,
     * such as "45,5", gives 0.0 instead of throwing.
     */
    private fun getCurrentPrice(): Double {
        return try {
            val monthlyPriceTxt = requireView().findViewById<TextView>(R.id.monthly_gauge_txt)!!.text.removeSuffix("€").toString()
            monthlyPriceTxt.toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }

    private fun initAddMonthlyEstimationPriceListener() {
        requireView().findViewById<ImageView>(R.id.monthly_gauge_add)!!.setOnClickListener {
            val newPrice = getCurrentPrice()
            mMonthlyPaymentPresenter.addPriceToMonthlyEstimation(newPrice)
        }
    }

    /**
     * Fetches the starting amount first; the plus and minus listeners read whatever the gauge text
     * holds when they are clicked.
     */
    private fun initMonthlyEstimationGauge() {
        fetchMonthlyEstimationPrice()
        initAddMonthlyEstimationPriceListener()
        initRemoveMonthlyEstimationPriceListener()
    }

    private fun initRemoveMonthlyEstimationPriceListener() {
        requireView().findViewById<ImageView>(R.id.monthly_gauge_remove)!!.setOnClickListener {
            val newPrice = getCurrentPrice()
            mMonthlyPaymentPresenter.removePriceToMonthlyEstimation(newPrice)
        }
    }

    /**
     * Clearing isClickable stops taps from reaching the listener set in
     * initAddMonthlyEstimationPriceListener, and the gray tint marks the button as off; the enable
     * methods restore both.
     */
    override fun disabledAddMonthlyPriceBtn() {
        val removeBtn = requireView().findViewById<ImageView>(R.id.monthly_gauge_add)!!
        removeBtn.isClickable = false
        removeBtn.setColorFilter(ContextCompat.getColor(removeBtn.context, R.color.gray_hint_equilibre))
    }

    override fun disabledRemoveMonthlyPriceBtn() {
        val removeBtn = requireView().findViewById<ImageView>(R.id.monthly_gauge_remove)!!
        removeBtn.isClickable = false
        removeBtn.setColorFilter(ContextCompat.getColor(removeBtn.context, R.color.gray_hint_equilibre))
    }

    override fun enabledAddMonthlyPriceBtn() {
        val removeBtn = requireView().findViewById<ImageView>(R.id.monthly_gauge_add)!!
        removeBtn.isClickable = true
        removeBtn.setColorFilter(ContextCompat.getColor(removeBtn.context, R.color.PrimaryColor))
    }

    override fun enabledRemoveMonthlyPriceBtn() {
        val removeBtn = requireView().findViewById<ImageView>(R.id.monthly_gauge_remove)!!
        removeBtn.isClickable = true
        removeBtn.setColorFilter(ContextCompat.getColor(removeBtn.context, R.color.PrimaryColor))
    }

    /**
     * Builds and shows a new dialog on every call without keeping a reference to it.
     */
    override fun showMonthlyEstimationPopInError() {
        val mMonthlyPaymentPopIn = GenericPictureAndButtonAlertDialog(context, R.drawable.ic_alerte, R.string.add_rib_scanning_success_popup_title, R.string.add_rib_scanning_success_popup_subtitle, 0)
        mMonthlyPaymentPopIn.create().show()
    }

    /**
     * The validate button later parses this text with toInt, so it must be a whole number.
     */
    override fun showDueMonthDate(dueMonthDate: String) {
        requireView().findViewById<TextView>(R.id.date_spinner)!!.text = "$dueMonthDate"
    }

    /**
     * Offers days 1 to 31 in a single-choice list, converting between the zero-based list index
     * and the day number.
     */
    private fun showAlert() {

        val builder = AlertDialog.Builder(requireContext() , R.style.DialogTitleTheme)
        builder.setTitle(R.string.monthly_payment_date_title_dialog)

        val itemsList = arrayOf<String>("1", "2", "3","4","5","6","7","8","9","10","11","12",
                                 "13","14","15","16","17","18","19","20","21","22","23","24",
                                 "25","26","27","28","29","30","31")

        // Preselects index checkedDate - 1, and a tap at index which stores which + 1: choosing
        // "15" at index 14 sets checkedDate and the spinner text to 15.
        builder.setSingleChoiceItems(itemsList,  mMonthlyPaymentPresenter.checkedDate - 1) { dialog, which ->
            mMonthlyPaymentPresenter.checkedDate = which + 1
            requireView().findViewById<TextView>(R.id.date_spinner)!!.text = "${mMonthlyPaymentPresenter.checkedDate}"
            dialog.dismiss()
        }
        dialog = builder.create()
        dialog.show()
        // Sized after show() to 60% of the screen width and 40% of the height: on a 1080 by 1920
        // pixel screen that is 648 by 768, anchored at the bottom.
        context?.let {
            val window = dialog.window
            window?.setLayout((UiUtils.getScreenWidthPixels(it) * 0.6).toInt(), (UiUtils.getScreenHeightPixels(it) * 0.4).toInt())
        }
        dialog.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onWithdrawalViewClick() {

    }

    override fun getLayoutId(): Int {
        return R.layout.monthly_payment_fragment
    }

    lateinit var dialog: AlertDialog

    /**
     * Sets the toolbar title only when the host is a DrawerActivity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activityContext = activity
        if (activityContext is DrawerActivity) {
            activityContext.setToolbarTitle(resources.getString(R.string.invoices_payments_my_payment_mode))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.monthly_payment_fragment, container, false)
        // Attached here, before onViewCreated runs initMonthlyEstimationGauge, which needs the
        // presenter.
        mMonthlyPaymentPresenter = MonthlyPaymentPresenter()
        mMonthlyPaymentPresenter.onAttach(this)

        // This fragment is the activation view's listener, so its taps reach
        // onWithdrawalViewClick.
        mActivationWithdrawalView = view.findViewById(R.id.activationView)!!
        mActivationWithdrawalView.setComponents(getString(R.string.monthly_payment_title),
                getString(R.string.monthly_payment_subtitle),this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<GenericBlueButtonView>(R.id.validate_payment_schedule_btn)!!.setTitleMode(getString(R.string.monthly_payment_next_step))
        requireView().findViewById<GenericBlueButtonView>(R.id.validate_payment_schedule_btn)!!.setOnClickListener(View.OnClickListener {
            // Both values come from the screen: the day text must parse as an Int, and the price
            // is passed on as a string with a trailing "€" dropped rather than through
            // getCurrentPrice.
            val dueMonth : Int = requireView().findViewById<TextView>(R.id.date_spinner)!!.text.toString().toInt()
            val price : String = requireView().findViewById<TextView>(R.id.monthly_gauge_txt)!!.text.removeSuffix("€").toString()
            (context as DrawerActivity).showPaymentScheduleConfirmationFragment(dueMonth, price)
        })
        requireView().findViewById<TextView>(R.id.date_spinner)!!.setOnClickListener(View.OnClickListener {
            showAlert()
        })
        initMonthlyEstimationGauge()
    }

    /**
     * Makes the activation view, validate button and scroll content visible together.
     */
    override fun showViewLayout() {
        requireView().findViewById<ActivationWithdrawalView>(R.id.activationView)!!.visibility= View.VISIBLE
        requireView().findViewById<GenericBlueButtonView>(R.id.validate_payment_schedule_btn)!!.visibility= View.VISIBLE
        requireView().findViewById<ScrollView>(R.id.contentView)!!.visibility= View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the plus and minus buttons also stop taking layout space.
     */
    override fun hideMonthlyGaugeEditBtn() {
        requireView().findViewById<ImageView>(R.id.monthly_gauge_add)!!.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.monthly_gauge_remove)!!.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
