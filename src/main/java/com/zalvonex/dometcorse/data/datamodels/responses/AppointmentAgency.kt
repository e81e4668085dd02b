/*
 * Agency name and address for an appointment, all declared non-null.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class AppointmentAgency(var addressLine: String, var city: String, var name: String, var postalCode: String) {
}
