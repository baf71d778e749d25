/*
 * Binds DetecDevice rows to a name, an alarm marker that blinks while isalarm is non-zero, and a
 * line of readings with their time. Views are recycled between rows, so each bind must reset the
 * marker's animation and clear the texts when a row has no readings.
 */
package com.ixmevex.intelligence.adapter

import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.DetecDevice
import com.ixmevex.intelligence.entity.Value

/**
 * @see DetecDevice
 */
class DetecDeviceAdapter(layoutResId: Int, data: MutableList<DetecDevice>?) : BaseQuickAdapter<DetecDevice, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DetecDevice) {

        helper.setText(R.id.item_name, if (TextUtils.isEmpty(item.fullname)) "" else item.fullname)

        val isAlarm = item.isalarm//是否报警

        val alarmImage: View = helper.getView(R.id.ic_flag)

        // Only 0 counts as not alarming. Clearing the animation stops a blink left over from the
        // row this view showed before.
        if (isAlarm == 0) {
            alarmImage.clearAnimation()
            helper.setBackgroundRes(R.id.ic_flag, R.drawable.ic_yuanquan)
        } else {

            // Any running blink is cancelled before a new one is started on the same view.
            if (alarmImage.animation != null) {
                alarmImage.animation.cancel()
            }
            helper.setBackgroundRes(R.id.ic_flag, R.drawable.ic_alarm)
            // Fades from opaque to transparent in 300 ms and back in reverse, repeating forever,
            // so one full blink takes 600 ms.
            val animation = AlphaAnimation(1.0f, 0.0f)
            animation.duration = 300L
            animation.interpolator = LinearInterpolator()
            animation.repeatCount = Animation.INFINITE
            animation.repeatMode = Animation.REVERSE
            alarmImage.startAnimation(animation)
        }

        helper.addOnClickListener(2131296315)

        // A null values list is handled like an empty one.
        val values = item.values ?: emptyList<Value>()

        // With no readings the time is cleared as well, so a recycled view shows neither stale
        // readings nor a stale time.
        if (values.isEmpty()) {
            helper.setText(R.id.values, "")
            helper.setText(R.id.time, "")
        } else {
            val builder = StringBuilder()
            // Each reading becomes n, a colon, v, then d and two spaces. For example, n T, v 25
            // and d C give "T:25C  ", and the trailing spaces stay in the text.
            values.forEach { value ->
                builder.append("${value.n}:${value.v}${value.d}  ")
            }
            helper.setText(R.id.time, item.time.orEmpty())
            helper.setText(R.id.values,builder.toString())

        }

    }
}
