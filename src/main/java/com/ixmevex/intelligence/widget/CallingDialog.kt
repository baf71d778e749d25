/*
 * Shows a call dialog in its voice mode. initView fixes the title, hides the camera-switch and
 * full-screen icons, and shows the voice icon. Every dismiss first notifies the CloseListener
 * stored by setListener and then closes the dialog.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.screen.ScreenCallback

class CallingDialog(context: Context, styleRes: Int) : BaseDialog(context, styleRes) {
    private var closeListener: BaseDialog.CloseListener? = null

    override fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_call, null, false)
        setContentView(view)
        // Touches outside the dialog do not close it, so it closes through the close icon or a
        // dismiss call.
        setCanceledOnTouchOutside(false)
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "正在喊话"
        val iv_switch_camera: ImageView = findViewById(R.id.iv_switch_camera)
        iv_switch_camera.visibility = View.GONE
        val iv_full: ImageView = findViewById(R.id.iv_full)
        iv_full.visibility = View.GONE
        val iv_voice: ImageView = findViewById(R.id.iv_voice)
        iv_voice.visibility = View.VISIBLE
        val iv_close: ImageView = findViewById(R.id.iv_close)
        iv_close.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun dismiss() {
        // The listener runs before super.dismiss, while the dialog is still showing; with no
        // listener set, the dialog just closes.
        if (closeListener != null) {
            closeListener!!.onClose()
        }
        super.dismiss()
    }

    override fun setListener(listener: ScreenCallback): BaseDialog {
        // The listener must also implement CloseListener, or this cast throws ClassCastException.
        closeListener = listener as BaseDialog.CloseListener
        return this
    }

    override fun setData(content: Any): BaseDialog {
        return this
    }
}
