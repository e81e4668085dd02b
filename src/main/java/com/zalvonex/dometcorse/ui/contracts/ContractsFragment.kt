/*
 * Shows the user's contracts in a vertical list and, on a first creation outside demo mode, may
 * offer to turn on biometric sign-in. The presenter is created and attached in onCreateView, so
 * every later presenter call depends on that running first. Tapping a contract reaches onClick,
 * and the presenter then resets the stored state and calls goBackToDashboard. The biometric path
 * runs from the suggestion dialog to a BiometricManager prompt, then to the presenter's
 * web-service call, and ends in a status dialog that closes itself after five seconds.
 */
package com.zalvonex.dometcorse.ui.contracts

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.activities.DrawerActivity
import com.zalvonex.dometcorse.base.BaseFragment
import com.zalvonex.dometcorse.data.datamodels.responses.Contract
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.managers.BiometricAuthenticationListener
import com.zalvonex.dometcorse.managers.BiometricManager
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger
import com.zalvonex.dometcorse.ui.views.dialogs.ActivateBiometricAuthenticationDialog
import com.zalvonex.dometcorse.ui.views.dialogs.GenericClickableWordingDialog
import java.util.Timer
import java.util.TimerTask

class ContractsFragment : BaseFragment(), ContractsMVPProtocol.View, OnClickListener {

    /**
     * Set only in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContractsPresenter: ContractsPresenter<ContractsFragment>
    /**
     * Stays null until the user accepts the suggestion; the prompt's error callback reads this
     * field to cancel authentication.
     */
    private var biometricManager: BiometricManager? = null

    companion object {
        fun newInstance(): ContractsFragment {
            return ContractsFragment()
        }
    }

    /**
     * Does nothing when the fragment has no activity. The dialog closes either when the clickable
     * text is tapped or when the timer fires after 5000 ms, whichever comes first.
     */
    private fun showBiometricAuthStatus(icon: Int, titleText: String, descriptionText: String, clickableText: Spanned) {
        activity?.let {
            it.runOnUiThread {
                val clickableWordingDialog = GenericClickableWordingDialog(it, icon, titleText, descriptionText, clickableText)
                val dialog = clickableWordingDialog.create()
                dialog.show()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // A new Timer is made for each dialog, and its task cancels it, so the timer runs
                // exactly once.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                        timer.cancel()
                    }
                }, 5000)

