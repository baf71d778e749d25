/*
 * Click listener that only dismisses the dialog it belongs to, whichever button.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
