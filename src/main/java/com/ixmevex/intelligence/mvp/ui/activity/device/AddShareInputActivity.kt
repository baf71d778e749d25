/*
 * Lets the user build a new share or edit an existing one by picking devices and signal sources,
 * then sends both lists to SharePresenter. onCreate calls initView to create the two adapters
 * before onDataReady reads the optional "config" extra, whose presence switches to edit mode and
 * prefills both lists. The device and source pickers are started for a result, and
 * onActivityResult replaces the selection lists. The grid and list adapters render straight from
 * those same lists, so every change is followed by notifyDataSetChanged. allDevices keeps the
 * picker's full list with check flags so that removals in the grid can be mirrored back to the
 * next picker launch.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson

import butterknife.ButterKnife

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.BaseListAdapter
import com.ixmevex.intelligence.adapter.InputSourceAdapter
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SelectDevice
import com.ixmevex.intelligence.entity.SelectResource
import com.ixmevex.intelligence.entity.ShareConfig
import com.ixmevex.intelligence.entity.ShareSource
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.presenter.SharePresenter
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.view.ControlView
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.NoScrollGridView
import com.ixmevex.intelligence.widget.NoSlidingListView

import org.greenrobot.eventbus.EventBus

/**
 * Describe:新增分享和编辑分享
 *
 */
class AddShareInputActivity : MvpActivity<SharePresenter>(), ControlView, View.OnClickListener {

    /**
     * Request codes that onActivityResult compares to tell the device picker's result (3) from the
     * source picker's result (4).
     */
    companion object {
        private var deviceRequestCode: Int = 3
        private var sourceRequestCode: Int = 4
    }

    /**
     * Set only in onDataReady when a config extra arrives; on submit it chooses updateShare over
     * addShare.
     */
    private var editMode: Boolean = false//false:增加，true：编辑
    private var shareConfig: ShareConfig.InfoBean? = null//编辑时传入的分享数据
    private lateinit var gridViewAdapter: GridViewAdapter//设备
    private lateinit var inputAdapter: InputSourceAdapter
    /**
     * Full list returned by the device picker, including unchecked entries; it stays empty until
     * the first picker result, and that decides which extra btn_add sends.
     */
    private val allDevices = ArrayList<SelectDevice.InfoBean>()//所有设备
    /**
     * Only cleared, by the btn_reset handler in this class.
     */
    private val shareSources = ArrayList<ShareSource>()
    private val selectedResources = ArrayList<SelectResource.InfoBean>()//选择信号源
    /**
     * Devices shown in the grid; the grid adapter indexes this list directly.
     */
    private val selectedDevices = ArrayList<SelectDevice.InfoBean>()


    /**
     * Builds the same two JSON payloads as addShare and passes them to the presenter together with
     * shareConfig, the share being edited.
     */
    private fun updateShare() {
        val gson = Gson()
        //1.获取分享设备的uuid数据
        val deviceInfo = ArrayList<String>()

        // Each device becomes "uuid_name", e.g. uuid a1 and name Hall give a1_Hall, and Gson turns
        // the list into a JSON string array such as ["a1_Hall"].
        for (info in selectedDevices) {
            deviceInfo.add(info.uuid + "_" + info.name)
        }

        val devices = gson.toJson(deviceInfo)
        //2.获取分享信号源的id的数据
        val resourceInfo = ArrayList<String>()

        // Sources are sent by id only, as a JSON string array.
        for (info in selectedResources) {
            resourceInfo.add(info.id)
        }

        val resource = gson.toJson(resourceInfo)

        // 3.更新分享
        presenter.editShare(shareConfig, devices, resource)
    }

    /**
     * Encodes devices and sources the same way as updateShare and asks the presenter to create a
     * new share under a fixed name.
     */
    private fun addShare() {
        val gson = Gson()
        //1.获取分享设备的uuid数据
        val deviceInfo = ArrayList<String>()

        for (info in selectedDevices) {
            deviceInfo.add(info.uuid + "_" + info.name)
        }

        val devices = gson.toJson(deviceInfo)
        //2.获取分享信号源的id的数据
        val resourceInfo = ArrayList<String>()

        for (info in selectedResources) {
            resourceInfo.add(info.id)
        }

        val resource = gson.toJson(resourceInfo)

        // 3.创建分享
        val name = "名称"
        presenter.addShare(name, devices, resource)
    }

    /**
     * Clears the check flag of the first device in allDevices with this uuid, so the next launch
     * of the device picker, which receives allDevices, shows it unselected; while allDevices is
     * empty the loop does nothing.
     */
    private fun showAlarmDialog(uuid: String) {
        for (source in allDevices) {
            if (uuid == source.uuid) {
                source.setCheck(false)
                break
            }
        }
    }

