/*
 * Shows a confirmation screen for a direct debit levy, built from a BillingAddRIBResponse or a
 * BillingInfoRIB passed in the fragment arguments. onCreateView picks the presenter from the
 * argument's type. onViewCreated binds the views and wires the agree button to the presenter.
 * onActivityCreated fills the contract and IBAN texts from presenter data. The presenter reports
 * back through startingLoading, stopLoading, onAgreeSucceeded or manageError, and success opens a
 * dialog after a short delay that onDestroyView cancels.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.levyActivaytion

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.BillingAddRIBResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB
import com.zalvonex.dometcorse.helpers.StringHelper
import com.zalvonex.dometcorse.helpers.services.ServicesHelper
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericAlertDialogBase
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPictureAndButtonAlertDialog
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericPicturedAlertDialog
import com.zalvonex.dometcorse.ui.views.buttons.GenericCheckBlueButtonView
import java.io.Serializable

class LevyActivationFragment : BaseFragment(), LevyActivationMVPProtocol.View
{
	// Kept as a field so the e-facture button listener and onDestroyView can dismiss the dialog
	// that is showing.
	private var mSuccessAlertDialog: AlertDialog? = null
	// Kept so onDestroyView can remove the delayed dialog post if the view goes away first.
	private var mSuccessHandler: Handler? = null
	private lateinit var mLevyActivationPresenter: LevyActivationPresenter<LevyActivationFragment>

	private lateinit var mOverlayView: View
	private lateinit var mContractInfoView: TextView
	private lateinit var mIBANInfoView: TextView
	private lateinit var mAgreeButton: GenericCheckBlueButtonView

	/*
	 * Gets the success pop-in title regarding the context
	 */
	private fun getSuccessfulPopinTitle(): Int
	{
		// The presenter's activation flag, set in onCreateView, picks the "enable" title or the
		// "modification" title; the subtitle below is the same in both cases.
		return when
		{
			mLevyActivationPresenter.getIsALevyActivation() -> R.string.levy_activation_successful_enable_popin_title
			else -> R.string.levy_activation_successful_modif_popin_title
		}
	}

	/*
	 * Gets the success pop-in subtitle
	 */
	private fun getSuccessfulPopinSubtitle(): Int
	{
		return R.string.levy_activation_successful_enable_popin_subtitle
	}


	/*
	 * Gets the pop-in alert
	 */
	private fun getAlertBuilder(): GenericAlertDialogBase
	{
		// When the presenter asks for it, the dialog gets an extra button that leads to the
		// e-facture service; otherwise a plain picture dialog is built.
		val needToShowEfactureButton = mLevyActivationPresenter.shouldShowEfactureButton()
		return if (needToShowEfactureButton)
		{
			GenericPictureAndButtonAlertDialog(context,
					R.drawable.ic_check_circle,
					getSuccessfulPopinTitle(),
					getSuccessfulPopinSubtitle(),
					R.string.invoices_payments_choose_e_facture).apply {
				// Set the listener
				setUpListener(View.OnClickListener {
					// Navigation goes through the host DrawerActivity, passing the e-facture
					// service that ServicesHelper builds for "eligible".
					val drawerActivity = this@LevyActivationFragment.context as DrawerActivity
					// Go back to invoices and show the e-facture service details
					drawerActivity.goBackToInvoicesAndshowMyServiceDetailsFragment(
							ServicesHelper.getEfactureOptionalService("eligible"))
					// Dismiss the current pop-in
					mSuccessAlertDialog?.dismiss()
				})
			}
		}
		else
		{
			// Build the pop-in
			GenericPicturedAlertDialog(context,
					R.drawable.ic_check_circle,
					getSuccessfulPopinTitle(),
					getSuccessfulPopinSubtitle()
			)
		}
	}


	/*
	 * Gets the string that shows the contract info
	 */
	private fun getContractInfo(): CharSequence
	{
		val contractWord = getString(R.string.levy_activation_contract_word_piece)
		// The placeholders take the contract word, "N° " followed by the contract id, and the
		// user's address; only the contract word's occurrence is coloured below, and without a
		// context an empty text is returned.
		val contractInfo = getString(R.string.levy_activation_contract_info, contractWord, "N° ${mLevyActivationPresenter.getContractId()}", mLevyActivationPresenter.getUserFullAddress())

		// Colour the contract word with the primary colour
		return if (context != null)
			StringHelper.styleAStringPart(
					contractInfo,
					contractWord,
					ContextCompat.getColor(context as Context, R.color.PrimaryColor),
					1.0f,
					0
			)
		else
			""
	}

	/*
	 * Gets the string that shows the IBAN info
	 */
	private fun getIBANInfo(): CharSequence
	{
		val ibanWord = getString(R.string.levy_activation_bank_coordinates)
		// The holder name is passed through capitalizeFirstLetters before formatting; the section
		// title word is the part coloured below.
		val ibanInfo = getString(R.string.levy_activation_iban_info, ibanWord, getString(R.string.add_rib_client_name), StringHelper.capitalizeFirstLetters(mLevyActivationPresenter.getTitulaire()), getString(R.string.add_rib_iban), mLevyActivationPresenter.getIban())
		// Colour the IBAN bloc's title with the primary colour
		return if (context != null)
			StringHelper.styleAStringPart(
					ibanInfo, ibanWord,
					ContextCompat.getColor(context as Context, R.color.PrimaryColor),
					1.0f,
					0
			)
		else
			""
	}

	override fun getLayoutId() = R.layout.fragment_levy_activation

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		val mainView = super.onCreateView(inflater, container, savedInstanceState)
		// The runtime type of the stored argument decides which LevyActivationPresenter
		// constructor runs; both branches then attach this fragment as the presenter's view.
		arguments?.let {
			// Get the passed object
			when (val serializable = it.get(EXTRA_SERIALIZABLE))
			{
				// Check the instance to create the appropriate presenter
				is BillingAddRIBResponse ->
				{
					// Create the new presenter
					mLevyActivationPresenter = LevyActivationPresenter(serializable)
					mLevyActivationPresenter.onAttach(this)
				}
				is BillingInfoRIB ->
				{
					// Create the new presenter
					mLevyActivationPresenter = LevyActivationPresenter(serializable)
					mLevyActivationPresenter.onAttach(this)
				}
			}
			// The flag is set right after the presenter exists, so the success title read later
			// depends on it.
			mLevyActivationPresenter.setIsALevyActivation()
		}
		return mainView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		// Init the different views
		mContractInfoView = view.findViewById(R.id.text_contract_info)!!
		mIBANInfoView = view.findViewById(R.id.text_iban_info)!!
		mAgreeButton = view.findViewById(R.id.agree_button)!!
		mAgreeButton.setTitleMode(getString(R.string.action_agree))
		mOverlayView = view.findViewById(R.id.overlay)!!
		// A clickable overlay absorbs touches while it is visible, which startingLoading uses to
		// block input during the request.
		mOverlayView.isClickable = true

		// The result of agree comes back through onAgreeSucceeded or manageError.
		mAgreeButton.setOnClickListener { mLevyActivationPresenter.agree() }
	}

	override fun onActivityCreated(savedInstanceState: Bundle?)
	{
		super.onActivityCreated(savedInstanceState)
		// Set the main toolbar title
		if (activity != null && activity is DrawerActivity)
		{
			(activity as DrawerActivity).setToolbarTitle(resources.getString(R.string.self_levy_service_detail_title))
		}

		// Filled here rather than in onViewCreated, after the toolbar title is set; both texts
		// need getString and a context.
		mContractInfoView.text = getContractInfo()
		mIBANInfoView.text = getIBANInfo()
	}

	override fun onAgreeSucceeded()
	{
		mOverlayView.visibility = View.GONE
		// Hiding the overlay first lets the user touch the screen again once the button shows its
		// check.
		mAgreeButton.stopAnimationAndShowCheck()

		// Post delayed to show the pop-in after ending the button's animation
		val delay : Long = 500
		// With a 500 ms delay, the button animation finishes before the dialog covers it.
		mSuccessHandler = Handler()
		mSuccessHandler?.postDelayed({
			// Show the sucess alert dialog
			mSuccessAlertDialog = getAlertBuilder().create()
			mSuccessAlertDialog?.show()
			// Transparent window background for the custom pop-in
			mSuccessAlertDialog?.window?.let { it.setBackgroundDrawable(ColorDrawable(0)) }
			// Handle dialog cancel
			mSuccessAlertDialog?.setOnCancelListener { // It HAS to go back to Invoices and payments fragment ("Mes Factures")
				if (context is DrawerActivity) (context as DrawerActivity).showMesFacturesEtPaimentsFragment()
			}
			mLevyActivationPresenter.sendFunnelEventTag(context?.getString(R.string.funnel_event_ecran_succes_prélèvement))
		}, delay)
	}

	override fun startingLoading()
	{
		mAgreeButton.setLoadingMode()
		mOverlayView.visibility = View.VISIBLE
	}

	override fun stopLoading()
	{
		// Restores the button's own current text as its title after loading.
		mAgreeButton.setTitleMode(mAgreeButton.text())
		mOverlayView.visibility = View.GONE
	}

	override fun manageError(throwable: Throwable)
	{
		// Unlike the message variant, this one does not call stopLoading itself.
		showErrorBar(throwable)
	}

	override fun manageError(message: String)
	{
		stopLoading()
		showErrorBar(message)
	}

	override fun onResume()
	{
		super.onResume()
		// Sent each time the screen resumes, not only the first time.
		mLevyActivationPresenter.sendFunnelEventTag(context?.getString(R.string.funnel_event_ecran_validation_prélèvement))
	}

	companion object
	{
		// The same key is written by both newInstance methods and read in onCreateView.
		private const val EXTRA_SERIALIZABLE = "serializable"
		/*
		 * Instanciate the fragment with the sent serializable object
		 */
		fun newInstance(response: BillingAddRIBResponse): LevyActivationFragment
		{
			return LevyActivationFragment().apply {
				val args = Bundle()
				// The type stored here decides which branch onCreateView takes.
				args.putSerializable(EXTRA_SERIALIZABLE, response as Serializable)
				arguments = args
			}
		}

		/*
		 * Instanciate the fragment with the sent serializable object
		 */
		fun newInstance(response: BillingInfoRIB): LevyActivationFragment
		{
			return LevyActivationFragment().apply {
				val args = Bundle()
				args.putSerializable(EXTRA_SERIALIZABLE, response as Serializable)
				arguments = args
			}
		}
	}

	override fun onDestroyView() {
		// A null token removes every pending callback, so the delayed success dialog cannot appear
		// after the view is destroyed.
		mSuccessHandler?.removeCallbacksAndMessages(null)
		mSuccessAlertDialog?.dismiss()
		mSuccessAlertDialog = null
		super.onDestroyView()
	}

}
