/*
 * Promotional block content that can be sorted by its priority.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

data class PromotionalBloc(var hasAlert: Boolean,
                           var image: String,
                           var message: String,
                           var redirection: String,
                           var title: String,
                           var priority : Int) : Comparable<PromotionalBloc> {
    /**
     * Sorts in ascending priority, so a bloc with priority 1 comes before one with 3; equal
     * priorities compare as 0.
     */
    override fun compareTo(other: PromotionalBloc): Int {
        return this.priority.compareTo(other.priority)
    }
}
