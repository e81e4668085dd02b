/*
 * Tells refreshAppointmentView whether the loaded list held appointments or was empty.
 */
package com.zalvonex.dometcorse.ui.appointments

enum class ViewState {
    withAppointment,
    noAppointment,
}
