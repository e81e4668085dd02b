/*
 * Keeps a lazily created shared instance that saves remote settings through AppDataManager and
 * reads feature flags and priorities back, with local defaults. init must run first. Until it
 * does, mDataManager is null, every getter returns its default, and updateFeaturesByTheirKeys
 * saves nothing. Incoming string pairs are packed into a JsonObject and saved. Each getter then
 * looks up its own key, and only the appointments flag uses a key suffixed with the selected
 * territory.
 */
package com.zalvonex.dometcorse.monitoring.remoteSettings

import android.content.Context
import android.text.TextUtils

import com.zalvonex.dometcorse.data.AppDataManager
import com.zalvonex.dometcorse.helpers.TerritoireHelper
import com.google.gson.JsonObject

import java.util.Locale

class RemoteSettingsManager {

    companion object {

        private var remoteSettingsManager: RemoteSettingsManager? = null

        /**
         * The first call creates the instance; later calls return that same object.
         */
        fun getInstance(): RemoteSettingsManager {
            if (remoteSettingsManager == null) remoteSettingsManager = RemoteSettingsManager()
            return remoteSettingsManager!!
        }

        /**
         * The defaults below are kept as strings and converted on every read, for example
         * "15".toInt() gives 15.
         */
        private const val FEATURE_MONTHLY_PAYMENT = "feature_monthlyPayment"
        private const val FEATURE_APPOINTMENTS = "feature_appointments"
        private const val FEATURE_NEW_TELEFACT = "feature_new_telefact"
        private const val APPOINTMENT_PRIORITY = "appointmentPriority"
        private const val BIOMETRIC_PRIORITY = "faceIDPriority"
        private const val CONTACT_ADVISOR_PRIORITY = "contactAdvisorPriority"

        private const val MONTHLY_PAYMENT_DEFAULT_VALUE = "false"
        private const val APPOINTMENTS_DEFAULT_VALUE = "true"
        private const val TELEFACT_DEFAULT_VALUE = "false"
        private const val APPOINTMENT_PRIORITY_DEFAULT_VALUE = "15"
        private const val BIOMETRIC_DEFAULT_VALUE = "45"
        private const val CONTACT_ADVISOR_DEFAULT_VALUE = "60"
    }

    private var mDataManager: AppDataManager? = null
    private var mContext: Context? = null

    /**
     * The context is kept for the territory lookup in getKeyParRegion.
     */
    fun init(context: Context) {
        mDataManager = AppDataManager.getInstance(context)
        mContext = context
    }

    /**
     * Empty keys are dropped, and a null or empty value is stored as "true". For example, {"a":
     * "", "": "x", "b": "5"} is saved as {"a": "true", "b": "5"}.
     */
    fun updateFeaturesByTheirKeys(remoteSettings: HashMap<String, String>) {
        val newRemoteSettings = JsonObject()
        for (key in remoteSettings.keys) {
            if (!TextUtils.isEmpty(key)) {
                newRemoteSettings.addProperty(
                    key,
                    if (TextUtils.isEmpty(remoteSettings[key])) "true" else remoteSettings[key]
                )
            }
        }
        mDataManager?.saveRemoteSettings(newRemoteSettings)
    }

    // Clé suffixée par le territoire sélectionné, ou par "null" sans contexte
    private fun getKeyParRegion(key: String): String {
        // For example, with key "feature_appointments" and territory id "AB", the lookup key
        // becomes "feature_appointments_ab".
        return key + mContext?.let {
            "_" + TerritoireHelper.getSelectedTerritoireId(it).toString().lowercase(Locale.getDefault())
        }
    }

    fun getMensuPayment(): Boolean {
        // The default applies only when the manager, the settings or the key is missing; a stored
        // value is used as it is.
        return mDataManager?.remoteSettings?.get(FEATURE_MONTHLY_PAYMENT)?.asBoolean
            ?: MONTHLY_PAYMENT_DEFAULT_VALUE.toBoolean()
    }

    fun getAppointments(): Boolean {
        // Without a context, the lookup key ends in "null", so the default true applies unless a
        // setting was saved under that exact key.
        return mDataManager?.remoteSettings?.get(getKeyParRegion(FEATURE_APPOINTMENTS))?.asBoolean
            ?: APPOINTMENTS_DEFAULT_VALUE.toBoolean()
    }

    val newTelefactFeature: Boolean
        get() {
            return mDataManager?.remoteSettings?.get(FEATURE_NEW_TELEFACT)?.asBoolean
                ?: TELEFACT_DEFAULT_VALUE.toBoolean()
        }

    /**
     * The priorities are read as Int, with defaults of 15 here, 45 for biometric and 60 for
     * contact advisor.
     */
    fun getAppointmentsPriority(): Int {
        return mDataManager?.remoteSettings?.get(APPOINTMENT_PRIORITY)?.asInt
            ?: APPOINTMENT_PRIORITY_DEFAULT_VALUE.toInt()
    }

    val biometricPriority: Int
        get() {
            return mDataManager?.remoteSettings?.get(BIOMETRIC_PRIORITY)?.asInt
                ?: BIOMETRIC_DEFAULT_VALUE.toInt()
        }

    val contactAdvisorPriority: Int
        get() {
            return mDataManager?.remoteSettings?.get(CONTACT_ADVISOR_PRIORITY)?.asInt
                ?: CONTACT_ADVISOR_DEFAULT_VALUE.toInt()
        }
}
