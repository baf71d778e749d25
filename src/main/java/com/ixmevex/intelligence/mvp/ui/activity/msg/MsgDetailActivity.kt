/*
 * A chat screen that shows stored messages for one conversation and sends new ones. A conversation
 * is either the user's whole organization (position 0, keyed by organId) or a device or member
 * (keyed by their uuids). onCreate reads the device or member extra, builds the adapter over the
 * shared messages list, sets the title and uuids, and loads matching rows from LitePal.
 * loadMessages runs again on each "chatMessage" event. Sending saves the message locally, appends
 * it to the list, and then pushes it as JSON over the socket in showAlarmDialog.
 */
package com.ixmevex.intelligence.mvp.ui.activity.msg

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.ChatMgsViewAdapter
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.MsgEventBean
import com.ixmevex.intelligence.entity.OrganMemberListBean
import com.ixmevex.intelligence.entity.SocketMessage
import com.ixmevex.intelligence.http.SocketFactory
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import org.litepal.LitePal
import java.util.Date

class MsgDetailActivity : BaseActivity(), View.OnClickListener {

    private var device: DeviceDetail? = null
    private var member: OrganMemberListBean.InfoBean? = null
    private lateinit var adapter: ChatMgsViewAdapter
    /**
     * Read from the intent; 0 selects the organization chat and any other value selects a direct
     * chat with the device or member.
     */
    private var position: Int = 0
    /**
     * Comma-separated peer uuids set in onLayoutReady; loadMessages and showAlarmDialog split them
     * on commas.
     */
    private var uuids: String? = null
    /**
     * Backs the adapter and is only appended to, so loadMessages skips entries for which contains
     * already matches.
     */
    private val messages = ArrayList<MsgEventBean>()
    /**
     * Loaded on first access; the cast throws if storage does not return a LoginBean.
     */
    private val user : LoginBean by lazy {
        LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
    }
    override fun applyPortraitMode() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        device = intent.getParcelableExtra("device")
        member = intent.getParcelableExtra("bean")
        initViews()
        // Must follow initViews, because loadMessages notifies the lateinit adapter.
        onLayoutReady()
        onDataReady()
    }

    protected fun initViews() {
        val headicon = member?.avatar
        position = intent.getIntExtra("position", 0)
        adapter = ChatMgsViewAdapter(messages, headicon, user.info?.avatar)
        val listview = findViewById<ListView>(R.id.listview)
        listview.adapter = adapter
    }

    override fun onLayoutReady() {
        val tvTitle = findViewById<AlwaysMarqueeTextView>(R.id.tv_title)
        // The device name takes precedence over the member username; if both extras are missing,
        // the title is null.
        val title = device?.let {
            it.name
        } ?: member?.let {
            it.username
        }
        tvTitle.text = title
        // Same precedence as the title: device uuid first, otherwise the member's uuids.
        val uuid = device?.let {
            it.uuid
        } ?: member?.let {
            it.uuids
        }
        uuids = uuid
        loadMessages()
    }

    override fun onDataReady() {
        findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        val btn_send = findViewById<Button>(R.id.btn_send)
        // Stays disabled until the text watcher sees non-empty input.
        btn_send.isEnabled = false
        findViewById<EditText>(R.id.et_sendmessage).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                val btn_send = findViewById<Button>(R.id.btn_send)
                btn_send.isEnabled = !TextUtils.isEmpty(editable.toString())
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Fires on every layout pass, such as the keyboard opening, and keeps the last message in
        // view.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val rect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(rect)
                val listview = findViewById<ListView>(R.id.listview)
                if (listview.count != 0) {
                    listview.smoothScrollToPosition(listview.count - 1)
                }
            }
        })
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Only "chatMessage" triggers a reload; other events are handled by the base class alone.
        when (event.message) {
            "chatMessage" -> {
                loadMessages()
            }
        }
    }

    override fun onClick(v: View) {
        // Repeat taps on the same view inside ClickUtils' interval are ignored.
        if (ClickUtils.isFastClickKey(v.id))
            return
        when (v.id) {
            R.id.btn_send -> {
                val meg = findViewById<EditText>(R.id.et_sendmessage).text.toString()
                if (meg.isNotEmpty()) {
                    val msg = MsgEventBean()
                    msg.user = user.info!!.username
                    msg.date = Date()
                    msg.content = meg
                    // Type 1 marks an outgoing message, and loadMessages accepts it in both modes.
                    msg.type = 1
                    if (position == 0) {
                        msg.uuid = user.info?.organId.toString()
                    } else {
                        device?.let {
                            msg.uuid = it.uuid
                        }
                        member?.let {
                            // Only the first member uuid is stored, so "a,b" is saved as "a". If a
                            // device is also set, this overwrites the device uuid.
                            msg.uuid = it.uuids.split(",")[0]
                        }
                    }
                    // Persisted so the message is found again when the table is reloaded.
                    msg.save()
                    messages.add(msg)
                    adapter.notifyDataSetChanged()
                    findViewById<EditText>(R.id.et_sendmessage).setText("")
                    val listview = findViewById<ListView>(R.id.listview)
                    // Jumps to the newest row without animation, unlike the layout listener's
                    // smooth scroll.
                    listview.setSelection(listview.count - 1)
                    showAlarmDialog(meg)
                }
            }
            R.id.fl_back -> {
                finish()
            }
        }
    }


    private fun loadMessages() {
        // Reads the entire table on every call and filters it in memory.
        val list = LitePal.findAll(MsgEventBean::class.java)
        if (position == 0) {
            if (list != null && list.isNotEmpty()) {
                val listData = ArrayList<MsgEventBean>()
                for (evt in list) {
                    // Organization mode keeps types 1 and 2 whose uuid equals the organId string.
                    val showContent = (evt.type == 2 || evt.type == 1) && evt.uuid == user.info!!.organId.toString() && !messages.contains(evt)
                    if (showContent) {
                        listData.add(evt)
                    }
                }
                messages.addAll(listData)
            }
        } else {
            // Removes trailing empty entries, so "a,b," becomes ["a","b"].
            val uuid = uuids!!.split(",").dropLastWhile { it.isEmpty() }
            if (list != null && list.isNotEmpty()) {
                for (evt in list) {
                    if (uuid.contains(evt.uuid) && !messages.contains(evt)) {
                        // Direct mode keeps type 0 (incoming) and type 1 (outgoing).
                        if (evt.type == 0 || evt.type == 1) {
                            messages.add(evt)
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
        var listview=findViewById<ListView>(R.id.listview)
        if(listview.count!=0){
            listview.setSelection(listview.count-1)
        }
    }



     private fun showAlarmDialog(msg: String) {
        val jsonMsg = SocketMessage()
        jsonMsg.type="chatMessage"
        val data=SocketMessage.Data<Any>()
        data.from= user.info!!.uuid
        data.msg=msg
        data.avatar=user.info!!.avatar
        // toType 1 sends to a list of recipient uuids; toType 2 sends to the organId string with
        // toUserid 0.
        if(position!=0){
            data.toType=1
            val listUuid=ArrayList<String>()
            if (device != null) {
                listUuid.add(device!!.uuid)
            }else{
                // A member chat addresses every uuid, although the local copy stored only the
                // first one.
                val uuids=uuids!!.split(",").dropLastWhile { it.isEmpty() }
                listUuid.addAll(uuids)
            }
            data.to=listUuid
        }else{
            data.toType=2
            data.to=user.info!!.organId.toString()
            data.toUserid=0
        }
        data.fromUserid= user.info!!.id.toString()
        // drop the last three digits to send the time in seconds
        var time=System.currentTimeMillis().toString()
        // For example, "1234567890123" becomes "1234567890".
        time=time.substring(0,time.length-3)
        data.time=time
        jsonMsg.data=data
        // The message is serialized with Gson and handed to SocketFactory for sending.
        SocketFactory.sendMsg(com.google.gson.Gson().toJson(jsonMsg))
    }
}
