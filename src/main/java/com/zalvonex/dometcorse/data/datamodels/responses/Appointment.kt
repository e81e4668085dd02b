/*
 * Holds one appointment's id, start and end time strings, and its agency.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class Appointment(var id: String, var endTime: String, var startTime: String, var agency: AppointmentAgency) {
}
