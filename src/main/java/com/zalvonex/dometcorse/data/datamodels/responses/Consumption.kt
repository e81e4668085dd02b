/*
 * Mutable pair of integer energy and cost values.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class Consumption (var energy: Int, var cost: Int)
