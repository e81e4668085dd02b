/*
 * Holds an adapter's item list; subclasses bind a position by pushing fields through
 * ViewHolderActionable calls. item() returns null out of range.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.presenters

import com.zalvonex.dometcorse.ui.adapters4MVP.interfaces.ViewHolderActionable

abstract class BaseAdapterPresenter<out T>(private val items: List<T>) {

    protected val itemsInternal: List<T>
        get() = items

    fun itemsCount(): Int {
        return items.size
    }

    fun item(position: Int): T? {
        return items.getOrNull(position)
    }

    fun items(): List<T> {
        return items
    }

    abstract fun onBindItemAtPosition(position: Int, item: ViewHolderActionable)
}
