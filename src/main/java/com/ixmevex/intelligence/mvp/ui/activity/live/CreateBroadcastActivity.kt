/*
 * Lets the user set up a broadcast by choosing a source device, a broadcast type, a save switch
 * and a list of invitees, then submits them to BroadcastPresenter. By default the source is the
 * logged-in user's own device. It can be replaced by a device picked in AppointBroadcastActivity,
 * or the whole form can be refilled from a saved mode chosen in BroadcastModeActivity, which the
 * presenter returns through showBroadInvites. The fields personBean, broadType and inviteList hold
 * the form state that every path edits and submitCreate reads. Presenter replies to a submit open
 * PushActivity or WatchActivity with that state and close this screen.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import com.ixmevex.intelligence.adapter.InputSourceAdapter
import com.ixmevex.intelligence.presenter.BroadcastPresenter
import com.ixmevex.intelligence.view.BroadcastInviteView
import com.ixmevex.intelligence.entity.BroadInvite
import com.ixmevex.intelligence.entity.BroadcastInviteMsg
import com.ixmevex.intelligence.entity.BroadcastMode
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DeviceCodeUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import entity.DeviceBean
import entity.DeviceInputBean.InfoBean.VideoBean
import entity.RequestBean
import kotlinx.android.synthetic.main.activity_create_broadcast.*

class CreateBroadcastActivity : MvpActivity<BroadcastPresenter>(), BroadcastInviteView, View.OnClickListener {
    override fun createPresenter(): BroadcastPresenter = BroadcastPresenter(this,this)

    // Each request code tags one child activity so onActivityResult can tell whose result has
    // arrived.
    private val appointRequestCode = 10099
    private val inviteRequestCode = 10098
    private val modeRequestCode = 10020

    // Ranges from 1 to 3 and comes from the spinner position plus one; 1 needs video and audio, 2
    // video only, 3 audio only.
    private var broadType = 1

    // InputSourceAdapter holds this same list instance, so every add, remove or clear must be
    // followed by notifyDataSetChanged.
    private var inviteList = ArrayList<DeviceBean.InfoBean>()
    // Read only in showBroadInvites; the cast throws if the stored object is not a LoginBean.
    private val mUser: LoginBean by lazy { LoginStorage.loadLoginInfo(applicationContext,"UserInfo") as LoginBean }

    // Set first in onDataReady, then replaced by onActivityResult or showBroadInvites.
    private lateinit var personBean: DeviceBean.InfoBean
    private lateinit var mDialog: ProgressDialog
    private lateinit var mAdapter: InputSourceAdapter

    // Checks that the chosen device has the inputs the selected type needs. If one is missing, it
    // shakes the spinner, shows a toast and returns without a request. For example, type 2 with an
    // empty videoList shows need_input_video and sends nothing.
    private fun submitCreate(){
        val p = DeviceCodeUtils.normalizeCode(personBean.uuid)
        // the required inputs are only checked for codes other than 0001 and 0002
        if(p != "0001" && p != "0002"){
            when(broadType){
                1 -> {
                    if(personBean.videoList.isNullOrEmpty()){
                       YoYo.with(Techniques.Shake).playOn(mSpinnerType)
                       CommonUtils.showToast(getString(R.string.need_input_video))
                       return
                    }
                    if(personBean.audioList.isNullOrEmpty()){
                        YoYo.with(Techniques.Shake).playOn(mSpinnerType)
                        CommonUtils.showToast(getString(R.string.need_input_audio))
                        return
                    }}
                 2 -> {
                    if(personBean.videoList.isNullOrEmpty()){
                        YoYo.with(Techniques.Shake).playOn(mSpinnerType)
                        CommonUtils.showToast(getString(R.string.need_input_video))
                        return
                    }}
                        3 -> {
                            if(personBean.audioList.isNullOrEmpty()){
                                YoYo.with(Techniques.Shake).playOn(mSpinnerType)
                                CommonUtils.showToast(getString(R.string.need_input_audio))
                                return
                            }}
            }
        }
        // The switch state is sent as the third argument together with the device and type.
        presenter.broadcastDevice(personBean, broadType, mSwitchButton.isOn())
    }

    override fun onDataReady() {
        this.fl_click.setOnClickListener(this)
        this.fl_back.setOnClickListener(this)
        this.mBtnPerson.setOnClickListener(this)
        this.mBtnCreate.setOnClickListener(this)
        this.mBtnInvite.setOnClickListener(this)
        this.mSwitchButton.setOnClickListener(this)
        this.mSpinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Example: picking the third entry (position 2) gives broadType 3.
                broadType = position + 1
            }

        }
        // If info is null, uuid stays null and Kotlin's nullable string concatenation puts the
        // text "null" before the fixed suffix.
        val user = LoginStorage.loadLoginInfo(applicationContext,"UserInfo") as LoginBean
        personBean = DeviceBean.InfoBean().apply {
            uuid = user.info?.uuid
            name = user.info?.username + "的移动设备"
        }
        mBtnPerson.text = personBean.name
    }

    // The presenter calls hideLoading when a request starts and showLoading when it has finished.
    override fun showLoading() {
        mDialog.dismiss()
    }

    override fun hideLoading() {
        mDialog.show()
    }

    // Hands the invitees, type and returned code to PushActivity and closes this screen, so the
    // back button does not return to the form.
    override fun setBroadcastStatus(code: Int) {
        startActivity(Intent(this, PushActivity::class.java).apply {
            putParcelableArrayListExtra("invite_list",inviteList)
            putExtra("type",broadType)
            putExtra("code",code)
        })
        finish()
    }

    override fun showBroadcastSetting(mGroupName: String , initLiveName: String, initAudioName: String,data :String,code : Int) {
       startActivity(Intent(this, WatchActivity::class.java).apply {
           putExtra("msg",BroadcastInviteMsg().apply {
               // The peer id is the device uuid with a "_DEV_" prefix; the same string is used in
               // the RequestBean below.
               peer = "_DEV_" + personBean.uuid
               dataName =  data
               liveName = initLiveName
               audioName = initAudioName
               groupName = mGroupName
               deviceName = personBean.name
               type = broadType
           })
           putExtra("code",code)
           putExtra("requestBean",RequestBean().apply {
               // Maps broadcast type to request type: 2 gives 8, 3 gives 9, and 1 or any other
               // value gives 7.
               type = when(broadType){
                   2 -> 8
                   3 -> 9
                   else -> 7
               }
               peer = "_DEV_" + personBean.uuid
           })
           putExtra("activity","appoint1")
           putParcelableArrayListExtra("invite_list",inviteList)
       })
        finish()
    }

    // Must run before onDataReady and before any result arrives, because mDialog and mAdapter are
    // lateinit and are used by later callbacks.
    protected fun initView() {
        this.tv_title.text = getString(R.string.broadcast_title)
        this.tv_head.run {
            text = getString(R.string.edit)
            visibility = View.VISIBLE
        }
        mDialog = DialogUtils.createProgressDialog(getString(R.string.submiting), this)
        // Deleting removes the row by adapter position straight from the shared inviteList.
        mAdapter = InputSourceAdapter(inviteList).apply {
            setDeleteListener(object : InputSourceAdapter.OnDeleteListener{
                override fun onDelete(position: Int) {
                    inviteList.removeAt(position)
                    mAdapter.notifyDataSetChanged()}
            })
        }
        this.mListView.adapter = mAdapter
        // The order of these entries must match broadType 1, 2 and 3, because onItemSelected and
        // showBroadInvites convert between the two by an offset of one.
        val itemList = ArrayList<String>().apply {
            add(getString(R.string.broadcast_type1))
            add(getString(R.string.broadcast_type2))
            add(getString(R.string.broadcast_type3))
        }
        val typeAdapter = FilterableArrayAdapter<String>(this,android.R.layout.simple_spinner_item,itemList)
        typeAdapter.setDropDownViewResource(R.layout.item_setting)
        this.mSpinnerType.adapter = typeAdapter
    }

    // resultCode is not checked, so a result is used whenever data is present. A cancelled child
    // that returns no Intent changes nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            appointRequestCode -> data?.run {
                personBean = getParcelableExtra<DeviceBean.InfoBean>("bean")
                mBtnPerson.text = personBean.name
            }
            inviteRequestCode -> data?.run {
                // Returned devices are appended; nothing here drops entries already in the list.
                inviteList.addAll(getParcelableArrayListExtra("list"))
                mAdapter.notifyDataSetChanged()
            }
            modeRequestCode -> data?.run {
                val broadcastMode = getParcelableExtra<BroadcastMode>("mode")
                // The progress dialog text is switched to load_info before the presenter loads the
                // saved mode's invitees.
                mDialog.setMessage(getString(R.string.load_info))
                presenter.loadBroadcastInvites(broadcastMode)
            }
        }
    }

    override fun onClick(v: View?) {
        // The fast-click guard is keyed by view id, so quick repeated taps on the same control are
        // ignored; a null view throws.
        if(ClickUtils.isFastClickKey(v!!.id)) return
        when (v.id) {
            R.id.mSwitchButton -> mSwitchButton.apply { if(isOn()) turnOff() else turnOn() }
            R.id.mBtnPerson -> startActivityForResult(Intent(this, AppointBroadcastActivity::class.java), appointRequestCode)
            R.id.mBtnInvite -> {
                // The current source device is added to the already-joined list passed to the
                // invite screen, alongside the existing invitees.
                val aJoin = ArrayList<DeviceBean.InfoBean>().apply {
                    addAll(inviteList)
                    add(personBean)
                }
                startActivityForResult(Intent(this, InviteMeetingActivity::class.java).apply {
                    putParcelableArrayListExtra("alreadyJoinList",aJoin)
                    putExtra("activity","push")
                }, inviteRequestCode)
            }
            R.id.fl_back -> finish()
            R.id.mBtnCreate -> submitCreate()
            R.id.fl_click -> startActivityForResult(Intent(this, BroadcastModeActivity::class.java), modeRequestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_broadcast)
        initView()
        onDataReady()
    }

    // Rebuilds the entire form from a saved mode: source device, spinner type, invitees and save
    // switch. Any earlier invitees are discarded first.
    override fun showBroadInvites(mode : BroadcastMode,list : MutableList<BroadInvite>) {
        personBean = DeviceBean.InfoBean().apply {
            name = mode.vname
            // a missing flag leaves its list empty
            this.videoList = ArrayList<VideoBean>()
            this.audioList = ArrayList<VideoBean>()
            // flags have the form uuid_id_channel
            if(!mode.v_flag.isNullOrEmpty()){
                // Example: the flag "abc_2_5" gives uuid "abc", id 2 and channel 5. A flag with
                // fewer than three parts or non-numeric parts throws here.
                val split = mode.v_flag?.split("_")!!
                this.uuid =  split[0]
                val videoInfo =  VideoBean().apply {
                    id = split[1].toInt()
                    channel = split[2].toInt()
                }
                this.videoList = ArrayList<VideoBean>().apply { add(videoInfo) }
            }
            // When both flags are present, the audio flag's uuid overwrites the one taken from the
            // video flag.
            if(!mode.a_flag.isNullOrEmpty()){
                val split = mode.a_flag?.split("_")!!
                this.uuid =  split[0]
                val audioInfo =  VideoBean().apply {
                    id = split[1].toInt()
                    channel = split[2].toInt()
                }
                this.audioList = ArrayList<VideoBean>().apply { add(audioInfo) }
            }
        }
        mBtnPerson.text = personBean.name
        // A broad_type outside 1 to 3 leaves the current spinner selection as it was.
        when(mode.broad_type){
            1 -> mSpinnerType.setSelection(0)
            2 -> mSpinnerType.setSelection(1)
            3 -> mSpinnerType.setSelection(2)
        }
        inviteList.clear()
        mAdapter.notifyDataSetChanged()
        // the current user is not shown as an invitee
        for (i in 0 until list.size){
            if (mUser.info!!.uuid == list[i].uuid){
                list.removeAt(i)
                break
            }
        }
        // Each entry describes a single input. Entries whose device is already in inviteList are
        // merged into it. The device name is the entry name up to the first full-width colon.
        list.forEach {
            val info = DeviceBean.InfoBean().apply {
                uuid = it.uuid
                name = it.name.split("：")[0]
            }
            if(inviteList.contains(info)){
                // findDeviceInfo looks up the existing entry by uuid. Type 1 adds the input to its
                // video list, type 2 to its audio list, and a missing list is created first.
                val device = findDeviceInfo(inviteList,it.uuid)
                when(it.t){
                    1 -> {
                        val inp = VideoBean().apply {
                            name = it.name
                            id = it.n
                            channel = it.g
                        }
                        val videoList = device!!.videoList
                        if (videoList.isNullOrEmpty()) {
                            val list = ArrayList<VideoBean>().apply { add(inp) }
                            device.videoList = list
                        } else {
                            videoList.add(inp)
                        }
                    }
                    2 -> {
                        val inp = VideoBean().apply {
                            name = it.name
                            id = it.n
                            channel = it.g
                        }
                        val audioList = device!!.audioList
                        if (audioList.isNullOrEmpty()) {
                            val list = ArrayList<VideoBean>().apply { add(inp) }
                            device.audioList = list
                        } else {
                            audioList.add(inp)
                        }
                    }
                }
            }else{
                // A device not seen before gets a new entry carrying this one input.
                val inp = VideoBean().apply {
                    name = it.name
                    id = it.n
                    channel = it.g
                }
                when(it.t){
                    1 -> info.videoList = ArrayList<VideoBean>().apply { add(inp) }
                    2 -> info.audioList = ArrayList<VideoBean>().apply { add(inp) }
                    // For type 3, the audio and video fields point to the same one-element list,
                    // so adding to one also changes the other.
                    3 -> {
                        val inputs = ArrayList<VideoBean>().apply { add(inp) }
                        info.audioList = inputs
                        info.videoList = inputs
                    }
                }
                inviteList.add(info)
            }
        }
        mAdapter.notifyDataSetChanged()
        // is_save 0 turns the switch on and 1 turns it off; any other value leaves it unchanged.
        when(mode.is_save){
            0 -> mSwitchButton.turnOn()
            1 -> mSwitchButton.turnOff()
        }
    }
}
