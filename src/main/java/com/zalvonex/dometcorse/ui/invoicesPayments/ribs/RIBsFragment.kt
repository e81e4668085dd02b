/*
 * Shows a RecyclerView of BillingInfoRIB entries together with a header, an info text, an add
 * button and a withdrawal banner, all driven by an RIBsPresenter built from the RIBViewType in the
 * fragment arguments. onCreateView creates, attaches and initializes the presenter before it binds
 * views and builds the adapter from the presenter's sorted list. onViewCreated then asks the
 * presenter which optional views to show. Row taps go back to the presenter through onRIBClicked,
 * and the presenter answers through goToValidateRIBScreen, which navigates only when the host is a
 * DrawerActivity.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB
import com.zalvonex.dometcorse.helpers.KeyboardHelper
import com.zalvonex.dometcorse.helpers.StringHelper
import com.zalvonex.dometcorse.ui.adapters4MVP.RibsAdapter
import com.zalvonex.dometcorse.ui.views.CustomDialogs.Generic2ButtonsAlertDialog
import com.zalvonex.dometcorse.ui.views.encart.ActivationWithdrawalView
import com.zalvonex.dometcorse.ui.views.encart.OnWithdrawalViewClickListenerInterface

/**
 * One instance serves as the presenter's View, the adapter's row-click listener and the withdrawal
 * banner's click listener, so `this` is passed to all three.
 */
