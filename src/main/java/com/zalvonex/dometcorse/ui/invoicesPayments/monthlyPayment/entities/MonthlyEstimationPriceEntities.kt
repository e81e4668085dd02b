/*
 * Holds the bounds for stepping a monthly estimate. maxPrice and minPrice sit 5% of the initial
 * price, rounded, above and below it, and each step moves by one only while the price is inside
 * them.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment.entities

import kotlin.math.roundToInt

class MonthlyEstimationPriceEntities(private val initialPrice: Double) :
    IMonthlyEstimationPriceEntities {
    /**
     * For example, 100 gives 5, so the bounds are 95 and 105. Below 10 the interval rounds to 0,
     * so no step moves the price.
     */
    var intervalPrice: Int = (initialPrice * 0.05).roundToInt()
    var maxPrice: Double
    var minPrice: Double

    init {
        maxPrice = initialPrice + intervalPrice
        minPrice = initialPrice - intervalPrice
    }

    override fun isMonthlyEstimationPriceEditable() = initialPrice >= 20

    override fun addPriceToMonthlyEstimation(currentPrice: Double): Double {
        return if (currentPrice < maxPrice) currentPrice + 1 else currentPrice
    }

    override fun isMaxLimitExceed(currentPrice: Double): Boolean {
        return currentPrice >= maxPrice
    }

    override fun isMinLimitExceed(currentPrice: Double): Boolean {
        return currentPrice <= minPrice
    }

    override fun removePriceToMonthlyEstimation(currentPrice: Double): Double {
        return if (currentPrice > minPrice) currentPrice - 1 else currentPrice
    }
}
