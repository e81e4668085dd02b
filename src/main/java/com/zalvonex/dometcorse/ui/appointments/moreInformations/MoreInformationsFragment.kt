/*
 * Collects mobile and landline numbers and a free-text reason for a slot chosen earlier. It hands
 * them, with the slot id, to the drawer activity's confirmation screen. The slot id travels in the
 * fragment arguments, and the phone fields are first filled from the session's client info. Typed
 * text is kept in fields across stop and resume. A keyboard listener hides or shows the submit
 * button, and a focus listener on the reason field schedules a scroll to it.
 */
package com.zalvonex.dometcorse.ui.appointments.moreInformations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.scene.AccountCreation.MyKeyboardManagerListener
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView
import com.zalvonex.dometcorse.ui.views.customEditTextView.MultiLineEditText
import com.zalvonex.dometcorse.ui.views.customEditTextView.TelephoneEditText

class MoreInformationsFragment : BaseFragment(), MoreInformationsMVPProtocol.View {

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_informations
    }

    private var moreInformationsPresenter: MoreInformationsPresenter<MoreInformationsFragment>? = null
    /**
     * Filled in onStop and written back in onResume. An empty string means there is nothing to
     * restore, so the current field content stays.
     */
    private var phoneMobileText: String = ""
    private var phoneLandLineText: String = ""
    private var reasonText: String = ""



    companion object {

        /**
         * The id is stored under the key the submit click reads back with getString. A click on a
         * fragment made without this argument does nothing.
         */
        fun newInstance(selectedSlotId: String): MoreInformationsFragment {
            val fragment = MoreInformationsFragment()
            val args = Bundle()
            args.putSerializable("EXTRA_SLOT_SLECTED_ID", selectedSlotId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // task hides the submit button and onClosing makes it visible again. Both look the button
        // up through view, so nothing happens once the view is gone.
        addKeyboardListener(object : MyKeyboardManagerListener {
            override fun onClosing() {
                view?.findViewById<GenericBlueButtonView>(R.id.more_information_appointment_button)?.visibility = View.VISIBLE
            }

            override fun task() {
                view?.findViewById<GenericBlueButtonView>(R.id.more_information_appointment_button)?.visibility = View.GONE
            }
        })
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_more_informations, container, false)

        moreInformationsPresenter = MoreInformationsPresenter()
        moreInformationsPresenter?.onAttach(this)

        rootView.findViewById<GenericBlueButtonView>(R.id.more_information_appointment_button)!!.setTitleMode(getString(R.string.appointment_schedule_selection_button_title))
        // Needs the host activity to be a DrawerActivity, or the cast fails. Passes the slot id,
        // then the landline, mobile and reason text, in that order.
        rootView.findViewById<GenericBlueButtonView>(R.id.more_information_appointment_button)!!.setOnClickListener {
            arguments?.let {
                (it.getString("EXTRA_SLOT_SLECTED_ID"))?.let { idSlot ->
                    (activity as DrawerActivity).showConfirmationAppointmentFragment(idSlot, rootView.findViewById<TelephoneEditText>(R.id.landline_edit_text)!!.text, rootView.findViewById<TelephoneEditText>(R.id.mobile_edit_text)!!.text, rootView.findViewById<MultiLineEditText>(R.id.reasonEditText)!!.text)
                }
            }
        }

        moreInformationsPresenter?.getCurrentClientInfo()?.let {
            it.phoneMobile?.let {
                // All whitespace is removed, so a stored "06 12 34 56 78" is shown as
                // "0612345678".
                rootView.findViewById<TelephoneEditText>(R.id.mobile_edit_text)!!.setText(it.replace("\\s".toRegex(), ""))
            }
            it.phoneLandline?.let {
                rootView.findViewById<TelephoneEditText>(R.id.landline_edit_text)!!.setText(it.replace("\\s".toRegex(), ""))
            }

        }

        val reasonEditText = rootView.findViewById<MultiLineEditText>(R.id.reasonEditText)!!
        val reasonEditTextInput = reasonEditText.findViewById<EditText>(R.id.edtText)!!
        // The focus listener goes on the inner edtText view found inside the reason wrapper, not
        // on the wrapper itself.
        reasonEditTextInput.onFocusChangeListener = ReasonFocusListener(this)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Runs after onCreateView, so saved text replaces the session prefill when the screen
        // comes back.
        if (phoneLandLineText != "") {
            view?.findViewById<TelephoneEditText>(R.id.landline_edit_text)?.setText(phoneLandLineText)
        }
        if (phoneMobileText != "") {
            view?.findViewById<TelephoneEditText>(R.id.mobile_edit_text)?.setText(phoneMobileText)
        }

        if (reasonText != "") {
            view?.findViewById<MultiLineEditText>(R.id.reasonEditText)?.setText(reasonText)
        }
    }



    override fun onStop() {
        // Reads what the fields hold right now. The fragment keeps these strings while its view is
        // rebuilt, and onResume puts them back.
        phoneLandLineText = view?.findViewById<TelephoneEditText>(R.id.landline_edit_text)?.text.toString()
        phoneMobileText = view?.findViewById<TelephoneEditText>(R.id.mobile_edit_text)?.text.toString()
        reasonText = view?.findViewById<MultiLineEditText>(R.id.reasonEditText)?.text.toString()
        super.onStop()
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
