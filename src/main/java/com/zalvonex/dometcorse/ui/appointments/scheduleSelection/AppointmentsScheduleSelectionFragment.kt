/*
 * Shows the open appointment slots of one agency, grouped by day, and lets the user pick one
 * before going on to the next step. onCreateView creates a presenter and attaches it, then
 * onViewCreated reads the agency id from the arguments and asks that presenter for schedules. The
 * presenter answers through showSchedules, showEmptySchedulesView or showSchedulesErrorView. Each
 * day becomes a FoldableView that reports clicks back through onViewClicked and onSlotClicked. The
 * chosen slot id is kept until the validate button hands it to DrawerActivity.
 */
package com.zalvonex.dometcorse.ui.appointments.scheduleSelection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.Schedule
import com.zalvonex.dometcorse.data.datamodels.responses.Slot
import com.zalvonex.dometcorse.ui.appointments.chooseAgency.ChooseAgencyFragment
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView
import com.zalvonex.dometcorse.ui.views.FoldableState
import com.zalvonex.dometcorse.ui.views.FoldableView
import com.zalvonex.dometcorse.utils.UiUtils

import java.text.ParseException

/**
 * Liste des créneaux disponibles organisés par date
 * Les données sont récupérées depuis l'api via le presenter
 *
 * @see com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView
 * @see com.zalvonex.dometcorse.ui.views.FoldableView
 */
