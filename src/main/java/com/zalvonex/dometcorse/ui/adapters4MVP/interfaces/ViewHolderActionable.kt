/*
 * Binding calls a presenter makes on any row, independent of its layout.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.interfaces

interface ViewHolderActionable {
    fun text(textId: Int)

    fun textAndItsColor(text: String?, textColor: Int = 0)

    fun textAndItsColor(text: Int, textColor: Int = 0)

    fun icon(icon: Int)
}
