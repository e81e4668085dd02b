package com.zalvonex.dometcorse.models;

/**
 * Declares no fields or methods, so it carries no state of its own.
 */
public class FactureView {
}
