/*
 * Abstraction over the current day of month, so callers can substitute fixed values.
 */
package com.zalvonex.dometcorse.utils

interface IDateUtils{
    val currentDay:Int
}
