/*
 * Callbacks for a tap on a foldable view and for picking one slot button within a schedule.
 */
package com.zalvonex.dometcorse.ui.appointments.scheduleSelection

import android.widget.Button
import com.zalvonex.dometcorse.data.datamodels.responses.Schedule
import com.zalvonex.dometcorse.data.datamodels.responses.Slot
import com.zalvonex.dometcorse.ui.views.FoldableView

interface OnFoldebaleViewClickListener {
    fun onViewClicked(foldableView: FoldableView)
    fun onSlotClicked(schedule: Schedule, selectedSlot: Button, slot: Slot)
}
