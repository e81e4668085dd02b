package com.zalvonex.dometcorse.models;

/**
 * Reply to the links call: code and message only.
 */
public class LinkWsResponse extends BaseWsResponse {
}