                // This listener does not cancel the timer, so the timer still calls dismiss at
                // five seconds.
                clickableWordingDialog.setUpListener(
                        View.OnClickListener {
                            dialog.dismiss()
                        })
            }
        }
    }

    //Biométrie : Première connexion -> Popup avec suggestion de l'utilisateur
    fun suggestBiometricAuthentication(activity : Activity){
        // Kept under its own name because, inside the anonymous objects below, this refers to
        // those objects.
        val contractsFragment = this
        val dialog = ActivateBiometricAuthenticationDialog(activity)
        val alertDialog = dialog.create()
        alertDialog.show()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touching outside the dialog does not close it, so only the activate or deactivate
        // buttons do.
        alertDialog.setCanceledOnTouchOutside(false)

        dialog.setUpActivateListener(object : ActivateBiometricAuthenticationDialog.BiometricActionable{
            override fun onClick() {
                // The prompt is built and started from the dismiss listener, so it begins only
                // after the suggestion dialog has closed.
                alertDialog.setOnDismissListener (object : DialogInterface.OnDismissListener{
                    override fun onDismiss(p0: DialogInterface?) {
                        biometricManager = BiometricManager(contractsFragment, object : BiometricAuthenticationListener {
                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                                // A tap on the prompt's negative button leaves both flags as they
                                // are. Any other error shows the failure dialog, cancels the
                                // prompt, and turns off both the suggestion and biometric sign-in.
                                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                    biometricAuthWSFailMessage()
                                    biometricManager?.cancelAuthentication()
                                    mContractsPresenter.disableSuggestBiometricAuthentification()
                                    mContractsPresenter.disableBiometricAuthentification()
                                }
                            }

                            // A rejected attempt is ignored and the prompt stays open for another
                            // try.
                            override fun onAuthenticationFailed() {

                            }

                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                // The web service is called only while the fragment is attached.
                                // Otherwise a null-context event is logged and nothing is enabled.
                                if (this@ContractsFragment.activity != null) {
                                    this@ContractsFragment.activity!!.runOnUiThread(Runnable {
                                        // Passing true lets the presenter enable biometric sign-in
                                        // locally when the response is valid.
                                        mContractsPresenter.callBiometricAuthWS(true)
                                    })
                                } else {
                                    CrashesLogger.sendContextNullEvent()
                                }
                            }
                        })
                        mContractsPresenter.sendTagScreen(getString(R.string.ecran_affichee_nom_ecran_popin_activation_finger_print))
                        biometricManager?.startBiometricAuthentification()
                    }

                })
                alertDialog.dismiss()
            }
        })

        // Declining turns off both flags, so the suggestion is not shown again.
        dialog.setUpDesactivateListener(object : ActivateBiometricAuthenticationDialog.BiometricActionable{
            override fun onClick() {
                alertDialog.dismiss()
                mContractsPresenter.disableSuggestBiometricAuthentification()
                mContractsPresenter.disableBiometricAuthentification()
            }
        })
    }

    /**
     * Called by the presenter when the response has a token and no error.
     */
    override fun biometricAuthWSSuccessMessage() {
        mContractsPresenter.sendTagScreen(getString(R.string.ecran_affichee_nom_ecran_activation_success_finger_print))
        val titleText = getString(R.string.activate_fingerprint_success_title)
        val descriptionText = getString(R.string.activate_fingerprint_success_description)
        val clickableText = HtmlCompat.fromHtml(getString(R.string.activate_fingerprint_OK), HtmlCompat.FROM_HTML_MODE_LEGACY)
        showBiometricAuthStatus(R.drawable.ic_fingerprint_validate, titleText, descriptionText, clickableText)
    }

    /**
     * Called by the presenter when the response is invalid or the request fails, and also by the
     * prompt's error path.
     */
    override fun biometricAuthWSFailMessage() {
        mContractsPresenter.sendTagScreen(getString(R.string.ecran_affichee_nom_ecran_activation_success_finger_print))
        val titleText = getString(R.string.activate_fingerprint_failure_title)
        val descriptionText = getString(R.string.activate_fingerprint_failure_description)
        val clickableText = HtmlCompat.fromHtml(getString(R.string.activate_fingerprint_OK), HtmlCompat.FROM_HTML_MODE_LEGACY)
        showBiometricAuthStatus(R.drawable.ic_fingerprint_error, titleText, descriptionText, clickableText)
    }

    /**
     * Opens the drawer activity, then finishes the current one. Nothing happens when the fragment
     * is detached.
     */
    override fun goBackToDashboard() {
        if (activity != null) {
            DrawerActivity.openDrawerActivity(activity)
            activity!!.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On recreation the suggestion is not posted again.
        val isRecreated = savedInstanceState != null

        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // All four checks must pass for the suggestion to be posted: not recreated, not demo
            // mode, the device can authenticate, and the presenter says to suggest.
            if(!isRecreated && !SharedPreferencesHelper.getIsDemoMode(fragmentActivity))
            {
                if(BiometricManager.canAuthenticate(fragmentActivity)){
                    if(mContractsPresenter.shouldSuggestBiometricAuthentification()){
                        // Suggestion affichée après un délai de 600 ms
                        Handler().postDelayed({
                            // Uses the activity captured when onActivityCreated ran.
                            suggestBiometricAuthentication(fragmentActivity)
                        }, 600)
                    }
                }
            }

            // Relies on the layout inflated in onCreateView containing contracts_list.
            val contractsList = view!!.findViewById<RecyclerView>(R.id.contracts_list)!!
            contractsList.layoutManager = LinearLayoutManager(activity)
            // This throws if the data manager has no contracts list loaded.
            val contracts = mContractsPresenter.getContracts()
            // The fragment is passed as the OnClickListener, so row taps come back to onClick.
            val adapter = ContractsAdapter(contracts, fragmentActivity, mContractsPresenter,this)
            contractsList.adapter = adapter
        }
    }

    override fun onClick(contract : Contract) {
        mContractsPresenter.refreshContext(contract)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        var fragmentView = inflater.inflate(R.layout.contracts_fragment, container, false)
        // A fresh presenter is made and attached on each view creation, before any other method of
        // this fragment uses it.
        mContractsPresenter = ContractsPresenter()
        mContractsPresenter.onAttach(this)
        return fragmentView
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            // The title is set only for these two host types; any other host keeps its own title.
            if (it is DrawerActivity) {
                (it as DrawerActivity).setToolbarTitle(resources.getString(R.string.my_contracts))
            } else if (it is ContractsActivity) {
                (it as ContractsActivity).setTitle(resources.getString(R.string.my_contracts))
            }
        }
    }

    /**
     * Returns the same layout that onCreateView inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.contracts_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
