/*
 * Monthly payment estimate with an amount and dates, each defaulting to an empty string, plus a
 * read-only schedule list that defaults to empty.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

data class MonthlyEstimationPriceResponse(var amount: String? = "",
                                          var regularizationDate: String? = "",
                                          var dueMonthDate: String? = "",
                                          val monthlyPaymentList: List<MonthlyPayment> = listOf()
                                          ) : BaseErrorResponse()