    /**
     * Renders the selected devices as grid cells, each with a type icon, a name and a delete
     * button.
     */
    inner class GridViewAdapter(dataSource: List<SelectDevice.InfoBean>) : BaseListAdapter<SelectDevice.InfoBean>(dataSource) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view = View.inflate(this@AddShareInputActivity, R.layout.item_share_select, null)
                holder = ViewHolder()
                holder.delete = view.findViewById(R.id.iv_delete) as ImageView
                holder.nameIcon = view.findViewById(R.id.itv_name_icon) as ImageView
                holder.text = view.findViewById(R.id.tv_control) as TextView
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            // Reads selectedDevices by position; that is the same list given to this adapter in
            // initView.
            val info = selectedDevices[position]

            val text = info.name

            if (!TextUtils.isEmpty(text)) {
                holder.text!!.text = text
            }

            val typeCode = info.type_code

            val gson = Gson()

            // The device type table is cached as JSON under "typeList"; without it every cell gets
            // the placeholder icon.
            val typeJson = SpUtils.getString(applicationContext, "typeList", "")

            if (TextUtils.isEmpty(typeJson)) {
                holder.nameIcon?.setImageResource(R.mipmap.ic_type_not)
            } else {
                val typeBean = gson.fromJson(typeJson, TypeBean::class.java)
                // Cancels any pending Glide load and resets the placeholder, so a recycled cell
                // does not keep the previous device's icon.
                Glide.clear(holder.nameIcon!!)
                holder.nameIcon!!.setImageResource(R.mipmap.ic_type_not)

                // Each type whose code equals the device's type_code sets the icon: its
                // online_icon URL through Glide, or the placeholder when that URL is empty.
                for (bean in typeBean.getInfo()) {

                    if (bean.code == typeCode) {

                        val pic = bean.online_icon

                        if (!TextUtils.isEmpty(pic)) {
                            val request = Glide.with(applicationContext).load(pic)
                            request.into(holder.nameIcon!!)
                        } else {
                            holder.nameIcon!!.setImageResource(R.mipmap.ic_type_not)
                        }

                    }
                }
            }

