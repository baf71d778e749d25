/*
 * Dialog button handler that only closes its dialog; setAlarmLevel uses it when i is 3.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface

internal object ThirdErrorDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
