package com.zalvonex.dometcorse.models;

/**
 * Reply to a meter reading: code and message only.
 */
public class EreleveResponse extends BaseWsResponse {
}
