/*
 * Runs the screen for one fast broadcast: it reads the broadcast from the launching intent, asks
 * the presenter for its devices, and fills two lists from the reply, video inputs paged one at a
 * time and output devices the user can check. One shared playback widget moves between input pages
 * as the pager reports changes, with selectedIndex tracking the playing input. Every check change
 * on outputs goes through syncOutBean, which picks presenter calls by whether another checked
 * output shares the device uuid. Audio is enabled only while its button is held, and back and
 * delete actions go through a confirm dialog.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FastBroadOutAdapter
import com.ixmevex.intelligence.adapter.InputFastBroadAdapter
import com.ixmevex.intelligence.presenter.BroadcastPresenter3
import com.ixmevex.intelligence.view.FastBroadView
import com.ixmevex.intelligence.entity.FastBroad
import com.ixmevex.intelligence.entity.FastBroadDevice
import com.ixmevex.intelligence.entity.FastBroadOutBean
import com.ixmevex.intelligence.entity.InputFastBroad
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogFactory
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LiveStateListener
import com.ixmevex.intelligence.utils.ViewPagerLayoutManager
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.BaseCommonWidget
import com.ixmevex.intelligence.widget.BaseDialog
import com.ixmevex.intelligence.widget.BottomDialog
import com.ixmevex.intelligence.widget.CommonWidget
import entity.Request
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import sdk.P2PSdk

class FastBroadActivity : MvpActivity<BroadcastPresenter3>(), FastBroadView,
    View.OnClickListener {

    /**
     * Index of the input page the widget is playing; it starts at 0 because the first page is
     * attached in onClosed.
     */
    private var selectedIndex = 0
    /**
     * Read from the intent extra "bean" in initData; stays null if the extra is absent, in which
     * case no devices are loaded.
     */
    private var fastBroad: FastBroad? = null
    private val inputs: ArrayList<InputFastBroad> = ArrayList()
    /**
     * Output rows; item clicks index this list by adapter position, and the sort dialog reorders
     * it in place.
     */
    private val outList = ArrayList<FastBroadOutBean>()

    private val adapter by lazy {
        InputFastBroadAdapter(2131493051, inputs)
    }
    /**
     * Built on first use with the application context and removal disabled, so the same instance
     * is reused as it is moved between input pages.
     */
    private val widget: CommonWidget by lazy {
        CommonWidget(CommonUtils.getAppContext()).apply {
            setAllowRemove(false)
            setClickListener(object : BaseCommonWidget.WidgetListener {
                override fun onStatusChanged(status: Int) {

                }

                // Switches to sensor landscape, hides the surface and posts the widget with a
                // portrait orientation; eventDispatcher shows the surface again only for a
                // landscape event.
                override fun onStreamReady(
                    config: BaseCommonWidget.StreamConfig,
                    audioSource: Request?,
                    videoSource: Request?
                ) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    widget.removeSurfaceView()
                    EventBus.getDefault().post(MessageEvent("requestedOrientation").apply {
                        this.commonWidget = widget
                        this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    })
                }

                override fun onLoadingChanged(enable: Boolean) {

                }

                override fun remove() {

                }
            })
        }
    }
    private val outAdapter by lazy { FastBroadOutAdapter(2131493052, outList) }

    /**
     * Returns the live list itself, so changes made by the caller show up in the output adapter.
     */
    override fun getFastBroadDevices(): ArrayList<FastBroadOutBean> {
        return outList
    }

    /**
     * Wires the click handlers; it runs after initData, so the output adapter is already set on
     * its RecyclerView.
     */
    override fun onDataReady() {
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<Button>(R.id.btnSelect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSort).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSelectAll).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReverseSelect).setOnClickListener(this)
        // Push-to-talk: audio is on from press until release, and the button background changes
        // with it.
        findViewById<ImageButton>(R.id.btnAudio).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ImageButton>(R.id.btnAudio)
                            .setBackgroundResource(2131230948)
                        presenter.setAudioEnabled(true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        findViewById<ImageButton>(R.id.btnAudio)
                            .setBackgroundResource(2131230947)
                        presenter.setAudioEnabled(false)
                    }
                }
                // Consuming every event is what keeps UP and CANCEL coming after DOWN; CANCEL also
                // turns audio off when the gesture is taken away.
                return true
            }
        })

        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        // A tap flips one row's check, redraws the list and then tells the presenter through
        // syncOutBean.
        outAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                qba: BaseQuickAdapter<Any?, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                val fastBroadOutBean = outList[position]
                fastBroadOutBean.isCheck = !fastBroadOutBean.isCheck
                outAdapter.notifyDataSetChanged()
                syncOutBean(fastBroadOutBean)
            }

        }
    }

    /**
     * Every back key event is consumed, so the activity never closes on back without the exit
     * dialog.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first DOWN opens the dialog; holding the key sends repeats with a higher
            // repeatCount, which are ignored.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                showExitDialog()
            }

            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Must run after setContentView because it looks up views; device loading starts here and its
     * result arrives in showFastBroadDevice.
     */
    protected fun initData() {
        fastBroad = intent.getParcelableExtra("bean")
        fastBroad?.let {
            presenter.loadBroadDevice(it)
            // Only types 1 and 2 post the preview start event with the SDK surface view; other
            // types start nothing here.
            when (it.type) {
                1, 2 -> {
                    EventBus.getDefault().post(MessageEvent("start_prvw").apply {
                        surfaceView = P2PSdk.getInstance().mSurfaceView
                    })
                }
            }
        }

        findViewById<RecyclerView>(R.id.lowRecyclerView).adapter = outAdapter
        findViewById<FrameLayout>(R.id.fl_click).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_head).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_head).text = getString(2131689671)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_back -> showExitDialog()
            //分屏切换
            R.id.btnSelect -> {
                // Names are listed in the current order of inputs, which the swap below changes.
                val deviceNames = Array(inputs.size) { inputs[it].fullname }
                DialogFactory.createDialog(14, this)
                    .setData(deviceNames)
                    .setData(getString(2131690160))
                    .setListener(object : BaseDialog.IndexListener {
                        override fun onIndexSelected(index: Int) {
                            // Picking the page already shown does nothing.
                            if (selectedIndex == index) return
                            // The flag must have at least three parts split on "_", the last two
                            // numeric, e.g. "a_1_2" gives ("a", 1, 2); otherwise split or toInt
                            // throws.
                            val arr = inputs[index].flag.split("_")
                            // After the swap, inputs[selectedIndex] holds the chosen input, so the
                            // name passed below matches the parts read from arr.
                            Collections.swap(inputs, selectedIndex, index)
                            widget.release()
                            widget.setDevice(
                                arr[0],
                                arr[1].toInt(),
                                arr[2].toInt(),
                                inputs[selectedIndex].fullname,
                                "ONVIF"
                            )
                            widget.startPlayback(false)
                        }
                    }).show()
            }
            R.id.llSort -> showSortDialog()
            R.id.tvReverseSelect -> reverseSelect()
            R.id.tvSelectAll -> selectAll()
            // Confirming shows the loading dialog and asks the presenter to delete by id, which is
            // null when no broadcast was passed in; cancel only dismisses.
            R.id.fl_click -> DialogUtils.showConfirmDialog(
                this@FastBroadActivity,
                getString(2131689764),
                getString(2131690245),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        loadingDialog.show()
                        presenter.deleteBroad(fastBroad?.id)
                    }
                },
                DismissDialogListener
            )
        }
    }

    /**
     * Order matters: the layout must exist before initData finds views, and handlers are attached
     * last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492913)
        initData()
        onLayoutReady()
        onDataReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        widget.release()
    }

    /**
     * This screen handles the event first, then the base class gets it.
     */
    override fun onMessageEvent(event: MessageEvent?) {
        event?.let { eventDispatcher(it) }
        super.onMessageEvent(event)
    }


    /**
     * Only "requestedOrientation" with SCREEN_ORIENTATION_LANDSCAPE has an effect: the widget's
     * surface view is shown again.
     */
    private fun eventDispatcher(event: MessageEvent) {
        when (event.message) {
            "requestedOrientation" -> {
                when (event.orientation) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                        widget.showSurfaceView()
                    }

                }
            }
        }
    }

    /**
     * Hides any loading dialog and shows the message as a toast.
     */
    override fun showFastBroadError(msg: String) {
        loadingDialog.dismiss()
        CommonUtils.showToast(msg)
    }

    override fun createPresenter(): BroadcastPresenter3 {
        return BroadcastPresenter3(this)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Keeps the presenter in step with one output's check state. For duplicates of the same device
     * uuid, the last other checked row decides the call: a first check calls addInvite(out), a
     * second calls addInvite(out, 1). Rows without a bean match each other, since both uuids are
     * null.
     */
    private fun syncOutBean(out: FastBroadOutBean) {
        //先判断是否是重复设备，是的话就将配置写在已勾选并保存了的上面
        val target =
            outList.lastOrNull { it !== out && it.isCheck && it.bean?.uuid == out.bean?.uuid }
        // target excludes out itself, so it only finds another checked row of the same device.
        if (out.isCheck)
            when (target) {
                null -> presenter.addInvite(out)
                else -> presenter.addInvite(out, 1)
            }
        else {
            // Unchecking a row with no bean sends nothing.
            when (out.bean) {
                null -> return
                else -> {
                    // Out is already unchecked here, so this finds only other checked rows; none
                    // left means sendCommand(out, 1), otherwise sendCommand(out).
                    when (outList.lastOrNull {
                        it.isCheck && it.bean?.uuid == out.bean?.uuid
                    }) {
                        null -> presenter.sendCommand(out, 1)
                        else -> presenter.sendCommand(out)
                    }
                }
            }
        }
    }

    /**
     * Hides loading and shows an alert whose button closes the activity.
     */
    override fun startFastBroad() {
        loadingDialog.dismiss()
        DialogUtils.showAlertDialog(
            this,
            getString(2131689764),
            getString(2131689672),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                finish()
            }
        )
    }

    /**
     * Fills both lists from the presenter's reply and starts the broadcast; a null reply changes
     * nothing.
     */
    override fun showFastBroadDevice(outDevice: FastBroadDevice?) {
        outDevice?.let {
            // With no inputs the selector and input area are hidden and the audio button gets a 16
            // dp top margin instead.
            if (it.input == null || it.input.isEmpty()) {
                findViewById<Button>(R.id.btnSelect).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flInput).visibility = View.GONE
                val params = findViewById<ImageButton>(R.id.btnAudio).layoutParams
                        as LinearLayout.LayoutParams
                params.topMargin = DensityUtils.dpToPx(16F)
                findViewById<ImageButton>(R.id.btnAudio).layoutParams = params
            } else {
                // Inputs are appended, not replaced, so a second call would add duplicates to the
                // pager.
                inputs.addAll(it.input)
                val layoutManager =
                    ViewPagerLayoutManager(CommonUtils.getAppContext(), RecyclerView.VERTICAL)
                findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
                adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
                layoutManager.setPageListener(object : LiveStateListener {
                    // Attaches the widget to page 0 and plays inputs[0], matching the initial
                    // selectedIndex of 0.
                    override fun onClosed() {
                        //需要添加widget
                        val contentContainer =
                            adapter.getViewByPosition(0, R.id.fl_content) as ViewGroup
                        contentContainer.addView(
                            widget,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                        val arr = this@FastBroadActivity.inputs[0].flag.split("_")
                        widget.setDevice(
                            arr[0],
                            arr[1].toInt(),
                            arr[2].toInt(),
                            this@FastBroadActivity.inputs[0].fullname,
                            "ONVIF"
                        )
                        widget.startPlayback(false)
                    }

                    override fun onReady() {
                    }

                    // Stops playback and detaches the widget from the page being left, so it can
                    // be added to the next page's container.
                    override fun onStatusChanged(isNext: Boolean, position: Int) {
                        //移除widget
                        val contentContainer =
                            adapter.getViewByPosition(position, R.id.fl_content) as ViewGroup
                        widget.release()
                        contentContainer.removeView(widget)
                    }

                    // Plays the newly shown page's input; returning early when the page is
                    // unchanged keeps the widget from being added twice.
                    override fun onStatusChanged(item: Int, flag: Boolean) {
                        if (item == selectedIndex) return
                        selectedIndex = item
                        val contentContainer =
                            adapter.getViewByPosition(item, R.id.fl_content) as ViewGroup
                        val arr = this@FastBroadActivity.inputs[item].flag.split("_")
                        widget.setDevice(
                            arr[0],
                            arr[1].toInt(),
                            arr[2].toInt(),
                            this@FastBroadActivity.inputs[item].fullname,
                            "ONVIF"
                        )
                        contentContainer.addView(
                            widget,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                        widget.startPlayback(false)
                    }
                })
            }
            // Each output starts unchecked; afterwards the broadcast starts with the broadcast
            // type, or 1 when it is missing, and the title is set.
            if (it.output != null) {
                it.output.forEach { outBean ->
                    outList.add(FastBroadOutBean(outBean.fullname, false, outBean, outBean.t))
                }
                outAdapter.notifyDataSetChanged()
            }
            //开始广播
            presenter.startBroadcast3(fastBroad?.type?:1)
            findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = fastBroad?.name

        }


    }

    /**
     * Confirm closes the activity; cancel just dismisses the dialog.
     */
    private fun showExitDialog() {
        DialogUtils.showConfirmDialog(
            this,
            getString(2131689764),
            getString(2131690244),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    finish()
                }
            },
            DismissListener //取消按钮的监听
        )
    }

    /**
     * Flips and syncs each row in list order, so earlier rows affect later ones: two unchecked
     * rows A and B of one device give addInvite(A), then addInvite(B, 1).
     */
    private fun reverseSelect() {
        outList.forEach {
            it.isCheck = !it.isCheck
            syncOutBean(it)
        }
        outAdapter.notifyDataSetChanged()
    }

    /**
     * Only unchecked rows are changed and synced, so already checked rows send nothing again.
     */
    private fun selectAll() {
        outList.forEach {
            when (it.isCheck) {
                true -> {
                }
                false -> {
                    it.isCheck = true
                    syncOutBean(it)
                }
            }
        }
        outAdapter.notifyDataSetChanged()

    }

    /**
     * Shows a bottom sheet of sort options at full screen width; picking one sorts outList,
     * relabels the sort text and closes the sheet.
     */
    private fun showSortDialog() {
        val sortDialog = BottomDialog(this, 2131755009)

        val sortArr = resources.getStringArray(2130903042)
        val sortList = ArrayList<String>()
        sortArr.forEach {
            sortList.add(it)
        }
        sortDialog.setItems(sortList)

        sortDialog.setItemClickCallback { parent, view, position, id ->
            when (position) {
                0 -> {
                    // Option positions map to name, unchecked first and checked first; lists of
                    // one or zero rows are left as they are.
                    if (outList.size > 1)
                        Collections.sort(outList, NameComparator())
                }
                1 -> {
                    if (outList.size > 1)
                        Collections.sort(outList, UncheckedFirstComparator())
                }
                2 -> {
                    if (outList.size > 1)
                        Collections.sort(outList, CheckedFirstComparator())
                }
            }
            findViewById<TextView>(R.id.tvSort).text = sortList[position]
            outAdapter.notifyDataSetChanged()
            sortDialog.dismiss()
        }

        // Gravity is set before show, while the width can only be taken from the display and
        // applied after show.
        sortDialog.window!!.setGravity(Gravity.BOTTOM)
        sortDialog.show()
        // The display width becomes the dialog width, so the sheet spans the screen.
        val m = windowManager
        val d = m.defaultDisplay  //为获取屏幕宽、高
        val p = sortDialog.window!!.attributes//获取对话框当前的参数值
        p.width = d.width//宽度设置为屏幕
        sortDialog.window!!.attributes = p     //设置生效
    }
}
