/*
 * Shows a warning message with an animation and closes on Ignore, on Enter Map, or by itself after
 * thirty seconds. Enter Map also notifies an ActionListener. setData sets the message text and
 * setListener stores the callback.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.media.SoundPool
import android.os.Handler
import android.view.LayoutInflater
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.screen.ScreenCallback
import kotlinx.android.synthetic.main.dialog_warning.*

class WarningDialog(context: Context, theme: Int) : BaseDialog(context, theme) {
    private var listener: ActionListener? = null
    private val mSoundPool: SoundPool by lazy(SoundPoolFactory)

    // Every close path ends here, so the Lottie animation is cancelled before the dialog goes
    // away.
    override fun dismiss() {
        lottieView.cancelAnimation()
        super.dismiss()
    }

    override fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_warning, null, false))
        mBtnIgnore.setOnClickListener {
            dismiss()
        }
        mBtnEnterMap.setOnClickListener {
            dismiss()
            // The dialog is dismissed before the listener is told, so the listener runs with the
            // dialog already closing.
            listener?.onScreenStateChanged()
        }
        // Posts to the calling thread's looper 30,000 ms later, and it still runs if a button has
        // already closed the dialog.
        Handler().postDelayed({ dismiss() }, 30 * 1000L)
    }

    override fun setData(content: Any): BaseDialog {
        if (content is String) {
            warningMsgTextView.text = content
        }
        return this
    }

    override fun setListener(listener: ScreenCallback): BaseDialog {
        this.listener = listener as ActionListener
        return this
    }
}
