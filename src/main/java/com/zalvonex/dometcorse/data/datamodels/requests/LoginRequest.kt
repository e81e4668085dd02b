/*
 * Carries nullable username, password, token and codeCentre plus a rememberMe flag, all private.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

class LoginRequest(private val username: String?, private val password: String?, private val token: String?, private val rememberMe: Boolean, private val codeCentre: String?)
