/*
 * Shows the last step of booking an appointment: instruction texts and a confirm button that asks
 * the presenter to create the appointment from the slot id, phone numbers and reason given at
 * creation. These four values travel through the fragment arguments: newInstance stores them, and
 * they are read back only when the button is tapped. Results come back through the view contract
 * methods. showError shows an error bar, stopLoading restores the button title, and
 * showSuccesCreateSlotView logs a funnel event and shows a success dialog. Dismissing that dialog
 * pops the booking screens off the back stack.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.ui.appointments.confirmationAppointment.ConfirmationAppointmentMVPProtocol
import com.zalvonex.dometcorse.ui.appointments.confirmationAppointment.ConfirmationAppointmentPresenter
import com.zalvonex.dometcorse.ui.appointments.scheduleSelection.AppointmentsScheduleSelectionFragment
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog

import shared.util.view.helpers.ParamMapHelper

class ConfirmationAppointmentFragment : BaseFragment(), ConfirmationAppointmentMVPProtocol.View {

    private lateinit var mConfirmationAppointmentPresenter: ConfirmationAppointmentPresenter<ConfirmationAppointmentFragment>

    /**
     * Runs after onCreateView, so the lateinit presenter is already created and attached when the
     * screen event is logged.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            mConfirmationAppointmentPresenter.sendFunnelEventTag(
                it.getString(
                    R.string.ecran_prise_de_rdv_confirmation
                )
            )
        }

        if (activity is DrawerActivity){
            (activity as DrawerActivity).setToolbarTitle(resources.getString(R.string.drawer_mes_rendez_vous))
        }
    }

    companion object {
        /**
         * Argument keys for newInstance; the values are stored with putSerializable and read back
         * with getString, which works because each stored object is a String.
         */
        internal const val EXTRA_SLOT_SLECTED_ID = "EXTRA_SLOT_SLECTED_ID"
        internal const val EXTRA_PHONE_LAND_LINE = "EXTRA_PHONE_LAND_LINE"
        internal const val EXTRA_PHONE_MOBILE = "EXTRA_PHONE_MOBILE"
        internal const val EXTRA_REASON = "EXTRA_REASON"

        fun newInstance(
            selectedSlotId: String,
            phoneLandLine: String,
            phoneMobile: String,
            reason: String
        ): ConfirmationAppointmentFragment {
            val fragment = ConfirmationAppointmentFragment()
            val args = Bundle()
            args.putSerializable(EXTRA_SLOT_SLECTED_ID, selectedSlotId)
            args.putSerializable(EXTRA_PHONE_LAND_LINE, phoneLandLine)
            args.putSerializable(EXTRA_PHONE_MOBILE, phoneMobile)
            args.putSerializable(EXTRA_REASON, reason)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_confirmation_appointment, container, false)

        mConfirmationAppointmentPresenter = ConfirmationAppointmentPresenter()
        mConfirmationAppointmentPresenter.onAttach(this)

        // The button starts in title mode with the confirm label; the click handler switches it to
        // loading mode, and stopLoading switches it back.
        rootView.findViewById<GenericBlueButtonView>(R.id.confirmation_appointment_button)!!.setTitleMode(getString(
            R.string.valider))
        // These texts are HTML strings; flag 0 is the legacy mode, which renders their markup as
        // styled text.
        rootView.findViewById<TextView>(R.id.masqueText)!!.text = HtmlCompat.fromHtml(getString(
            R.string.appointment_confirmation_masque_text), 0)
        rootView.findViewById<TextView>(R.id.feverText)!!.text = HtmlCompat.fromHtml(getString(
            R.string.appointment_confirmation_fever_text), 0)

        rootView.findViewById<GenericBlueButtonView>(R.id.confirmation_appointment_button)!!.setOnClickListener {
            // Arguments are read at tap time, and a missing value becomes an empty string, so the
            // presenter always receives four non-null strings.
            val slotId = arguments?.getString(EXTRA_SLOT_SLECTED_ID) ?: ""
            val phoneLandLine = arguments?.getString(EXTRA_PHONE_LAND_LINE) ?: ""
            val phoneMobile = arguments?.getString(EXTRA_PHONE_MOBILE) ?: ""
            val reason = arguments?.getString(EXTRA_REASON) ?: ""
            // Loading is shown before the request starts; in this class only stopLoading puts the
            // button back into title mode.
            rootView.findViewById<GenericBlueButtonView>(R.id.confirmation_appointment_button)!!.setLoadingMode()
            mConfirmationAppointmentPresenter.createAppointment(slotId, phoneLandLine, phoneMobile, reason)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showError(throwable: Throwable) {
        // getString needs an attached context, so a result that arrives after the fragment is
        // detached is dropped.
        context ?: return
        showErrorBar(throwable, getString(R.string.error_technical_message_2))
    }

    override fun showSuccesCreateSlotView() {
        // Returns early when detached, since the dialog and the getString calls below need a
        // context.
        context ?: return

        activity?.let {
            mConfirmationAppointmentPresenter.sendFunnelEventTag(
                it.getString(
                    R.string.ecran_prise_de_rdv_succes
                )
            )
        }

        val dialogView = GenericPicturedAlertDialog(context, R.drawable.ic_check_circle,
            getString(R.string.succes_validation_appointment_title),
            getString(R.string.succes_validation_appointment_description))
        val dialog = dialogView.create()
        dialog.show()
        val window = dialog.window
        // dialog.window can be null, so the window is configured only when it is present.
        if (window != null) {
            ParamMapHelper.configureWindow(0, window)
        }

        // Runs however the dialog is closed, so the booking screens are always left once the
        // success message goes away.
        dialog.setOnDismissListener {
            // fragmentManager is null once the fragment is detached, and then nothing is popped.
            val supportFragmentManager: FragmentManager? = fragmentManager
            supportFragmentManager?.let {
                // popBackStack only queues its pop, so all three lookups below see the stack as it
                // was before any pop runs. With the agency, schedule and confirmation entries
                // stacked in that order, the last queued pop removes the agency entry and
                // everything above it.
                if (it.backStackEntryCount > 0) {
                    if (it.findFragmentByTag(AppointmentsScheduleSelectionFragment::class.java.name) !=
                        null
                    ) {
                        // POP_BACK_STACK_INCLUSIVE: the named entry and everything above it are
                        // removed. The class name is used both as the fragment tag and as the back
                        // stack entry name.
                        it.popBackStack(AppointmentsScheduleSelectionFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                    if (it.findFragmentByTag(ConfirmationAppointmentFragment::class.java.name) != null) {
                        it.popBackStack(ConfirmationAppointmentFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                    if (it.findFragmentByTag(ChooseAgencyFragment::class.java.name) != null) {
                        it.popBackStack(ChooseAgencyFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                }
            }

        }
    }

    override fun stopLoading() {
        // view is null once the view has been destroyed, so a late call does nothing.
        view?.findViewById<GenericBlueButtonView>(R.id.confirmation_appointment_button)?.setTitleMode(
            getString(
            R.string.valider
        )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_confirmation_appointment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
