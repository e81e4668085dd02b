/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvonex.dometcorse.manager;

public class NetworkDataManager {
}
