package com.ixmevex.intelligence.mvp.ui.activity.map

import android.content.DialogInterface

/**
 * Stateless, so one shared instance serves every dialog; any button just dismisses.
 */
object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
