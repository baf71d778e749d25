/*
 * Previews one ComWidget in a dialog. setData builds the widget from an array and adds it to fill
 * the preview frame, show starts its playback, and dismiss releases it before closing. Because
 * show acts only on an existing widget, setData must run before show for anything to play.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.screen.ScreenCallback
import entity.Request

class WidgetPreviewDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    private var widget:ComWidget?=null

    override fun dismiss() {
        widget?.release()
        super.dismiss()
    }

    override fun show() {
        super.show()
        widget?.startPlayback(false)
    }

    override fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_preview, null, false)
        setContentView(view)
        setCanceledOnTouchOutside(false)
    }

    override fun setData(content: Any): BaseDialog {
        // Expects at least three entries. For example, a first entry of "x_3_1" gives
        // setDevice("x", 3, 1, ...). Fewer than three parts, or non-numeric parts, throw an
        // exception. Entry 2 must be an integer string for the stream mode. Any other content type
        // is ignored.
        if(content is Array<*>) {
            val objs = content
            // The first entry is encoded as "<a>_<b>_<c>"
            val info = objs[0].toString().split("_")
            val widget = ComWidget(context)
            widget.setDevice(info[0], info[1].toInt(), info[2].toInt(), objs[1].toString(), null)
            widget.setStreamMode(objs[2].toString().toInt())
            widget.hideOverlay()
            this.widget = widget
            findViewById<FrameLayout>(R.id.fl_prw).addView(widget, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))


            widget?.setClickListener(object : BaseCommonWidget.WidgetListener {
                override fun onStatusChanged(status: Int) {
                }

                override fun onStreamReady(config: BaseCommonWidget.StreamConfig?, v1: Request?, v2: Request?) {
                }

                override fun onLoadingChanged(b: Boolean) {}

                // When the widget asks to be removed, it is released and the dialog closes through
                // the overridden dismiss.
                override fun remove() {
                    this@WidgetPreviewDialog.widget?.release()
                    dismiss()
                }

            })
        }
        return this
    }

    override fun setListener(listener: ScreenCallback): BaseDialog {
        return this
    }

}
