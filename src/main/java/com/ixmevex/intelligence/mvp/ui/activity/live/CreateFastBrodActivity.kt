/*
 * Builds a new custom broadcast from two user-picked pools: upstream sources (videoBeans, shown in
 * a ListView) and downstream devices (deviceList, shown in a GridView). Both pickers open
 * InviteMeetingActivity, and the selections come back through onActivityResult, which tells them
 * apart by resultCode. broadType is read from the intent in onLayoutReady and drives three things:
 * the header text, the picker type requested for downstream devices, and which output entries are
 * built. Once the user submits a name, showAlarmDialog turns both pools into JSON and sends them
 * through HttpUtil.addCustomBroad. On success it shows a prompt that closes the screen.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.DeviceListAdapter
import com.ixmevex.intelligence.adapter.InputSourceAdapter
import com.ixmevex.intelligence.entity.UpOutPut
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.BaseDialog
import com.lzy.okgo.model.Response
import entity.DeviceBean
import entity.DeviceInputBean.InfoBean.VideoBean
import entity.SerialNumberUtils

class CreateFastBrodActivity : BaseActivity(), View.OnClickListener {

    /**
     * 广播类型
     * 0: 音视频广播  1:视频广播 2：音频广播
     */
    private var broadType = 0
    /** 上行Pool*/
    private val videoBeans = ArrayList<VideoBean>()
    /** 下行Pool*/
    private val deviceList = ArrayList<DeviceBean.InfoBean>()
    /** 上行列表Adapter*/
    private val upAdapter by lazy { InputSourceAdapter(videoBeans) }
    /** 下行列表Adapter*/
    private val outAdapter by lazy { DeviceListAdapter(deviceList) }

    /**
     * The order matters: initView attaches the adapters, then onLayoutReady sets broadType, then
     * onDataReady enables the buttons, so broadType is known before any click can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_brod)
        initView()
        onLayoutReady()
        onDataReady()
    }

    override fun onLayoutReady() {
        // A missing extra gives 0. A value outside 0..2 shows the audio-video header here, but
        // onClick maps it to picker type 6, and showAlarmDialog adds no outputs for "0001"/"0002"
        // devices.
        broadType = intent.getIntExtra("broad_type", 0)
        findViewById<TextView>(R.id.tvMode).text =
                when (broadType) {
                    0 -> getString(R.string.av_start_head)
                    1 -> getString(R.string.ve_start_head)
                    2 -> getString(R.string.ae_start_head)
                    else -> getString(R.string.av_start_head)
                }
    }

    override fun onDataReady() {
        findViewById<Button>(R.id.btnAddVideo).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        findViewById<Button>(R.id.btnAddAudio).setOnClickListener(this)
    }

    protected fun initView() {
        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.create_new_broadcast)
        findViewById<TextView>(R.id.tv_head).apply {
            visibility = View.VISIBLE
            text = getString(R.string.new_broad_up)
        }
        findViewById<ListView>(R.id.mListView).apply {
            adapter = upAdapter
        }.also {
            upAdapter.setDeleteListener(object : InputSourceAdapter.OnDeleteListener {
                override fun onDelete(position: Int) {
                    // The position comes from the adapter, which was built over this same
                    // videoBeans list, so the index refers to the same element being removed.
                    videoBeans.removeAt(position)
                    upAdapter.notifyDataSetChanged()
                }
            })
        }
        findViewById<GridView>(R.id.mVoiceListView).apply {
            adapter = outAdapter
        }
    }

    /**
     * Reads the "list" extra as DeviceBean.InfoBean entries and flattens each device's channels
     * into the pool. If the extra is null or empty, it returns before notifying the adapter, so
     * the list is left untouched.
     */
    private fun addSelectedFromIntent(data: Intent,
                                      pool: ArrayList<VideoBean>,
                                      adapter: InputSourceAdapter,
                                      mode: Int) {
        val broadUuidList: ArrayList<DeviceBean.InfoBean>? = data.getParcelableArrayListExtra("list")
        if (broadUuidList == null || broadUuidList.size == 0) {
            return
        }
        for (broadUuid in broadUuidList) {
            // Video and audio channels go into the same VideoBean pool. For a device with neither
            // list, the placeholder is built twice, and isNewVideo decides whether the second one
            // is added.
            addChannels(broadUuid.videoList, broadUuid, pool, mode)
            addChannels(broadUuid.audioList, broadUuid, pool, mode)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * If the device has no channels, only types "0001" and "0002" contribute, as one placeholder
     * with id 0, channel 0 and the device's name; any other type adds nothing. Otherwise each
     * channel is tagged with the device uuid and added when isNewVideo allows it. With mode 1 a
     * name such as "Cam" becomes "Dev:Cam"; the only call in this file passes mode 0.
     */
    private fun addChannels(videoList: List<VideoBean>?,
                            broadUuid: DeviceBean.InfoBean,
                            pool: ArrayList<VideoBean>,
                            mode: Int) {
        if (videoList == null || videoList.isEmpty()) {
            if ("0001" == SerialNumberUtils.getType(broadUuid.uuid) || "0002" == SerialNumberUtils.getType(broadUuid.uuid)) {
                val bean = VideoBean()
                bean.uuid = broadUuid.uuid
                bean.id = 0
                bean.name = broadUuid.name
                bean.channel = 0
                if (isNewVideo(pool, bean)) {
                    pool.add(bean)
                }
            }
            return
        }
        for (bean in videoList) {
            // This changes the bean object taken from the intent in place, so the uuid stored in
            // the pool is always the owning device's uuid.
            bean.uuid = broadUuid.uuid
            if (mode == 1) bean.name = broadUuid.name + ":" + bean.name
            if (isNewVideo(pool, bean)) {
                pool.add(bean)
            }
        }
    }

    /**
     * The switch is on resultCode, not on the shared request code 333. Result 5 matches the type
     * sent by btnAddVideo, and 1..3 match the types btnAddAudio sends for broadType 0..2. Other
     * codes, and a null data intent, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        when (resultCode) {
            5 -> {
                /**添加上行*/
                addSelectedFromIntent(data, videoBeans, upAdapter, 0)
            }
            1, 2, 3 -> {
                /**选择下行*/
                val broadUuidList: ArrayList<DeviceBean.InfoBean> = data.getParcelableArrayListExtra("list") ?: return
                if (broadUuidList.isEmpty()) return

                broadUuidList.forEach {
                    // A device is appended only when mergeDeviceInfo returns false for it against
                    // the current list.
                    if (!mergeDeviceInfo(deviceList, it)) deviceList.add(it)
                }
                outAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAddVideo -> {
                val intent = Intent(this, InviteMeetingActivity::class.java)
                intent.putExtra("activity", "CreateFastBrodActivity")
                intent.putExtra("type", 5)
                startActivityForResult(intent, 333)
            }
            R.id.btnAddAudio -> {
                val intent = Intent(this, InviteMeetingActivity::class.java)
                intent.putExtra("activity", "CreateFastBrodActivity")
                // The picker type is broadType plus one for 0..2; for example, video-only
                // broadType 1 asks for type 2 and gets result code 2 back.
                val type = when (broadType) {
                    0 -> 1
                    1 -> 2
                    2 -> 3
                    else -> 6
                }
                intent.putExtra("type", type)
                startActivityForResult(intent, 333)
            }
            R.id.fl_back -> finish()
            R.id.fl_click -> showSelectionDialog()
        }
    }

    /**
     * At least one downstream device is required, but an empty upstream pool is allowed. The
     * submitted name is passed straight to showAlarmDialog.
     */
    fun showSelectionDialog() {
        if (deviceList.isEmpty()) {
            DialogUtils.showAlertDialog(this, getString(R.string.prompt), getString(R.string.choose_device),
                    DialogInterface.OnClickListener { di, _ -> di.dismiss() })
            return
        }
        val editLinkDialog = DialogFactory.createDialog(6, this@CreateFastBrodActivity)
        val map = HashMap<Any?, Any?>()
        map.put("title", getString(R.string.enter_broad_name))
        editLinkDialog.setData(map).setListener(object : BaseDialog.TextListener {
            override fun onTextSubmit(text: String) {
                showAlarmDialog(text)
            }
        }).show()
    }


    /**
     * The upstream pool is encoded as "uuid_id_channel" strings, for example uuid "A", id 3,
     * channel 1 gives "A_3_1". Devices of type "0001"/"0002" get fixed entries with id 0, channel
     * 0 and kind 3 and/or 4 chosen by broadType, so broadType 0 adds two entries per device. Other
     * devices add one kind-1 entry per video channel when broadType is 0 or 1, and one kind-2
     * entry per audio channel when broadType is 0 or 2.
     */
    private fun showAlarmDialog(broadName: String) {
        loadingDialog.show()
        val pool = ArrayList<String>()
        if (videoBeans.isNotEmpty()) {
            videoBeans.forEach {
                pool.add(it.uuid + "_" + it.id + "_" + it.channel)
            }
        }
        val outputList = ArrayList<UpOutPut>()
        deviceList.forEach {
            when (SerialNumberUtils.getType(it.uuid)) {
                "0002", "0001" -> {
                    when (broadType) {
                        0 -> {
                            outputList.add(UpOutPut(it.uuid, 0, 0, 3))
                            outputList.add(UpOutPut(it.uuid, 0, 0, 4))
                        }
                        1 -> outputList.add(UpOutPut(it.uuid, 0, 0, 3))
                        2 -> outputList.add(UpOutPut(it.uuid, 0, 0, 4))
                    }
                }
                else -> {
                    if (broadType == 0 || broadType == 1) {
                        if (it.videoList != null && it.videoList.isNotEmpty()) {
                            it.videoList.forEach { video ->
                                outputList.add(UpOutPut(it.uuid, video.id, video.channel, 1))
                            }
                        }
                    }
                    if (broadType == 0 || broadType == 2) {
                        if (it.audioList != null && it.audioList.isNotEmpty()) {
                            it.audioList.forEach { audio ->
                                outputList.add(UpOutPut(it.uuid, audio.id, audio.channel, 2))
                            }
                        }
                    }
                }
            }
        }
        // An empty list is sent as null rather than as the JSON text "[]".
        val result = if (pool.isNotEmpty()) Gson().toJson(pool) else null
        val out = if (outputList.isNotEmpty()) Gson().toJson(outputList) else null

        // broadType is sent shifted by one, so 0..2 go out as "1".."3". When getTokenSucceed
        // fires, the whole request is rebuilt and sent again by calling this method recursively.
        HttpUtil.addCustomBroad(this, broadName, (broadType + 1).toString(), result, out, object : JsonCall<HttpComResult<Void>>() {
            override fun getTokenSucceed(token: String?) {
                showAlarmDialog(broadName)
            }

            override fun onError(response: Response<HttpComResult<Void>>?) {
                super.onError(response)
                loadingDialog.dismiss()
            }

            override fun onSuccessComplete(info: HttpComResult<Void>?) {
                loadingDialog.dismiss()
                // A reply with a false status or a null body only dismisses the loading dialog and
                // shows no message.
                if (info != null && info.isStatus) {
                    DialogUtils.showAlertDialog(this@CreateFastBrodActivity, getString(R.string.prompt), getString(R.string.success), DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        finish()
                    })
                }
            }
        })
    }
}
