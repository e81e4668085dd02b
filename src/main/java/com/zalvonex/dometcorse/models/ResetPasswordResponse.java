/*
 * Declares no members; it carries only what BaseWSErrorResponse defines.
 */
package com.zalvonex.dometcorse.models;

public class ResetPasswordResponse extends BaseWSErrorResponse {
}
