package com.zalvonex.dometcorse.ui.views.dashboardViews

/**
 * Marker interface with no members; implementers need provide nothing.
 */
interface DashboardViewProtocol {
}
