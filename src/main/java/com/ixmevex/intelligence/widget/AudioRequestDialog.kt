/*
 * Shows a dialog that queues incoming audio requests, lets the user pick one from a list and
 * answer it, and loops a ringtone while it is visible. Callers push requests with addRequestMsg
 * and withdraw them with removeRequestMsg. The item click handler and both of those methods move
 * position and the isChecked flags together. Answering notifies every registered
 * AudioActionListener with the selected request's time. Every internal close goes through
 * clearAndDismiss, which drops the queued requests and the listeners, so listeners must be
 * registered again after each close.
 */
package com.ixmevex.intelligence.widget

import android.app.Dialog
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.RequestMsg
import com.ixmevex.intelligence.utils.DensityUtils

class AudioRequestDialog(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {

    private val recyclerView: RecyclerView
    private val tvContentAudio: TextView
    private val btnRefuseAudio: AppCompatButton
    private val btnReceiveAudio: AppCompatButton
    private val adapter: RequestMsgAdapter

    private val context:Context = context
    private val requestMsgs = ArrayList<RequestMsg>()
    private val listeners = ArrayList<AudioActionListener>()

    /**
     * Index into requestMsgs of the selected request. The answer buttons read it, so it must stay
     * in range whenever the list is non-empty.
     */
    private var position:Int = 0

    private var soundPool:SoundPool?=null
    private var soundId:Int = 0
    private var streamId:Int = 0
    /**
     * Set only once the ringtone has loaded and started playing, and cleared on dismiss. While it
     * is true, show skips creating a SoundPool.
     */
    private var audioLoaded = false

    init {
        val contentView = View.inflate(this.context, R.layout.dialog_audio_receive, null)
        setContentView(contentView)

        // Back presses don't close the dialog. It closes when dismiss is called, either directly
        // or through clearAndDismiss from the cancel icon, the answer buttons or removeRequestMsg
        // emptying the list.
        setCancelable(false)

        recyclerView = contentView.findViewById(R.id.recyclerView)
        tvContentAudio = contentView.findViewById(R.id.tvContentAudio)
        btnRefuseAudio = contentView.findViewById(R.id.btnRefuseAudio)
        btnReceiveAudio = contentView.findViewById(R.id.btnReceiveAudio)

        val ivCancel = contentView.findViewById<ImageView>(R.id.ivCancel)

        val layoutManager = LinearLayoutManager(this.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView!!.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            this.context.applicationContext,
            1,
            DensityUtils.dpToPx(this.context.applicationContext, 5f),0
        )
        recyclerView!!.addItemDecoration(dividerItemDecoration)
        // The adapter is built over requestMsgs itself, which is why every change to that list is
        // followed by notifyDataSetChanged.
        adapter = RequestMsgAdapter(R.layout.item_audio_request, requestMsgs)
        recyclerView!!.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                this@AudioRequestDialog.position = position
                val requestMsg = requestMsgs[position]
                val msg = requestMsg.msg
                if(!TextUtils.isEmpty(msg)) {
                    tvContentAudio.setText(msg)
                }
                // The buttons follow the tapped request, so a request that was already refused
                // stays disabled when it is selected again.
                enableAnswerButtons(requestMsg)
                // Exactly one item stays checked: all are cleared, then the tapped one is marked
                // so that convert draws its row as selected.
                for (requestMsg in requestMsgs) {
                    requestMsg.isChecked = false
                }
                requestMsg.isChecked = true
                this@AudioRequestDialog.adapter.notifyDataSetChanged()
            }
        })

        ivCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clearAndDismiss()
            }
        })

        btnReceiveAudio.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Accepting answers only the selected request but closes the dialog for the whole
                // queue.
                val requestMsg = requestMsgs[position]
                val time = requestMsg.time
                for (listener in listeners) {
                    listener.onReceive(time)
                }
                clearAndDismiss()
            }
        })

        btnRefuseAudio.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val requestMsg = requestMsgs[position]
                val time = requestMsg.time
                for (listener in listeners) {
                    listener.onRefuse(time)
                }
                // Refusing keeps the request in the list but flags it as answered. Both buttons
                // stay disabled until another unanswered item is tapped.
                requestMsg.isChoosed = true
                btnReceiveAudio.isEnabled = false
                btnRefuseAudio.isEnabled = false

                if(requestMsgs.size == 1) {
                    clearAndDismiss()
                    return
                }

                // Close only once every pending request has been answered
                var complete = true
                // Example: with three requests, refusing two leaves one request with isChoosed
                // false, so the dialog stays open; refusing the third closes it.
                for (requestMsg in requestMsgs) {
                    if(!requestMsg.isChoosed) {
                        complete = false
                        break
                    }
                }

                if(complete) {
                    clearAndDismiss()
                }
            }
        })

    }

    override fun dismiss() {
        super.dismiss()

        // Playback is stopped and the pool released after the window closes. soundPool is set to
        // null so that the next show builds a fresh one.
        soundPool?.stop(streamId)
        soundPool?.release()
        audioLoaded = false
        soundPool = null

    }

    override fun show() {
        super.show()

        if(!audioLoaded) {
            soundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
            // load returns a sample id right away. Playback waits for the completion callback
            // below, which checks the loaded sample against this id.
            soundId = soundPool?.load(context.applicationContext, R.raw.video_invite, 1) ?: 0

            // Loop the ringtone as soon as it has been loaded
            soundPool?.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
                override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
                    if(sampleId == soundId) {
                        // A loop count of -1 repeats the sound until stop is called in dismiss.
                        // The returned stream id is kept for that call.
                        streamId = this@AudioRequestDialog.soundPool?.play(this@AudioRequestDialog.soundId, 0.8f, 0.8f, 1, -1, 1.0f) ?: 0
                        audioLoaded = true
                    }
                }
            })
        }

    }

    fun addBtnClickListener(onBtnClick:AudioActionListener) {
        listeners.add(onBtnClick)
    }

    fun removeRequestMsg(type:Int, uuid:String) {
        // Only the first request matching both type and uuid is removed. The loop must break right
        // after, because the list was just shortened while it is being walked by index.
        for (i in 0 until requestMsgs.size) {
            val requestMsg = requestMsgs[i]
            if(requestMsg.type == type && requestMsg.uuid == uuid) {
                requestMsgs.remove(requestMsg)
                adapter.notifyDataSetChanged()
                if(requestMsgs.size == 0) {
                    clearAndDismiss()
                } else {
                    // Example: removing one of two requests leaves one, so the list is hidden and
                    // the survivor at index 0 becomes the selected request.
                    recyclerView!!.visibility = if(requestMsgs.size > 1) View.VISIBLE else View.GONE
                    for (req in requestMsgs) {
                        req.isChecked = false
                    }
                    position = 0
                    requestMsgs[position].isChecked = true
                    enableAnswerButtons(requestMsgs[position])
                    adapter.notifyDataSetChanged()
                    val msg = requestMsgs[position].msg
                    if(!TextUtils.isEmpty(msg)) {
                        tvContentAudio!!.text = msg
                    }
                }
                break
            }
        }
    }

    /**
     * Requests and listeners are cleared before dismissing, so a reused dialog starts empty and
     * needs addBtnClickListener again.
     */
    private fun clearAndDismiss() {
        requestMsgs.clear()
        listeners.clear()
        adapter.notifyDataSetChanged()
        tvContentAudio.text = ""
        dismiss()
    }

    /**
     * The newest request always becomes the selected one. Example: adding to two queued requests
     * gives position 2 and shows the list.
     */
    fun addRequestMsg(requestMsg: RequestMsg) {
        for (req in requestMsgs) {
            req.isChecked = false
        }
        requestMsg.isChecked = true
        requestMsgs.add(requestMsg)
        recyclerView!!.visibility = if(requestMsgs.size > 1) View.VISIBLE else View.GONE
        position = requestMsgs.size - 1
        val msg = requestMsg.msg
        if(!TextUtils.isEmpty(msg)) {
            tvContentAudio!!.text = msg
        }
        // Both buttons are enabled because the new request is unanswered, even if the previously
        // selected one was refused.
        btnReceiveAudio!!.isEnabled = true
        btnRefuseAudio!!.isEnabled = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Both callbacks receive the time field of the request that was answered.
     */
    interface AudioActionListener {

        fun onReceive(time:Long)
        fun onRefuse(time:Long)

    }

    private inner class RequestMsgAdapter(layoutResId: Int, data: List<RequestMsg?>?) :
        BaseQuickAdapter<RequestMsg, BaseViewHolder>(layoutResId, data) {

        /**
         * Each row shows the person's name, or an empty string if there is none, and marks its
         * container as selected when the item is the checked one.
         */
        override fun convert(helper: BaseViewHolder, item: RequestMsg) {
            val person = item.person
            helper.setText(R.id.tvPerson, if(TextUtils.isEmpty(person)) "" else person)
            val rl = helper.getView<RelativeLayout>(R.id.rl)
            rl.setSelected(item.isChecked)
        }

    }

    /** A request that was already answered can't be answered again. */
    private fun enableAnswerButtons(requestMsg: RequestMsg) {
        btnReceiveAudio.isEnabled = !requestMsg.isChoosed
        btnRefuseAudio.isEnabled = !requestMsg.isChoosed
    }
}
