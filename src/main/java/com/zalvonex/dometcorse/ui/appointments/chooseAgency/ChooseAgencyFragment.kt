/*
 * Shows the agencies passed in at creation as a tappable list and opens schedule selection for the
 * agency that is tapped. The agency response travels through the fragment arguments: newInstance
 * stores it, and onViewCreated reads it back and builds a ChooseAgencyAdapter over its agencies.
 * The adapter reports taps by list index to onAgencyClicked. The presenter is created in
 * onCreateView and used later, in onActivityCreated, to log the screen's analytics event.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.AgenciesListResponse

class ChooseAgencyFragment : BaseFragment(), ChooseAgencyMVPProtocol.View, OnAgencyClickListener {

    /**
     * Kept so that onAgencyClicked can map the adapter's index back to an agency; it stays null
     * when no arguments or no response were given, and then no list is shown.
     */
    private var agenciesListResponse: AgenciesListResponse? = null

    //PRESENTER
    private lateinit var mChooseAgencyPresenter: ChooseAgencyPresenter<ChooseAgencyFragment>

    companion object {

        // Bundle key shared by newInstance and onViewCreated for the serialized agency response.
        val EXTRA_AGENCIES_KEY = "EXTRA_AGENCIES_KEY"

        fun newInstance(agencies: AgenciesListResponse): ChooseAgencyFragment {
            val fragment = ChooseAgencyFragment()
            val args = Bundle()
            args.putSerializable(EXTRA_AGENCIES_KEY, agencies)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs after onCreateView, so the lateinit presenter is already set here; reading it before
     * then would throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            mChooseAgencyPresenter.sendFunnelEventTag(
                it.getString(
                    R.string.ecran_choix_agence
                )
            )

        }

        if (activity is DrawerActivity){
            (activity as DrawerActivity).setToolbarTitle(resources.getString(R.string.drawer_mes_rendez_vous))
        }
    }

    override fun onAgencyClicked(agencyIndex: Int) {
        if (activity is DrawerActivity) {
            // agencyIndex is already shifted past the header, so it indexes the same agencies list
            // the adapter was built from; nothing happens when the response or the agency id is
            // null.
            agenciesListResponse?.agencies?.get(agencyIndex)?.id?.let { (activity as DrawerActivity).showAppointmentsScheduleSelectionFragment(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_choose_agency, container, false)

        mChooseAgencyPresenter = ChooseAgencyPresenter()
        mChooseAgencyPresenter.onAttach(this)

        // Only the layout manager is set here; the adapter is added in onViewCreated once the
        // arguments are read.
        val recyclerView = v.findViewById<RecyclerView>(R.id.mRecycleView)!!
        recyclerView.layoutManager = LinearLayoutManager(context)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The cast is to a nullable type, so a missing key gives null here rather than an
            // exception.
            agenciesListResponse = it.getSerializable(EXTRA_AGENCIES_KEY) as AgenciesListResponse?
            agenciesListResponse?.let {agenciesListResponse ->
                val recyclerView = view.findViewById<View>(R.id.mRecycleView) as RecyclerView
                // With no attached context the adapter is null and the RecyclerView gets no
                // adapter, so the list stays empty.
                val adapter = context?.let {context ->
                    ChooseAgencyAdapter(agenciesListResponse.agencies, context, this)
                }
                recyclerView.adapter = adapter
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_agency
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