class RIBsFragment : BaseFragment(), RIBsMVPProtocol.View,
        OnRIBClickListener, OnWithdrawalViewClickListenerInterface {

    // ====================================== Attachable views ======================================

    /**
     * Fragment's view attachments
     */
    private lateinit var mRecycleView: RecyclerView
    /**
     * These views are assigned in onCreateView, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoTextView: TextView
    private lateinit var title: TextView
    private lateinit var image: ImageView
    private lateinit var addRIBButton: Button
    private lateinit var mActivationWithdrawalView: ActivationWithdrawalView

    // ====================================== Global variables ======================================


    /**
     * The instance of the presenter
     */
    private lateinit var mPresenter: RIBsPresenter<RIBsFragment>


    /**
     * onCreateView inflates this layout, so the view ids looked up there must exist in it.
     */
    override fun getLayoutId(): Int = R.layout.fragment_rib_list


    // ====================================== Lifecycle ==============================================

    /**
     * If the fragment host is a Drawer Activity, change the Action bar title
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The toolbar title is set only under a DrawerActivity host, and any other host keeps its
        // own title.
        if (activity is DrawerActivity) {
            (activity as DrawerActivity).setToolbarTitle(resources.getString(R.string.manual_payment_screen_name))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(getLayoutId(), container, false)
        // The fragment must come from newInstance: missing arguments fail the non-null assertion,
        // and a missing key fails the cast.
        val ribViewType: RIBViewType = arguments!!.getSerializable(RIB_VIEW_TYPE_KEY) as RIBViewType
        mPresenter = RIBsPresenter(ribViewType)
        mPresenter.onAttach(this)
        mPresenter.initRIBsList()

        mRecycleView = rootView.findViewById<View>(R.id.recycleView) as RecyclerView
        infoTextView = rootView.findViewById(R.id.infoTextView)!!
        title = rootView.findViewById(R.id.title)!!
        image = rootView.findViewById(R.id.image_header)!!
        addRIBButton = rootView.findViewById(R.id.addRIBButton)!!
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // an enclosing scrolling parent.
        mRecycleView.setNestedScrollingEnabled(false)
        mRecycleView.layoutManager = LinearLayoutManager(context)
        // With a null context the adapter stays null and no rows are shown. `this` is passed as
        // the OnRIBClickListener.
        mRecycleView.adapter = context?.let {
            RibsAdapter(mPresenter.getSortedRibsList(), it, this)
        }
        mActivationWithdrawalView = rootView.findViewById(R.id.activationView)!!

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs here because it needs every lateinit view that onCreateView has
        // assigned.
        setupViews()
    }

    private fun setupViews() {
        //region ActivationWithdrawalView
        if (mPresenter.shouldDisplayEncart()) {
            // When the banner is shown, `this` is registered as its listener, so a tap reaches
            // onWithdrawalViewClick.
            mActivationWithdrawalView.visibility = View.VISIBLE
            // This local title shadows the title field only inside this branch. The header title
            // set below still uses the field.
            val title = getString(R.string.my_services_details_title_self_levy)
            val bodyText = getString(R.string.add_rib_simplify_settlements)
            mActivationWithdrawalView.setComponents(title, bodyText, this)
        } else {
            mActivationWithdrawalView.visibility = View.GONE
        }
        //endregion

        mPresenter.getScreenTitle()?.let {
            // The title and the icon are set only when the presenter returns a non-null resource
            // id. Otherwise the layout's defaults remain.
            title.setText(it)
        }
        mPresenter.getIconResource()?.let {
            image.setImageResource(it)
        }

        if (mPresenter.shouldHideInfoTextView()) {
            infoTextView.visibility = View.GONE
        } else {
            infoTextView.visibility = View.VISIBLE
            // This single span is passed with the link text to StringHelper.getClickableSlotTexts.
            // Tapping it opens a yes/cancel confirmation dialog before any external link is
            // followed.
            var clickableSpans : Array<ClickableSpan> = arrayOf(object : ClickableSpan() {
                override fun onClick(view: View) {
                    val dialog = Generic2ButtonsAlertDialog(activity, R.drawable.ic_go_out,
                            R.string.redirect_popine_title,
                            R.string.redirect_popine_subtitle,
                            R.string.alert_dialog_yes,
                            R.string.reset_password_failure_cancel,
                            R.color.PrimaryLightColor)

                    val c = dialog.create();
                    c?.show()
                    // The background is made transparent after show(), on the window that the
                    // created dialog owns.
                    c?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
                    dialog.setUpListener(View.OnClickListener {
                        // The click can arrive after the fragment has been detached, so both the
                        // activity and isAdded are checked before the dialog is touched or
                        // navigation starts.
                        if (activity != null && isAdded) {
                            c?.dismiss()
                            activity?.let {
                                val url = mPresenter.getRedirection()
                                // TextUtils.isEmpty is true for null as well as "", so with no
                                // redirection the dialog just closes and nothing opens.
                                if (!TextUtils.isEmpty(url)) {
                                    val i = Intent(Intent.ACTION_VIEW)
                                    i.data = Uri.parse(url)
                                    // The URL is handed to any app that handles ACTION_VIEW for
                                    // it, usually a browser.
                                    activity!!.startActivity(i)
                                }
                            }
                        }
                    }, View.OnClickListener {
                        if (activity != null && isAdded) {
                            c?.dismiss()
                        }
                    })
                }
            })

            val spannableStringBuilder: SpannableStringBuilder =
                    StringHelper.getClickableSlotTexts(getString(R.string.monthly_payment_change_bank_details),
                            Color.parseColor("#005BBB"), false, clickableSpans, getString(R.string.monthly_payment_your_client_area))
            // LinkMovementMethod is needed for a ClickableSpan in a TextView to receive taps.
            infoTextView.movementMethod = LinkMovementMethod.getInstance()
            infoTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        }

        if (mPresenter.shouldHideAddRibButton()) {
            addRIBButton.visibility = View.GONE
        } else {
            addRIBButton.visibility = View.VISIBLE
            // The tap opens the add-RIB screen only when the host is a DrawerActivity.
            addRIBButton.setOnClickListener {
                if (activity is DrawerActivity) {
                    (activity as DrawerActivity).showAddRIBsFragment()
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ====================================== Actions ===============================================

    /**
     * Performed action when user click on one of RIB in recyclerView
     */
    override fun onRIBClicked(ribIndex: Int) {
        // The index comes from RibsAdapter. The presenter resolves it and calls
        // goToValidateRIBScreen when it decides to proceed.
        mPresenter.selectRIB(ribIndex = ribIndex)
    }

    // ====================================== View contract =========================================

    override fun goToValidateRIBScreen(selectedRIB: BillingInfoRIB) {
        // Under any host other than a DrawerActivity, the selected RIB is ignored and nothing
        // happens.
        if (activity is DrawerActivity) {
            (activity as DrawerActivity).showLevyActivationFragment(selectedRIB)
        }
    }

    override fun onWithdrawalViewClick() {
        // The keyboard is hidden first. The cast below is unchecked, unlike the other navigation
        // paths, so this banner requires a DrawerActivity host.
        KeyboardHelper.hideKeyboard(context)
        (context as DrawerActivity).showMyServiceDetailsFragment("self levy")
    }

    companion object {
        const val RIB_VIEW_TYPE_KEY = "RIB_VIEW_TYPE_KEY"

        fun newInstance(ribViewType: RIBViewType): RIBsFragment {
            val fragment = RIBsFragment()

            // Supply data input
            val args = Bundle()
            // This literal must stay equal to RIB_VIEW_TYPE_KEY, because onCreateView reads the
            // argument through that constant.
            args.putSerializable("RIB_VIEW_TYPE_KEY", ribViewType)
            fragment.arguments = args
            return fragment
        }
    }
}
