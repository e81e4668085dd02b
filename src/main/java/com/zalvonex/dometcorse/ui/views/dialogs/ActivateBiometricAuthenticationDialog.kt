/*
 * Asks the user to turn fingerprint sign-in on or off in a non-cancelable dialog whose description
 * ends in an underlined, colored sentence that opens an explanatory dialog. Construction inflates
 * the layout, fills the texts and image, and logs a screen-display event. The buttons do nothing
 * until the caller passes callbacks to setUpActivateListener and setUpDesactivateListener; each
 * click then runs the callback and afterwards logs a click event.
 */
package com.zalvonex.dometcorse.ui.views.dialogs

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericAlertDialogBase

class ActivateBiometricAuthenticationDialog (context: Context) : GenericAlertDialogBase(context) {

    private lateinit var image: ImageView
    private lateinit var activateButton : ConstraintLayout
    private lateinit var desactivateButton: ConstraintLayout
    /**
     * Internal rather than private so OpenEnSavoirPlusListener can build the explanatory dialog
     * from the same context.
     */
    internal var mContext: Context = context

    init {
        // Must run before any findViewById below; each !! lookup throws NullPointerException if
        // the inflated layout lacks that id.
        inflateLayout(context, R.layout.activate_biometric_authentication_dialog)
        bindViews(dialogLayout)
        image = dialogLayout.findViewById(R.id.image)!!
        activateButton = dialogLayout.findViewById(R.id.activate_button)!!
        desactivateButton = dialogLayout.findViewById(R.id.desactivate_button)!!

        titleView.text = mContext.getString(R.string.activate_fingerprint_title)
        val desc1 = SpannableString(mContext.getString(R.string.activate_fingerprint_description_1))
        val desc2 = SpannableString(mContext.getString(R.string.activate_fingerprint_description_2))
        // Both spans cover the whole second string, from index 0 to its length, so the entire
        // second sentence reads as a link while the first stays plain.
        desc2.setSpan(UnderlineSpan(), 0, desc2.length, 0)
        desc2.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.PrimaryLightColor)),
            0,
            desc2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        descriptionView.text = TextUtils.concat(desc1, " ", desc2)
        // The listener is on the whole description view, so a tap on either sentence or the space
        // between them opens the explanatory dialog.
        descriptionView.setOnClickListener(OpenEnSavoirPlusListener(this))
        trySendDisplayAlertEvent()
        image.setImageResource(R.drawable.ic_fingerprint_dark_blue)
        setView(dialogLayout)
        setCancelable(false)
    }

    override fun trySendDisplayAlertEvent() {
        val screenName = context.getString(R.string.ecran_affichee_nom_ecran_activation_finger_print)
        AnalyticsManager.getInstance().logEvent("ecran_affiche", hashMapOf("nom_ecran" to screenName))
    }

    fun sendClickTag(screenName: String, buttonName: String) {
        AnalyticsManager.getInstance().logEvent(
            "clique",
            hashMapOf(
                "nom_ecran" to screenName,
                "bouton" to buttonName
            ))
    }

    private fun logActivateBiometricButton() {
        val screenName = context.getString(R.string.clique_bouton_activation_finger_print)
        val buttonName = context.getString(R.string.activate_fingerprint_button)
        sendClickTag(screenName, buttonName)
    }

    private fun logDeactivateBiometricButton() {
        val screenName = context.getString(R.string.clique_bouton_activation_finger_print)
        val buttonName = context.getString(R.string.desactivate_fingerprint_button)
        sendClickTag(screenName, buttonName)
    }

    /**
     * The callback runs before the click is logged, so an exception thrown by it skips the
     * analytics event; calling this again replaces the earlier listener.
     */
    fun setUpActivateListener(callback: BiometricActionable) {
        activateButton.setOnClickListener {
            callback.onClick()
            logActivateBiometricButton()
        }
    }

    fun setUpDesactivateListener(callback: BiometricActionable) {
        desactivateButton.setOnClickListener {
            callback.onClick()
            logDeactivateBiometricButton()
        }
    }

    interface BiometricActionable {
        fun onClick()
    }
}
