/*
 * Lists the manual payment modes in a RecyclerView and forwards taps on them to the host activity.
 * onCreateView builds a new presenter, attaches the fragment to it, then fills a
 * PaymentModeAdapter with the presenter's mode list. It passes the fragment itself, which
 * implements OnItemClickListener, as the adapter's third argument. onActivityCreated later sets
 * the toolbar title, and each click callback opens the service details screen with its own string
 * argument. Each of these steps acts only when the host is a DrawerActivity.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.manualPayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.ui.adapters4MVP.PaymentModeAdapter

class ManualPaymentFragment: BaseFragment(), ManualPaymentMVPProtocol.View,OnItemClickListener {

    override fun getLayoutId(): Int {
      return  R.layout.fragment_manual_payment
    }

   private lateinit var mRecycleView:RecyclerView
   private lateinit var mPresenter:ManualPaymentPresenter<ManualPaymentFragment>

  companion object{
      fun newInstance () : ManualPaymentFragment{
        return  ManualPaymentFragment()
      }
  }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val mainActivity = activity
        if (mainActivity is DrawerActivity) {
            mainActivity.setToolbarTitle(resources.getString(R.string.manual_payment_screen_name))
        }
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view =  inflater.inflate(R.layout.fragment_manual_payment, container, false)
        // A new presenter is made each time the view is created, so it must be attached before
        // getManualPaymentMode is called below.
        mPresenter = ManualPaymentPresenter()
        mPresenter.onAttach(this)
        mRecycleView = view.findViewById(R.id.recycleView)!!
        mRecycleView.layoutManager = LinearLayoutManager(context)
        // If context is null the adapter stays null and the list shows nothing.
        val adapter = context?.let { PaymentModeAdapter(mPresenter.getManualPaymentMode(),it,this) }
        mRecycleView.adapter = adapter
        return view
    }

    override fun onLevyButtonClicked() {
        if (context is DrawerActivity) {
            (context as DrawerActivity).showMyServiceDetailsFragment("self levy")
        }
    }

    override fun onMonthlyPaymentButtonClicked() {
        if (context is DrawerActivity) {
            (context as DrawerActivity).showMyServiceDetailsFragment("prélèvement")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
