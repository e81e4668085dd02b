/*
 * One scheduled payment, with amount and due date as text, both defaulting to empty.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

data class MonthlyPayment(var amount: String = "", var dueDate: String = "")
