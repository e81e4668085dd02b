package com.zalvonex.dometcorse.models;

/**
 * Reply to the logout call. Its content is not read: logout goes on whatever it holds.
 */
public class LogoutResponse extends BaseWsResponse {
}
