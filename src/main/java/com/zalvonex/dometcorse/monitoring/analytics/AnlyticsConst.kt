/*
 * Holds the event names and parameter keys sent to analytics as plain strings. They are grouped by
 * comment into screen and button tags, Firebase events and their parameters, and a second set of
 * local display, tap, deep-link, alert and notification events. Changing a value changes what is
 * recorded, not just the code.
 */
package com.zalvonex.dometcorse.monitoring.analytics

object AnlyticsConst {
    /************ Generals *************/
    //Screens
    const val ECRAN_AFFICHE = "ecran_affiche"
    /**
     * This is the key for the screen name in an ECRAN_AFFICHE event, and BiometricManager sends
     * this pair when a fingerprint attempt fails.
     */
    const val NOM_ECRAN = "nom_ecran"
    const val POPIN_AFFICHEE = "popin_affichee"
    const val NOM_POPIN = "nom_popin"
    const val TERRITOIRE = "territoire"

    //Button
    const val CLIQUE = "clique"
    const val BOUTON = "bouton"

    /*********** Firebase events ***********/
    const val AUTHENTIFICATION_INTO_APP = "authentification"
    /**
     * logDashboardScreenSetUp logs this event, with AUTHENT_RESULT as a string and LOADING_TIME as
     * a float.
     */
    const val TABLEAU_DE_BORD = "tableau_de_bord"
    const val AUTHENTIFICATION_BIOMETRIE = "authentification_biometrie"
    const val REINITIALISER_UN_MOT_DE_PASSE = "reinitialiser_un_mot_de_passe"
    const val SOUSCRIPTION_SERVICE = "souscription_service"
    const val CREATION_COMPTE_CLIENT = "creation_compte_client"
    const val CHANGEMENT_DE_TERRITOIRE = "changement_de_territoire"

    //Firebase events parametres
    const val AUTHENT_RESULT = "statut"

    /**
     * This is sent in the float bundle, so AnalyticsManager.logEvent leaves it out whenever the
     * rounded time is not above zero.
     */
    const val LOADING_TIME: String = "temps_de_chargement"
    /**
     * logAuthenticationIntoTheApp sends this alongside AUTHENT_RESULT, and the dashboard event
     * does not include it.
     */
    const val LOGIN_MODE: String = "mode_de_connexion"

    /*** Firebase Parametres ***/
    const val RESULTAT = "resultat"
    const val CODE_ERREUR = "code_erreur"
    const val ETAPE = "etape"
    const val TYPE_SERVICE = "type_service"

    /*** Firebase Parametres ***/
    const val TYPE = "type"
    const val ACTION = "action"
    const val CLASS_NAME = "class_name"
    const val FILE_NAME = "file_name"
    const val CATCH_ERROR = "catch_error"


    /*********** DOME TOM local analytics ***********/
    // Event Display Screen
    const val DISPLAY_SCREEN = "display_screen"
    const val SCREEN_NAME = "screen_name"

    // Click Button Event
    const val TAP_BUTTON = "tap_button"
    const val BUTTON_TITLE = "button_title"

    // Open Deep Link Event
    const val OPEN_DEEP_LINK = "open_deeplink"
    const val SCREEN_KEY = "screen_key"
    const val TAB = "tab"

    // Display Alert Event
    const val DISPLAY_ALERT = "display_alert"
    const val TITLE = "title"
    const val MESSAGE_ERREUR = "message_erreur"
    const val CODE = "code"

    // Notification
    const val DISPLAY_NOTIFICATION = "display_notification"
    const val NOTIFICATION_TEXT = "notification_text"
    const val ALERT_MESSAGE = "alert_message"
    const val ALERT_TITLE = "alert_title"
}
