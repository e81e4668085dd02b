package com.zalvonex.dometcorse.models;

/**
 * Reply to a phone numbers change: code and message only.
 */
public class AbonnementResponse extends BaseWsResponse {
}
