/*
 * Declares an empty class; step two's fragment and presenter use the shared MVP contract types
 * instead.
 */
package com.zalvonex.dometcorse.fragments;

public class StatementStep2Protocol {
}
