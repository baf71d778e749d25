/*
 * Dialog button handler that only closes its dialog; it serves showAlarmMessage's alert.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface

internal object ErrorDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
