/*
 * Singleton click listener that only closes the dialog it was attached to.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface

object ErrorCodeFourDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