            // Removes this device by equality and refreshes the grid, then unchecks it in
            // allDevices so the picker's state agrees with the grid.
            holder.delete!!.setOnClickListener {
                selectedDevices.remove(info)
                gridViewAdapter.notifyDataSetChanged()
                //取消该设备的选中状态
                showAlarmDialog(info.uuid)
            }
            return view
        }

        inner class ViewHolder {
            var nameIcon: ImageView? = null
            var text: TextView? = null
            var delete: ImageView? = null
        }
    }

    /**
     * Dismisses the loading dialog that onClick shows before a submit.
     */
    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Wires the clicks: btn_add opens the device picker and btn_reset clears the devices;
     * btn_add_input and btn_reset_input do the same for sources; tv_head submits.
     */
    override fun onDataReady() {

        val tvBack = findViewById<View>(R.id.fl_back) as FrameLayout
        tvBack.setOnClickListener(this)
        val tvReset = findViewById<View>(R.id.btn_add) as AppCompatButton
        tvReset.setOnClickListener(this)
        val tvSave = findViewById<View>(R.id.btn_reset) as AppCompatButton
        tvSave.setOnClickListener(this)
        val tvAdd = findViewById<View>(R.id.btn_add_input) as AppCompatButton
        tvAdd.setOnClickListener(this)
        val tvReset1 = findViewById<View>(R.id.btn_reset_input) as AppCompatButton
        tvReset1.setOnClickListener(this)
        val tvHead = findViewById<View>(R.id.tv_head) as TextView
        tvHead.setOnClickListener(this)


        // A config extra means an existing share is being edited; without it the screen starts
        // empty in add mode.
        shareConfig = intent.getParcelableExtra("config")


        if (shareConfig != null) {
            editMode = true
            fillFromConfig(shareConfig!!)
        }
    }

    /**
     * Must run before onDataReady, because fillFromConfig notifies both adapters created here.
     */
    protected fun initView() {
        val tvTitle = findViewById<View>(R.id.tv_title) as AlwaysMarqueeTextView
        tvTitle.setText(R.string.share_content)
        val tvHead = findViewById<View>(R.id.tv_head) as TextView
        tvHead.visibility = View.VISIBLE

        gridViewAdapter = GridViewAdapter(selectedDevices)
        val gridView = findViewById<View>(R.id.gridView) as NoScrollGridView
        gridView.adapter = gridViewAdapter

        inputAdapter = InputSourceAdapter(selectedResources)
        val listView = findViewById<View>(R.id.listView) as NoSlidingListView
        listView.adapter = inputAdapter
        // Header text for add mode; fillFromConfig replaces it in edit mode.
        findViewById<TextView>(R.id.tv_head).setText(R.string.exit_share)

        inputAdapter.setDeleteListener(object : InputSourceAdapter.OnDeleteListener {
            override fun onDelete(position: Int) {
                // Sources are removed by adapter position.
                selectedResources.removeAt(position)
                inputAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Once the dialog is confirmed, posts an "add_share" MessageEvent and closes the screen.
     */
    override fun onStop2() {
        DialogUtils.showAlertDialog(this, getString(R.string.kind_tips), getString(R.string.save_share), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                EventBus.getDefault().post(MessageEvent("add_share"))
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result Intent changes nothing; resultCode is not checked, so any returned data is
        // applied.
        if (data != null) {

            if (requestCode == deviceRequestCode) {
                // Keeps the picker's full list and rebuilds the selection from its checked
                // entries, e.g. 5 returned devices with 2 checked leave 5 in allDevices and 2 in
                // the grid.
                val list = data.getParcelableArrayListExtra<SelectDevice.InfoBean>("list")
                allDevices.clear()
                allDevices.addAll(list)

                selectedDevices.clear()

                for (b in list) {
                    if (b.isCheck) {
                        selectedDevices.add(b)
                    }
                }

                this.gridViewAdapter.notifyDataSetChanged()
            } else if (requestCode == sourceRequestCode) {
                // The source picker's selection replaces the current one wholesale.
                val list = data.getParcelableArrayListExtra<SelectResource.InfoBean>("select_input")
                selectedResources.clear()
                selectedResources.addAll(list)
                /**
                 * 处理返回的信号源列表
                 */
                this.inputAdapter.notifyDataSetChanged()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        // 过滤连击事件
        if (ClickUtils.isFastClickKey(v.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> finish()
            R.id.btn_add -> {
                val sIntent = Intent(this@AddShareInputActivity, SelectShareDeviceActivity::class.java)
                // The "device" extra is only sent once a picker result has filled allDevices, so
                // the picker can restore the previous check states. Before that, the uuids shown
                // here go, so an edited share's devices start checked.
                if (allDevices.size != 0) sIntent.putParcelableArrayListExtra("device", allDevices)
                else sIntent.putStringArrayListExtra("checked", ArrayList(selectedDevices.map { it.uuid }))
                // The result comes back to onActivityResult under deviceRequestCode.
                startActivityForResult(sIntent, deviceRequestCode)
            }
            R.id.btn_reset -> {
                // Clearing allDevices as well makes the next picker launch send an empty "checked"
                // list, so no device starts checked.
                allDevices.clear()
                selectedDevices.clear()
                shareSources.clear()
                gridViewAdapter.notifyDataSetChanged()
            }
            // Submit checks in order for at least one device, then at least one source, then the
            // network; only after all three pass is the loading dialog shown and the share created
            // or updated.
            R.id.tv_head -> if (selectedDevices.size == 0) CommonUtils.showToast(getString(R.string.select_dev_notice)) else if (selectedResources.size == 0) CommonUtils.showToast(getString(R.string.back_main_source)) else {
                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                    if (editMode) {       // 修改已存在的分享
                        loadingDialog.show()
                        updateShare()
                    } else {        // 新增分享
                        loadingDialog.show()
                        addShare()
                    }
                } else {
                    CommonUtils.showToast(getString(R.string.error_net))
                }
            }

            R.id.btn_add_input -> {
                val visibleIntent = Intent(this@AddShareInputActivity, SelectShareSourceActivity::class.java)
                // The current selection is passed as "source" to the source picker, and its result
                // comes back under sourceRequestCode.
                visibleIntent.putParcelableArrayListExtra("source", selectedResources)
                startActivityForResult(visibleIntent, sourceRequestCode)
            }
            R.id.btn_reset_input -> {
                selectedResources.clear()
                inputAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_select)
        ButterKnife.bind(this)
        initView()
        // initView comes before onDataReady so that the adapters exist before an edit config fills
        // them.
        onDataReady()
    }

    override fun onRetry() {
        // Uses the same confirm-then-finish flow as onStop2 but with a retry message, and it also
        // posts "add_share".
        DialogUtils.showAlertDialog(this, getString(R.string.kind_tips), getString(R.string.retry_upload), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                EventBus.getDefault().post(MessageEvent("add_share"))
                finish()
            }
        })
    }

    /**
     * Shows the presenter's message as a toast.
     */
    override fun onSelect(msg: String) {
        CommonUtils.showToast(msg)
    }

    override fun createPresenter(): SharePresenter {
        return SharePresenter(this)
    }

    /**
     * Turns the config's devices and resources into checked selection entries. Each device id goes
     * into uuid and its type into type_code, which the grid's icon lookup matches against.
     * allDevices stays empty here, so btn_add sends these uuids as "checked".
     */
    private fun fillFromConfig(config: ShareConfig.InfoBean) {

        for (dv in config.getDevice()) {
            val info = SelectDevice.InfoBean()
            info.setCheck(true)
            info.setName(dv.name)
            info.setUuid(dv.id)
            info.setType_code(dv.type)

            selectedDevices.add(info)
        }

        gridViewAdapter.notifyDataSetChanged()

        findViewById<TextView>(R.id.tv_head).setText(R.string.existing_share)

        for (rs in config.getResource()) {
            val info = SelectResource.InfoBean()
            info.setCheck(true)
            info.setId(rs.id)
            info.setName(rs.name)

            selectedResources.add(info)
        }
        inputAdapter.notifyDataSetChanged()
    }
}
