package com.zalvonex.dometcorse.models;

/**
 * Body of a 401/403 reply, read by WSErrorHelper with a default ObjectMapper: {"error": {"code":
 * ..., "message": ...}}. getMessage gives the error message, or "" when absent.
 */
public class LoginErrorResponse extends BaseWSErrorResponse {
}
