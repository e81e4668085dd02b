/*
 * A list of PromotionalBloc entries, plus the error fields inherited from BaseErrorResponse.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

data class PromotionalBlocResponse(var promotionalBlocs: List<PromotionalBloc>):BaseErrorResponse()
