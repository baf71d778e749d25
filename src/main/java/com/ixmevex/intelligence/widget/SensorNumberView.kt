/*
 * Shows one sensor's readings in turn and polls the server for new ones. bindSensor fills config
 * and the icon. Once the view is attached, a CountDownTimer calls getSenseData every 30 s.
 * Matching readings go to setData, which posts a RefreshTask on handler; the task steps through
 * the list, waiting delayTime between steps. Each response sets delayTime so that one pass fits
 * roughly inside the 30 s poll. latest is the server cursor sent with each request, and while it
 * is 0 the no-data text is shown. Detaching stops both the timer and the stepping.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.InfoObj
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.Sense
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SensorTypeRepository
import kotlinx.android.synthetic.main.sensor_view_number.view.*

class SensorNumberView(mContext: Context) : FrameLayout(mContext) {

    // Filled by bindSensor; getSenseData joins type, major and minor with underscores into the
    // sensor key.
    class SensorConfig {
        var type: String? = null
        var major: Int = 0
        var minor: Int = 0
        fun setLabel(label: String?) {}
    }
    private var senses: ArrayList<Sense>? = null
    private var unitName: String? = null
    private val context: Context = mContext
    val config = SensorConfig()
    private val handler = Handler()
    private var timer: CountDownTimer? = null
    private var refreshTask: RefreshTask? = null
    var sType: String? = null
    var latest = 0
    var getData = true
    // Milliseconds between readings shown by RefreshTask. It starts at 1000 and is replaced after
    // each successful response.
    private var delayTime: Long   //刷新间隔

    init {
        initView()
        delayTime = 1000
    }

    fun setDelayTime(delayTime: Long) {
        this.delayTime = delayTime
    }

    private fun getSenseData() {
        HttpUtil.getSenseData(
                this@SensorNumberView, config.type + "_" + config.major + "_" + config.minor, latest.toString(),
                object : JsonCall<HttpComResult<InfoObj>>() {
                    // After a token is obtained, the same request is sent again with the current
                    // key and cursor.
                    override fun getTokenSucceed(token: String) {
                        getSenseData()
                    }

                    public override fun onSuccessComplete(result: HttpComResult<InfoObj>) {
                        if (result.isStatus) {
                            val data = result.data.info.data
                            // Integer division spreads the batch over 30 s, e.g. cnt 10 gives 3000
                            // ms per reading.
                            delayTime = (30000 / result.data.info.cnt).toLong()
                            val list = ArrayList<Sense>()
                            if (data.size > 0) {
                                // Only the first entry is checked; if it has no readings, no-data
                                // is shown and latest stays unchanged.
                                if (data[0].sense.isEmpty()) {
                                    val no_data = CommonUtils.getAppContext().getString(R.string.no_data)
                                    tvData.text = no_data
                                    return
                                }
                            }
                            for (s in data) {
                                for (sense in s.sense) {
                                    //批量查询以后过滤出需要的类型
                                    if (TextUtils.isEmpty(sType) || sense.t == "A$sType")
                                        list.add(Sense(sense.t, sense.v, s.time, sense.n))
                                }
                            }
                            if (!list.isEmpty()) {
                                // The cursor advances only when something matched, so the next
                                // poll continues from this point.
                                latest = result.data.info.latest
                                setData(list)
                            } else {
                                // Once data has been shown (latest non-zero), an empty or failed
                                // poll leaves the last reading on screen.
                                if (latest == 0) {
                                    val no_data = CommonUtils.getAppContext().getString(R.string.no_data)
                                    tvData.text = no_data
                                }
                            }
                        } else {
                            if (latest == 0) {
                                val no_data = CommonUtils.getAppContext().getString(R.string.no_data)
                                tvData.text = no_data
                            }
                        }
                    }
                }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (getData) {
            // The duration is long enough that onFinish is not reached in normal use.
            // CountDownTimer calls onTick on start, so the first request goes out immediately.
            timer = object : CountDownTimer(999999999, 30000) {
                override fun onTick(l: Long) {
                    getSenseData()
                }

                override fun onFinish() {}
            }
            timer!!.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the timer stops polling, and removing refreshTask stops the reading cycle
        // while the view is off screen.
        timer?.cancel()
        handler.removeCallbacks(refreshTask)
    }

    // Unlike bindSensor, the type is looked up as given, without an "A" prefix. The warning icon
    // stays as the background while Glide loads the image, and an unknown type loads the bare host
    // URL.
    fun setType(type: String?) {
        this.sType = type
        val currentType = this.sType
        if (currentType != null) {
            var image = ""
            val smallType = SensorTypeRepository.findSmallType(currentType)
            smallType?.let {
                image = smallType.image ?: ""
            }
            imageIcon.setBackgroundResource(R.drawable.icon_warning)
            val request = Glide.with(context).load("http://www.sensorhost.example" + image)
            request.fitCenter()
            request.into(imageIcon)
        }
    }

    // Each run first increments index, then shows that entry and reschedules itself after
    // delayTime. For a list of 3 it shows entries 1 and 2, and the third run stops the cycle.
    private inner class RefreshTask : Runnable {
        private var index = 0
        override fun run() {
            senses?.let {
                index += 1
                if (index < it.size) {
                    showSense(index)
                    handler.postDelayed(refreshTask, delayTime)
                }
            }
        }


    }


    // time is in seconds and is multiplied by 1000 before formatting. Type A10000008 displays n
    // instead of v. If the type is unknown, nothing on screen changes.
    private fun showSense(index: Int) {
        senses?.let {
            val (t, v, time, n) = it[index]
            val type = SensorTypeRepository.findSmallType(t)
            val formatTimestamp = CommonUtils.formatTimestamp((time * 1000).toString())
            type?.let {
                tvUnit.text = unitName
                tvData.text = v + type.unit
                if (t == "A10000008") {
                    tvData.text = n + type.unit
                } else {
                    tvData.text = v + type.unit
                }
                tvTime.text = formatTimestamp
            }
        }
    }

    // config must have at least three underscore-separated parts with integer major and minor,
    // e.g. "X_1_2". Otherwise split or toInt throws. Returns this for chaining.
    fun bindSensor(config: String, label: String?, sType: String?): SensorNumberView {

        val split = config.split("_")
        this.config.type = split[0]
        this.config.major = split[1].toInt()
        this.config.minor = split[2].toInt()
        this.config.setLabel(label)
        this.sType = sType
        tvName.text = label

        var image = ""
        val smallType = SensorTypeRepository.findSmallType("A$sType")
        smallType?.let {
            image = smallType.image ?: ""
        }
        imageIcon.setBackgroundResource(R.drawable.icon_warning)
        val request = Glide.with(context).load("http://www.sensorhost.example" + image)
        request.fitCenter()
        request.crossFade()
        request.into(imageIcon)
        return this
    }


    // Inflating into this view must happen first so that tvData, tvName and the other synthetic
    // views exist.
    private fun initView() {
        inflate(context, R.layout.sensor_view_number, this)
        val loginBean = LoginStorage.loadLoginInfo(context.applicationContext, "UserInfo") as LoginBean
    }

    // Reverses the caller's list in place, and the unit name comes from the new first element. Any
    // running task is removed so only one cycle runs, then the new task is posted at once.
    fun setData(data: ArrayList<Sense>) {
        senses = data
        senses?.let {
            it.reverse()
            if (it.isEmpty()) return
            val t = it[0].t
            val type = SensorTypeRepository.findSmallType(t)
            type?.let {
                unitName = type.unitName
            }
            refreshTask?.let {
                handler.removeCallbacks(it)
            }
            refreshTask = RefreshTask()
            handler.post(refreshTask)
        }
    }

}
