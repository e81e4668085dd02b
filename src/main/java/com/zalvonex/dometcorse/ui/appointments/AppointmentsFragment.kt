/*
 * Shows the user's appointment or invites them to make one, driven by AppointmentsPresenter
 * through the AppointmentsMVPProtocol.View callbacks. The presenter is created and attached in
 * onCreateView and detached in onDestroyView. On a fresh start, onActivityCreated asks it to load
 * appointments, and it answers through refreshAppointmentView, showErrorView or
 * showAgenciesFragment. Buttons switch to a loading mode and show an overlay before calling the
 * presenter, and stopLoading or the deleteAppointement finish callbacks restore them. The private
 * View extension properties look each child up by id on every access and throw if it is missing.
 */
package com.zalvonex.dometcorse.ui.appointments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.AgenciesListResponse
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.zalvonex.dometcorse.ui.views.CustomDialogs.Generic2ButtonsAlertDialog
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView
import com.zalvonex.dometcorse.ui.views.buttons.GenericOrangeButtonView
import helpers.outline.common.util.ParamMapHelper
import java.text.ParseException

private val View.title: TextView get() = findViewById<TextView>(R.id.title)!!
private val View.information_view: LinearLayout get() = findViewById<LinearLayout>(R.id.information_view)!!
private val View.information_message: TextView get() = findViewById<TextView>(R.id.information_message)!!
private val View.appointment_view: LinearLayout get() = findViewById<LinearLayout>(R.id.appointment_view)!!
private val View.date: TextView get() = findViewById<TextView>(R.id.date)!!
private val View.hour: TextView get() = findViewById<TextView>(R.id.hour)!!
private val View.agency_name: TextView get() = findViewById<TextView>(R.id.agency_name)!!
private val View.agency_address_line: TextView get() = findViewById<TextView>(R.id.agency_address_line)!!
private val View.agency_address_city_cp: TextView get() = findViewById<TextView>(R.id.agency_address_city_cp)!!
private val View.error_message: TextView get() = findViewById<TextView>(R.id.error_message)!!
private val View.make_appointment_button: GenericBlueButtonView get() = findViewById<GenericBlueButtonView>(R.id.make_appointment_button)!!
private val View.cancel_appointment_button: GenericOrangeButtonView get() = findViewById<GenericOrangeButtonView>(R.id.cancel_appointment_button)!!

/**
 * Holds no appointment data itself and reads every displayed value back from the presenter when
 * redrawing.
 */
class AppointmentsFragment : BaseFragment(), AppointmentsMVPProtocol.View {


    /**
     * Assigned in onCreateView, so any callback reaching this fragment before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAppointmentsPresenter: AppointmentsPresenter<AppointmentsFragment>

    companion object {
        fun newInstance(): AppointmentsFragment {
            return AppointmentsFragment()
        }
    }

    /**
     * Navigation is delegated to the host activity, and outside a DrawerActivity the agency list
     * is silently dropped.
     */
    override fun showAgenciesFragment(agencies: AgenciesListResponse) {
        val activity = activity
        if (activity is DrawerActivity) {
            activity.showChooseAgencyFragment(agencies)
        }
    }

