/*
 * Reports errors to Firebase Crashlytics as custom keys (code, message, type, and for network
 * errors request url and header) followed by a recorded exception, and mirrors some of them as a
 * "catch_error" analytics event through AnalyticsManager. Every entry point is a companion
 * function, and they all write to the same Crashlytics custom keys. Each call therefore sets its
 * keys before recordException so the report carries them. A key that a call does not set keeps
 * whatever value an earlier call gave it. The short overloads only fill in null arguments and
 * delegate to the full versions.
 */
package com.zalvonex.dometcorse.monitoring.analytics

import com.zalvonex.dometcorse.models.Error
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashesLogger {

    /**
     * The lowercased name ("network" or "custom") is the value written under the type key and in
     * the analytics event.
     */
    enum class CrashType {
        NETWORK, CUSTOM //ajouter d'autres types à envoyer à Crashlytics
    }

    /**
     * Matched by name against the backend Error.code in logNetworkError, so entries must spell
     * those codes exactly; any other code falls to the else branch.
     */
    enum class BackendCodeError {
        AUTH_IDENTIFIANTS_INVALIDE,
        AUTH_IDENTIFIANTS_BLOQUE,
        COMPTE_EMAIL_EXISTANT,
        IDENT_COMPTE_EXISTANT,
        IDENT_DONNEES_INVALIDE,
        IDENT_TITULAIRE_DIFFERENT,
        IDENT_REDIRECTION_AEL,
        COMPTE_DEMANDE_REINITIALISATION_INVALIDE,
        INVALID_TOKEN,
        ERREUR_TECHNIQUE
    }

    companion object {
        /**
         * Public so callers can reuse it; it is the exception message for the custom events and
         * the code used when a throwable has no message.
         */
        const val UNEXPECTED_ERROR = "UNEXPECTED_ERROR"

        private const val CRASHLYTICS_KEY_REQUEST_URL = "request url"
        private const val CRASHLYTICS_KEY_REQUEST_HEADER = "request header"
        private const val CRASHLYTICS_KEY_ENCRYPTED_TOKEN = "encryptedToken"
        private const val CRASHLYTICS_KEY_CODE = "code"
        private const val CRASHLYTICS_KEY_MESSAGE = "message"
        private const val CRASHLYTICS_KEY_TYPE = "type"

        /*
                    Enrichissement des logs
                 */
        private fun enhanceLog(code: String, message: String?, type: String) {
            // Writes the three keys shared by the custom events; a null message is stored as an
            // empty string.
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_CODE, code)
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_MESSAGE, message ?: "")
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_TYPE, type)
        }

        /**
         * The code parameter may be null here, because logUnexpectedError passes the raw
         * localizedMessage rather than its fallback.
         */
        private fun sendTagError(errorCode: String?, type: String) {
            AnalyticsManager.getInstance().logEvent(
                "catch_error", hashMapOf(
                    "code" to errorCode, "type" to type
                )
            )
        }

        /**
         * Stores the backend code, message, the "network" type and the request url and header
         * (empty string when null), then records a report and sends the analytics event.
         */
        fun logNetworkError(error: Error, requestUrl: String?, requestHeader: String?) {
            // le code erreur du back
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_CODE, error.code)
            // le message d'erreur
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_MESSAGE, error.message)
            // le type de l'erreur
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_TYPE, CrashType.NETWORK.name.lowercase())
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_REQUEST_URL, requestUrl ?: "")
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_REQUEST_HEADER, requestHeader ?: "")
            // The custom keys above must be set before recordException runs, or this report would
            // carry the previous call's values.
            when (error.code) {
                BackendCodeError.AUTH_IDENTIFIANTS_INVALIDE.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.AUTH_IDENTIFIANTS_BLOQUE.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.COMPTE_EMAIL_EXISTANT.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.IDENT_COMPTE_EXISTANT.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.IDENT_DONNEES_INVALIDE.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.IDENT_TITULAIRE_DIFFERENT.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.IDENT_REDIRECTION_AEL.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.COMPTE_DEMANDE_REINITIALISATION_INVALIDE.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                BackendCodeError.INVALID_TOKEN.name -> FirebaseCrashlytics.getInstance().recordException(Throwable())
                BackendCodeError.ERREUR_TECHNIQUE.name -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
                else -> {
                    //TODO catch error
                    FirebaseCrashlytics.getInstance().recordException(Throwable())
                }
            }
            // The analytics event is sent only after the Crashlytics report, with the same backend
            // code.
            sendTagError(error.code, CrashType.NETWORK.name.lowercase())
        }

        /**
         * Delegates with a null token, which stores an empty string under the encrypted token key
         * and so replaces any earlier value.
         */
        fun logTokenRetrieving(e: Throwable, detail: String) {
            logTokenRetrieving(e, detail, null)
        }

        /**
         * Delegates with a null message, which enhanceLog stores as an empty string.
         */
        fun logUnexpectedError(throwable: Throwable) {
            logUnexpectedError(throwable, null)
        }

        /**
         * Records under the fixed code "context_unavialable" with an UNEXPECTED_ERROR exception;
         * unlike logUnexpectedError, no analytics event is sent.
         */
        fun sendContextNullEvent() {
            enhanceLog("context_unavialable", "", CrashType.CUSTOM.name.lowercase())
            FirebaseCrashlytics.getInstance().recordException(Throwable(UNEXPECTED_ERROR))
        }

        /**
         * The message is built as "id : " followed by the id; for example, id "42" gives "id :
         * 42".
         */
        fun sendFHMCrashlyticsEvent(id: String) {
            val idMessage = "id"
            val contextNull = " : "
            val msgError = idMessage + contextNull + id
            enhanceLog("fhmCrashNetworkCode", msgError, CrashType.CUSTOM.name.lowercase())
            FirebaseCrashlytics.getInstance().recordException(Throwable(UNEXPECTED_ERROR))
        }

        /**
         * Like sendContextNullEvent, this produces a Crashlytics report only, with no analytics
         * event.
         */
        fun sendTelefactCrashlyticsEvent() {
            enhanceLog("telefact_unavailable", "", CrashType.CUSTOM.name.lowercase())
            FirebaseCrashlytics.getInstance().recordException(Throwable(UNEXPECTED_ERROR))
        }

        /**
         * The token key is set first, so it is attached to the report that logUnexpectedError
         * records next.
         */
        fun logTokenRetrieving(e: Throwable, detail: String, encryptedStringToken: String?) {
            FirebaseCrashlytics.getInstance().setCustomKey(CRASHLYTICS_KEY_ENCRYPTED_TOKEN, encryptedStringToken ?: "")
            logUnexpectedError(e, detail)
        }

        fun logUnexpectedError(throwable: Throwable, message: String?) {
            // A throwable with no message is stored with UNEXPECTED_ERROR as its code.
            val code: String = throwable.localizedMessage ?: UNEXPECTED_ERROR

            enhanceLog(code, message, CrashType.CUSTOM.name.lowercase())
            FirebaseCrashlytics.getInstance().recordException(throwable)
            // For example, Throwable() with no message is stored in Crashlytics with code
            // "UNEXPECTED_ERROR", while this event gets a null code.
            sendTagError(throwable.localizedMessage, CrashType.CUSTOM.name.lowercase())
        }
    }

}
