/*
 * Two states that a FoldableView tracks for its slot grid.
 */
package com.zalvonex.dometcorse.ui.views

enum class FoldableState {
    Folded, Unfolded
}
