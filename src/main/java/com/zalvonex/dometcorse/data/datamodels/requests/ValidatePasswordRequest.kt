/*
 * Holds a nullable password and codeCentre, both private and read-only.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

class ValidatePasswordRequest (private val password: String?, private val codeCentre: String?)
