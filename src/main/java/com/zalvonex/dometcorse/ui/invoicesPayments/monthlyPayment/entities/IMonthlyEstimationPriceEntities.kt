package com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment.entities

/**
 * Prices move in steps of 1 between bounds fixed at construction. A price already at or past a
 * bound is returned unchanged. A price that is not a whole number of steps from the bound can end
 * up to 1 beyond it, e.g. 104.5 becomes 105.5 with max 105.
 */
interface IMonthlyEstimationPriceEntities {
    /**
     * Add one price to monthly estimation
     * @param currentPrice the monthly price
     * @return the monthly price increased by one, unless the max price is reached
     */
    fun addPriceToMonthlyEstimation(currentPrice: Double): Double

    /**
     * Check if the max limit is exceed
     * @param currentPrice monthly price
     * @return true if the current price >= max price
     */
    fun isMaxLimitExceed(currentPrice: Double): Boolean

    /**
     * Check if the min limit is exceed
     * @param currentPrice monthly price
     * @return true if the current price <= min price
     */
    fun isMinLimitExceed(currentPrice: Double): Boolean

    /**
     * Check if the monthly price estimation is editable
     * @return true if the initial price >= 20
     */
    fun isMonthlyEstimationPriceEditable(): Boolean

    /**
     * Remove one price to monthly estimation
     * @param currentPrice the monthly price
     * @return the monthly price decreased by one, unless the min price is reached
     */
    fun removePriceToMonthlyEstimation(currentPrice: Double): Double
}
