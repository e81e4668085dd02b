/*
 * Client profile response in which id, lastName and reference are declared non-null while the
 * other fields may be null, and error details are inherited from BaseErrorResponse.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

data class ClientInfoResponse(var address: EdlAdresse?,
                              var birthDate: String?,
                              var email: String?,
                              var firstName: String?,
                              var id: String,
                              var lastName: String,
                              var phoneLandline: String?,
                              var phoneMobile: String?,
                              var reference: String,
                              var title: String?,
                              var type: ActorType?) : BaseErrorResponse()
