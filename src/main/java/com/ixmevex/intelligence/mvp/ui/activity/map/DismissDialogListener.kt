/*
 * Dialog button listener that only dismisses its dialog, used as the delete confirmation's
 * negative action.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import android.content.DialogInterface

internal class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