class AppointmentsScheduleSelectionFragment : BaseFragment(), AppointmentsScheduleSelectionMVPProtocol.View,
    OnFoldebaleViewClickListener {
    /**
     * Lateinit and set in onCreateView, so any callback that arrives before onCreateView would
     * throw.
     */
    private lateinit var mAppointmentsScheduleSelectionPresenter: AppointmentsScheduleSelectionPresenter<AppointmentsScheduleSelectionFragment>
    /**
     * Button of the slot currently shown as chosen. It is null until the first slot click and is
     * reset in onDestroyView.
     */
    private var selectedSlot: Button? = null
    /**
     * Every FoldableView added by showSchedules, kept so onViewClicked can reach the other days;
     * emptied in onDestroyView along with the views it points to.
     */
    private var foldableViewsList: ArrayList<FoldableView> = ArrayList<FoldableView>()
    /**
     * Id of the last clicked slot. It stays uninitialized until a click, which the validate button
     * checks with isInitialized.
     */
    private lateinit var mIdSelectedSlot: String

    companion object {
        /**
         * Bundle key shared by newInstance and by the two places that read the agency id back.
         */
        val EXTRA_AGENCY_ID = "EXTRA_AGENCY_ID"

        /**
         * Créer une nouvelle instance du fragment de choix du créneau du rendez-vous
         * @param idAgency identifiant de l'agence
         * @return Fragment nouvellement instancié
         */
        fun newInstance(idAgency: String) =
            AppointmentsScheduleSelectionFragment().apply {
                arguments = Bundle().apply {
                    // Stored with putSerializable but read with getString; both reach the same
                    // String entry in the Bundle.
                    putSerializable(EXTRA_AGENCY_ID, idAgency)
                }
            }
    }

    /**
     * Names the same layout that onCreateView inflates directly.
     */
    override fun getLayoutId(): Int = R.layout.fragment_appointments_schedule_selection

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The toolbar title is only changed when the host is a DrawerActivity; other hosts keep
        // their own title.
        if (activity != null && activity is DrawerActivity) {
            (activity as DrawerActivity).setToolbarTitle(resources.getString(R.string.drawer_mes_rendez_vous))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_appointments_schedule_selection, container, false)

        // A new presenter is made each time the view is created and attached at once, so
        // getSchedules in onViewCreated has a view to call back.
        mAppointmentsScheduleSelectionPresenter = AppointmentsScheduleSelectionPresenter<AppointmentsScheduleSelectionFragment>()
        mAppointmentsScheduleSelectionPresenter.onAttach(this)

        return view
    }

    override fun onDestroyView() {
        // Detaches the presenter and drops the lists of views and the selected button, so no
        // reference to the destroyed view hierarchy is kept.
        mAppointmentsScheduleSelectionPresenter.onDetach()
        foldableViewsList.clear()
        selectedSlot = null
        super.onDestroyView()
    }

    /**
     * Indiquer que le créneau [selectedSlot] a été sélectionné pour le [schedule] en question
     *
     * @param selectedSlot Bouton qui représente le créneau sélectionné
     * @param schedule Créneau horaire
     */
    override fun onSlotClicked(schedule: Schedule, selectedSlot: Button, slot: Slot) {
        // The id is stored on every click, even when the same button is tapped again.
        mIdSelectedSlot = slot.id.toString()
        // A click on the button that is already chosen changes nothing more.
        if (selectedSlot != this.selectedSlot) {
            // Only the previous button is reset to the unselected colour and background; on the
            // first click there is none to reset.
            if (this.selectedSlot != null) {
                mIdSelectedSlot = slot.id.toString()
                context?.let {
                    this.selectedSlot?.setTextColor(ContextCompat.getColor(it, R.color.PrimaryLightColor))
                }
                this.selectedSlot?.let {
                    it.setBackgroundResource(R.drawable.button_foldable_view_unselected_state)
                }
            }
            // Remembered so that the next click on another slot can reset this button.
            this.selectedSlot = selectedSlot
        }
    }

    /**
     * Indiquer qu'un [foldableView] a été cliqué
     *
     * @param foldableView Vue cliquée
     */
    override fun onViewClicked(foldableView: FoldableView) {
        // The clicked view is left alone; each other view whose mState is Folded gets hideSlots.
        foldableViewsList.forEach {
            if (it != foldableView && it.mState == FoldableState.Folded) {
                it.hideSlots()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lookups go through appointments_schedule_selection_view; if either view is missing,
        // the title and listener are skipped without error.
        requireView().findViewById<ConstraintLayout>(R.id.appointments_schedule_selection_view)
            ?.findViewById<GenericBlueButtonView>(R.id.validate_slot_button)
            ?.setTitleMode(getString(R.string.appointment_schedule_selection_button_title))

        requireView().findViewById<ConstraintLayout>(R.id.appointments_schedule_selection_view)
            ?.findViewById<GenericBlueButtonView>(R.id.validate_slot_button)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val activity = activity
                    // The click does nothing until a slot has been chosen and the host is a
                    // DrawerActivity. For example, tapping validate before any slot leaves
                    // mIdSelectedSlot uninitialized and is ignored.
                    if (this@AppointmentsScheduleSelectionFragment::mIdSelectedSlot.isInitialized && activity != null && activity is DrawerActivity) {
                        activity.showMoreInformationsFragment(mIdSelectedSlot)
                    }
                }
            })

        // construction de la vue
        arguments?.also {
            // identifiant de l'agence choisie passé par le bundle
            val agencyId = it.getString(EXTRA_AGENCY_ID)
            // chargement des données depuis l'api
            if (agencyId != null) {
                // With no arguments or no agency id, nothing is loaded and the layout stays as
                // inflated.
                mAppointmentsScheduleSelectionPresenter.getSchedules(agencyId)
            }
        }
    }


    /**
     * Afficher un message indiquant qu'il n'y'a pas de créneau prêt pour une date
     */
    override fun showEmptySchedulesView() {
        // The funnel tag is sent before the views change, and only while attached to an activity.
        activity?.also {
            val funnelTag = it.getString(R.string.ecran_aucun_creneau_disponible)
            mAppointmentsScheduleSelectionPresenter.sendFunnelEventTag(funnelTag)
        }

        requireView().findViewById<ConstraintLayout>(R.id.stepViewContainer)
            ?.findViewById<TextView>(R.id.title)?.apply {
                text = getString(R.string.appointment_sorry_title)
            }

        // view foldables
        requireView().findViewById<LinearLayout>(R.id.foldablesViewsContainer)?.apply {
            // Reuses the notSlotsMessage text that showSchedules hides, here with the no-slot
            // wording.
            findViewById<TextView>(R.id.notSlotsMessage)?.let { message ->
                message.text = getString(R.string.no_disponible_slots_message)
                message.isVisible = true
            }
        }

        requireView().findViewById<TextView>(R.id.schedules_round_button)?.isVisible = true

        requireView().findViewById<ConstraintLayout>(R.id.stepViewContainer)?.isVisible = true

        requireView().findViewById<TextView>(R.id.schedules_round_button)?.text =
            getString(R.string.contact_my_advisor_appointment_btn)

        requireView().findViewById<TextView>(R.id.information_message)
            ?.setText(R.string.appointment_empty_schedule_selection_information_message)

        requireView().findViewById<View>(R.id.information_view)?.isVisible = true

        // Uses !!, so the layout must contain schedules_round_button; here it opens the contacts
        // screen.
        requireView().findViewById<TextView>(R.id.schedules_round_button)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // permet d'ouvrir le fragment qui liste les contacts conseillés

                    val activity = activity
                    if (activity != null && activity is DrawerActivity) {
                        activity.showContactsFragment()
                    }
                }
            })

        // Like the round button, leave_slot_txt must exist in the layout or this throws.
        requireView().findViewById<TextView>(R.id.leave_slot_txt)!!.isVisible = true

        requireView().findViewById<TextView>(R.id.leave_slot_txt)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // retour à l'écran de choix de l'agence
                    val fragmentManager = fragmentManager
                    if (fragmentManager != null) {
                        // With an empty back stack, the link does nothing.
                        if (fragmentManager.backStackEntryCount > 0) {
                            val appointmentsScheduleSelectionFragment =
                                fragmentManager.findFragmentByTag(AppointmentsScheduleSelectionFragment::class.java.name)
                            if (appointmentsScheduleSelectionFragment != null) {
                                // Pops entries up to and including the one named after this class,
                                // but only when a fragment with that tag is found.
                                fragmentManager.popBackStack(AppointmentsScheduleSelectionFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            }

                            val chooseAgencyFragment =
                                fragmentManager.findFragmentByTag(ChooseAgencyFragment::class.java.name)
                            if (chooseAgencyFragment != null) {
                                // Then also pops the entry named after ChooseAgencyFragment,
                                // including it, if that fragment is found.
                                fragmentManager.popBackStack(ChooseAgencyFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            }
                        }
                    }
                }
            })
    }


    /**
     * Afficher avec la liste des créneaux des rendez-vous pour chaque jour [schedules]
     *
     * @param schedules Liste des créneaux horaires
     */
    @Throws(ParseException::class)
    override fun showSchedules(schedules: List<Schedule>) {
        activity?.also {
            val funnelTag = it.getString(R.string.ecran_selection_creneaux)
            mAppointmentsScheduleSelectionPresenter.sendFunnelEventTag(funnelTag)
        }

        // ajout des vues pliables et dépliables
        context?.also { context ->
            requireView().findViewById<ConstraintLayout>(R.id.stepViewContainer)
                ?.findViewById<TextView>(R.id.title)?.apply {
                    text = getString(R.string.appointment_schedule_selection_title)
                }

            // vue des créneaux
            requireView().findViewById<LinearLayout>(R.id.foldablesViewsContainer)
                ?.findViewById<TextView>(R.id.notSlotsMessage)?.apply {
                    isVisible = false
                }

            requireView().findViewById<TextView>(R.id.information_message)
                ?.setText(R.string.appointment_schedule_selection_information_message)
            requireView().findViewById<View>(R.id.information_view)?.isVisible = true

            // boutons d'actions
            requireView().findViewById<TextView>(R.id.schedules_round_button)!!.isVisible = false
            requireView().findViewById<ConstraintLayout>(R.id.appointments_schedule_selection_view)?.isVisible =
                true
            requireView().findViewById<ConstraintLayout>(R.id.stepViewContainer)?.isVisible = true

            // Views are appended to the container and to foldableViewsList without removing
            // earlier ones. An empty list adds nothing, and first() is never reached.
            for (schedule in schedules) {
                // création de la vue
                val foldableView = FoldableView(context, schedule, this)

                // ajout de la vue au conteneur
                val layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                // 20 dp on the sides, 15 dp on top and none at the bottom, converted to pixels by
                // UiUtils for this context.
                layoutParams.setMargins(
                    UiUtils.convertDpToPx(context, 20), UiUtils.convertDpToPx(
                        context, 15
                    ),
                    UiUtils.convertDpToPx(context, 20), 0
                )
                foldableView.layoutParams = layoutParams

                // ajout de la vue au coneneur de la liste des vues foldables
                requireView().findViewById<LinearLayout>(R.id.foldablesViewsContainer)
                    ?.addView(foldableView)
                foldableViewsList.add(foldableView)

                // Uses equality, not identity: any view whose schedule equals the first one is
                // expanded.
                if (schedules.first() == schedule) {
                    // Première vue ouverte par défaut
                    foldableView.expandSlotsView()
                }
            }
        }
    }


    /**
     * Afficher un message d'erreur technique lors du chargement des créneaux
     */
    override fun showSchedulesErrorView() {
        // Error outcome: the step title says sorry, and notSlotsMessage shows the technical error
        // text.
        requireView().findViewById<ConstraintLayout>(R.id.stepViewContainer)?.isVisible = true
        requireView().findViewById<ConstraintLayout>(R.id.stepViewContainer)
            ?.findViewById<TextView>(R.id.title)?.apply {
                text = getString(R.string.appointment_sorry_title)
            }

        requireView().findViewById<LinearLayout>(R.id.foldablesViewsContainer)?.apply {
            findViewById<TextView>(R.id.notSlotsMessage)?.let { message ->
                message.text = getString(R.string.appointment_slot_error_technical_message)
                message.isVisible = true
            }
        }

        requireView().findViewById<TextView>(R.id.schedules_round_button)?.let {
            it.isVisible = true
            it.text = getString(R.string.try_again_message)

            // The retry click reloads schedules for the same agency id. The listener is set again
            // each time the error view is shown.
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Inside this block, "it" is the arguments Bundle, not the button.
                    arguments?.also {
                        // identifiant de l'agence choisie passé par le bundle
                        val agencyId = it.getString(EXTRA_AGENCY_ID)
                        // chargement des données depuis l'api
                        if (agencyId != null) {
                            mAppointmentsScheduleSelectionPresenter.getSchedules(agencyId)
                        }
                    }
                }
            })
        }
    }
}
