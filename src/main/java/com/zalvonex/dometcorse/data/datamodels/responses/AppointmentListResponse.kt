/*
 * Response carrying a possibly null appointment list plus the inherited error field.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class AppointmentListResponse(var appointments: List<Appointment>?) : BaseErrorResponse() {
}
