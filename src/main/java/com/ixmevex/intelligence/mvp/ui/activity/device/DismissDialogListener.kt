/*
 * Dialog button listener that only dismisses its dialog; cancels the device-delete confirmation.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
