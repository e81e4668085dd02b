/*
 * Enumerates two outcome values, CANCEL and RAUTHFAILURE, for callers to tell apart.
 */
package com.zalvonex.dometcorse.data.ReauthSecurity

enum class ERRORS{
    CANCEL,
    RAUTHFAILURE
}
