/*
 * Wraps a list of agencies alongside the inherited optional error field.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

class AgenciesListResponse (
        var agencies: List<Agency>
) : BaseErrorResponse(), Serializable