    @Throws(ParseException::class)
    override fun refreshAppointmentView(viewState: ViewState) {

        requireView().title.apply {
            visibility = View.VISIBLE
        }
        when (viewState) {
            ViewState.noAppointment -> {
                // Tracking is skipped when the fragment is detached and activity is null.
                activity?.let {
                    sendFunnelEventTag(it.getString(R.string.ecran_prise_de_rdv_sans_rdv))
                }

                requireView().title.setText(R.string.appointment_no_appointment_found_title)
                requireView().information_view.visibility = View.VISIBLE
                requireView().appointment_view.visibility = View.GONE
                requireView().make_appointment_button.visibility = View.VISIBLE
                requireView().cancel_appointment_button.visibility = View.GONE

                requireView().make_appointment_button.setTitleMode(
                    getString(R.string.appointment_button_title)
                )
                // Re-registered on every refresh. A click puts the button in loading mode and
                // covers the screen with the overlay, which stays up until stopLoading hides it
                // again.
                requireView().make_appointment_button.setOnClickListener {
                    requireView().make_appointment_button.setLoadingMode()
                    requireView().findViewById<ConstraintLayout>(R.id.overlay)!!.apply {
                        visibility = View.VISIBLE
                    }
                    mAppointmentsPresenter.retreiveAgenciesList()
                }
            }
            ViewState.withAppointment -> {
                activity?.let {
                    sendFunnelEventTag(it.getString(R.string.ecran_prise_de_rdv_avec_rdv))
                }
                requireView().title.setText(R.string.appointment_appointment_fragment_title)
                requireView().information_view.visibility = View.GONE
                requireView().appointment_view.visibility = View.VISIBLE
                requireView().cancel_appointment_button.visibility = View.VISIBLE
                requireView().make_appointment_button.visibility = View.GONE

                requireView().cancel_appointment_button.setTitleMode(
                    getString(R.string.cancel_appointment_button_title)
                )

                // The hour fills the single placeholder of the appointment_hour_text resource.
                requireView().hour.text =
                    getString(R.string.appointment_hour_text, mAppointmentsPresenter.getAppointmentHour())

                requireView().date.text =
                    mAppointmentsPresenter.getAppointmentDate()

                // An empty address hides the line, and the else branch sets only the text, not the
                // visibility.
                if (mAppointmentsPresenter.getAgencyAdress().isEmpty()) {
                    requireView().agency_address_line.visibility = View.GONE
                } else {
                    requireView().agency_address_line.text =
                        mAppointmentsPresenter.getAgencyAdress()
                }

                // The postal code is the first format argument and the city the second, so the
                // resource's placeholders must keep that order.
                requireView().agency_address_city_cp.text = getString(
                    R.string.appointment_adresse_city_cp_text,
                    mAppointmentsPresenter.getAgencyPostalCode(),
                    mAppointmentsPresenter.getAgencyCity()
                )

                requireView().agency_name.text =
                    mAppointmentsPresenter.getAgencyName()

                requireView().cancel_appointment_button.setOnClickListener {
                    // In demo mode the click does nothing: no dialog is shown and no deletion is
                    // attempted.
                    if (!SharedPreferencesHelper.getIsDemoMode(requireContext())) {
                        val cancelAppointementDialogBuilder = Generic2ButtonsAlertDialog(
                            context,
                            R.drawable.ic_cancel_calendar,
                            R.string.cancel_appointment_popup_title,
                            0,
                            R.string.cancel_appointment_popup_yes,
                            R.string.cancel_appointment_popup_no,
                            R.color.PrimaryLightColor
                        )
                        // The builder is kept after create() because its setUpListener is called
                        // later to wire the dialog's two buttons.
                        val mAlertDialog = cancelAppointementDialogBuilder.create()

                        mAlertDialog.show()
                        mAlertDialog.window?.let { ParamMapHelper.setWindowBackground(0, it) }

                        // The first listener confirms the cancellation, and the second,
                        // DismissDialogClickListener, only closes the dialog.
                        cancelAppointementDialogBuilder.setUpListener(View.OnClickListener {
                            // The dialog closes first, then the button and overlay enter the
                            // loading state before the delete starts. Either
                            // deleteAppointementFinish callback undoes that state.
                            mAlertDialog.dismiss()
                            requireView().cancel_appointment_button.setLoadingMode()
                            requireView().findViewById<ConstraintLayout>(R.id.overlay)!!.apply {
                                visibility = View.VISIBLE
                            }
                            mAppointmentsPresenter.deleteAppointement()

                            //Tracking
                            activity?.let {
                                sendFunnelEventTag(it.getString(R.string.clique_confirmation_annuler_rdv))
                            }


                        }, DismissDialogClickListener(mAlertDialog))

                    }
                }
            }
        }
    }

    /**
     * Leaves only the title and the error message visible, and tapping the message returns to the
     * home screen when the host is a DrawerActivity.
     */
    override fun showErrorView() {

        requireView().title.apply {
            visibility = View.VISIBLE
            text = requireContext().getString(R.string.appointment_sorry_title)
        }
        requireView().information_view.visibility = View.GONE
        requireView().appointment_view.visibility = View.GONE
        requireView().make_appointment_button.visibility = View.GONE
        requireView().cancel_appointment_button.visibility = View.GONE

        requireView().error_message.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                (activity as? DrawerActivity)?.showHomeFragment()
            }
        }
    }

    /**
     * Restores the cancel button and removes the overlay but keeps the appointment layout on
     * screen, so the user can try again.
     */
    override fun deleteAppointementFinishWithError() {
        requireView().cancel_appointment_button.setTitleMode(
            getString(R.string.cancel_appointment_button_title)
        )
        requireView().findViewById<ConstraintLayout>(R.id.overlay)!!.apply {
            visibility = View.GONE
        }
    }

    @Throws(ParseException::class)
    override fun deleteAppointementFinishWithSuccess() {
        requireView().cancel_appointment_button.setTitleMode(
            getString(R.string.cancel_appointment_button_title)
        )
        requireView().findViewById<ConstraintLayout>(R.id.overlay)!!.apply {
            visibility = View.GONE
        }
        refreshAppointmentView(ViewState.noAppointment)
    }

    /**
     * onCreateView inflates this same layout directly, so the two must change together.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_appointments
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_appointments, container, false)
        mAppointmentsPresenter = AppointmentsPresenter()
        // Attached before the view is returned, so the presenter exists by the time onViewCreated
        // and onActivityCreated run.
        mAppointmentsPresenter.onAttach(this)

        return view
    }

    override fun onDestroyView() {
        // Paired with onAttach in onCreateView; a new presenter is created each time the view is
        // rebuilt.
        mAppointmentsPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The explanatory message is fixed text, set once here rather than on each refresh.
        requireView().information_message.setText(R.string.appointment_no_appointment_information_message)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        // When the fragment is recreated with saved state, no load is requested and the toolbar
        // title is not set again.
        if (savedInstanceState == null) {
            mAppointmentsPresenter.retreiveAppointments()
            val activity = activity
            if (activity is DrawerActivity) {
                activity.setToolbarTitle(
                    resources.getString(
                        R.string.drawer_mes_rendez_vous
                    )
                )
            }
        }
    }


    /**
     * Undoes the loading state that the make-appointment click sets on the button and overlay.
     */
    override fun stopLoading() {
        requireView().make_appointment_button.setTitleMode(
            getString(R.string.appointment_button_title)
        )
        requireView().findViewById<ConstraintLayout>(R.id.overlay)!!.apply {
            visibility = View.GONE
        }
    }

    /**
     * Logs one named event with no parameters; the name is passed through unchanged, even when
     * null.
     */
    fun sendFunnelEventTag(eventName: String?) {
        AnalyticsManager.getInstance().logEvent(eventName)
    }
}
