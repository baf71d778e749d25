/*
 * Records each tick in a multi-choice dialog on the device at the same position, through its
 * isCheck flag.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface
import com.ixmevex.intelligence.entity.DetecDevice

internal class DeviceCheckListener(private val list: ArrayList<DetecDevice>) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        // which indexes list directly, so the dialog items must be built from list in the same
        // order.
        list[which].isCheck = isChecked
    }
}
