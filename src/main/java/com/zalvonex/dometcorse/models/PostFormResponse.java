package com.zalvonex.dometcorse.models;

/**
 * Reply to an online request form: code and message only.
 */
public class PostFormResponse extends BaseWsResponse {
}
