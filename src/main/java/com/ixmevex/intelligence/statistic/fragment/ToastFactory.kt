/*
 * Supplies the lazy initializer for one short, centered Toast with empty text, built from the
 * application context; callers set the text and show it repeatedly.
 */
package com.ixmevex.intelligence.statistic.fragment

import android.view.Gravity
import android.widget.Toast
import com.ixmevex.intelligence.utils.CommonUtils

object ToastFactory : () -> Toast {
    override fun invoke(): Toast {
        val toast = Toast.makeText(
            CommonUtils.getAppContext(),
            "",
            Toast.LENGTH_SHORT
        )
        toast.setGravity(
            Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0
        )
        return toast
    }
}
