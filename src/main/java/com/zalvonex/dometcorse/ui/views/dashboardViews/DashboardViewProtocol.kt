package com.zalvonex.dometcorse.ui.views.dashboardViews

/**
 * Members every dashboard card provides.
 */
interface DashboardViewProtocol {
    fun setupView()
    fun refreshData()
    fun dataNotAvailable()
    fun displayLoadingMode()
}
