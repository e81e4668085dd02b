/*
 * Adds a String text overload absent from the interface, makes every binding method abstract and
 * leaves onClick to subclasses; omitted colors take the interface default 0.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.ui.adapters4MVP.interfaces.ViewHolderActionable

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ViewHolderActionable, View.OnClickListener {

    abstract fun text(text: String?)

    abstract override fun text(textId: Int)

    abstract override fun textAndItsColor(text: String?, textColor: Int)

    abstract override fun textAndItsColor(text: Int, textColor: Int)

    abstract override fun icon(icon: Int)

}
