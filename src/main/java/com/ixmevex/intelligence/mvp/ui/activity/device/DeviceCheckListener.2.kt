package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface

import com.ixmevex.intelligence.entity.DetecDevice

import java.util.ArrayList

class DeviceCheckListener(private val list: ArrayList<DetecDevice>) : DialogInterface.OnMultiChoiceClickListener {

    /**
     * "which" indexes list, so list must be in the same order as the dialog's items.
     */
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        list[which].check = isChecked
    }
}
