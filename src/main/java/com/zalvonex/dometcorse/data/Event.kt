/*
 * Defines two distinct events: showing the logout popup, and logging out.
 */
package com.zalvonex.dometcorse.data

enum class Event {
    DISPLAY_LOGOUT_POPUP,
    LOGOUT
}
