/*
 * Shows a dialog for choosing an item to place as a map marker at a coordinate, working in one of
 * four modes. A call to setData with an Int starts it: that sets the mode, chooses which rows
 * show, starts loading the first list and attaches the button and spinner listeners. A call to
 * setData with a LatLng, or the location button, supplies the coordinate. Spinner choices cascade:
 * a type choice loads devices into the second spinner, or a device choice loads its resources and
 * a resource choice then loads channels into the third spinner, each through a JsonCall kept in
 * pendingRequests. OK hands the current selections and location to the MapDeviceListener, and
 * dismiss cancels and finishes the tracked requests.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.AddMarkerSpinnerAdapter
import com.ixmevex.intelligence.entity.EquipmentListBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.SourceBean
import com.ixmevex.intelligence.entity.TypeBean
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.screen.ScreenCallback
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.SpUtils
import com.lzy.okgo.OkGo
import entity.DeviceBean
import java.text.DecimalFormat

/**
 * Holds the mode, chosen coordinate, listener, logged-in user and in-flight requests, which the
 * click, spinner and network callbacks below all read.
 */
class AddMarkerDialog(mContext: Context, themeResId: Int) : BaseDialog(mContext, themeResId) {
    /**
     * mUser must be set here before any loadDevices call, since loadDevices reads mUser.info.
     */
    override fun initView() {
        setContentView(View.inflate(context, R.layout.dialog_add_marker, null))
        this.mUser = LoginStorage.loadLoginInfo(
            context,
            "UserInfo"
        ) as LoginBean
    }

    /**
     * Dispatches on the runtime type of content: an Int selects the mode and starts loading, a
     * LatLng sets the coordinate, and anything else is ignored; the dialog is returned either way
     * so calls can be chained.
     */
    override fun setData(content: Any): BaseDialog {
        if (content is Int) {
            this.mode = content
            // applyMode runs before the listeners are attached; a second Int would reload the
            // first list and attach new listeners in place of the earlier ones.
            applyMode()
            setupClickListeners()
        } else if (content is LatLng) {
            val lng: LatLng = content
            location = lng
            val latitude: Double = lng.latitude
            val longitude: Double = lng.longitude
            // "#.000" keeps exactly three decimals and rounds, e.g. 31.23456 shows as 31.235 and
            // 121.4 as 121.400; a value below 1 loses its leading zero, so 0.5 becomes .500.
            val decimalFormat = DecimalFormat("#.000")
            val tvLocation: TextView = findViewById(R.id.tv_location) as TextView
            tvLocation.setText(
                String.format(
                    context.getString(R.string.add_mark_lat),
                    decimalFormat.format(latitude),
                    decimalFormat.format(longitude)
                )
            )
        }
        return this
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     * @return 对话框
     */
    override fun setListener(listener: ScreenCallback?): BaseDialog {
        // Only a MapDeviceListener is accepted: any other ScreenCallback makes the cast throw
        // ClassCastException, while null is stored as is and makes OK skip the callback.
        this.listener = listener as BaseDialog.MapDeviceListener?
        return this
    }

    /**
     * 关闭对话框时结束挂起的请求
     */
    override fun dismiss() {
        // The dialog is dismissed first, then its requests are cancelled and every tracked one
        // gets onFinish.
        super.dismiss()
        // After OkGo cancels the requests tagged with this dialog, every JsonCall recorded by
        // loadDevices and loadChildResources gets onFinish and is dropped, whether it had
        // completed or not, since entries are removed nowhere else.
        OkGo.getInstance().cancelTag(this)
        val it: MutableIterator<JsonCall<*>> = pendingRequests.iterator()
        while (it.hasNext()) {
            val request: JsonCall<*> = it.next()
            request.onFinish()
            // Removal goes through the iterator; removing through the list while iterating would
            // throw ConcurrentModificationException.
            it.remove()
        }
    }

    /**
     * Wires the three buttons and the first two spinners; the spinners form the cascade that fills
     * mSp2 and mSp3 from the item chosen one level up.
     */
    private fun setupClickListeners() {
        // 基本按钮点击事件
        val btnCancel: AppCompatButton = findViewById(R.id.mBtnCancel) as AppCompatButton
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        val btnOk: AppCompatButton = findViewById(R.id.mBtnOk) as AppCompatButton
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Category and resource modes report one device from mSp2; device and channel
                // modes report up to three selections, each possibly null.
                when (mode) {
                    MODE_CATEGORY, MODE_RESOURCE -> {
                        val spinner2: Spinner = findViewById(R.id.mSp2) as Spinner
                        val adapter2: SpinnerAdapter? = spinner2.getAdapter()
                        // A null adapter means the device list has not arrived, so the user gets a
                        // toast instead of a callback; a null selected item produces neither.
                        if (adapter2 != null) {
                            val s: Any? =
                                adapter2.getItem(spinner2.getSelectedItemPosition())
                            if (s != null) {
                                // The cast holds because loadDevices fills mSp2 with
                                // DeviceBean.InfoBean items in these modes.
                                listener?.onDevicePlaced(
                                    s as DeviceBean.InfoBean,
                                    location,
                                    this@AddMarkerDialog
                                )
                            }
                        } else {
                            CommonUtils.showToast("请选择设备")
                        }
                    }
                    // Each spinner is read on its own, so one that never received an adapter
                    // contributes null, and the listener still gets called with the rest.
                    MODE_CHANNEL, MODE_DEVICE -> {
                        val spinner: Spinner
                        var s1: DeviceBean.InfoBean? = null
                        spinner = findViewById(R.id.mSp1) as Spinner
                        val adapter1: SpinnerAdapter? = spinner.getAdapter()
                        if (adapter1 != null) {
                            s1 = adapter1.getItem(spinner.getSelectedItemPosition()) as DeviceBean.InfoBean?
                        }
                        val spinner2: Spinner
                        var s21: SourceBean? = null
                        spinner2 = findViewById(R.id.mSp2) as Spinner
                        val adapter2: SpinnerAdapter? = spinner2.getAdapter()
                        if (adapter2 != null) {
                            // mSp2 and mSp3 hold SourceBean items here because loadChildResources
                            // fills them in device and channel modes.
                            s21 = adapter2.getItem(spinner2.getSelectedItemPosition()) as SourceBean?
                        }
                        val spinner3: Spinner
                        var s3: SourceBean? = null
                        spinner3 = findViewById(R.id.mSp3) as Spinner
                        val adapter3: SpinnerAdapter? = spinner3.getAdapter()
                        if (adapter3 != null) {
                            s3 = adapter3.getItem(spinner3.getSelectedItemPosition()) as SourceBean?
                        }
                        if (listener != null) listener?.onDevicePlacedWithSources(
                            s1,
                            location,
                            s21,
                            s3,
                            this@AddMarkerDialog
                        )
                    }
                }
            }
        })
        val btnLocation: AppCompatButton = findViewById(R.id.mBtnLocation) as AppCompatButton
        btnLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tvLocation: TextView = findViewById(R.id.tv_location) as TextView
                // The placeholder stays if locating fails, because requestLocation only updates
                // the label on a zero error code.
                tvLocation.setText("定位中....")
                this@AddMarkerDialog.requestLocation()
            }
        })

        // 下拉列表点击事件
        val spinner1: Spinner = findViewById(R.id.mSp1) as Spinner
        // Level one of the cascade: the spinner reports its selection once an adapter with items
        // is set and on every later change, and each report starts a new load for the next level.
        spinner1.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val adapter1: SpinnerAdapter? = spinner1.getAdapter()
                when (mode) {
                    // In type modes the selected type's value is passed to loadDevices as its
                    // argument, and the resulting devices fill mSp2.
                    MODE_CATEGORY, MODE_RESOURCE -> if (adapter1 != null) {
                        val typeBean: TypeBean.InfoBean =
                            adapter1.getItem(position) as TypeBean.InfoBean
                        val type: String? = typeBean.getType()
                        loadDevices(type)
                    }
                    // In device modes the chosen device's resources load into mSp2, using
                    // spinnerId 0 and no parent resource.
                    MODE_DEVICE, MODE_CHANNEL -> if (adapter1 != null) {
                        val infoBean: DeviceBean.InfoBean =
                            adapter1.getItem(position) as DeviceBean.InfoBean
                        loadChildResources(infoBean, 0, null)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        val spinner2: Spinner = findViewById(R.id.mSp2) as Spinner
        // Level two applies only to device modes; in type modes mSp2 holds the final device choice
        // and selecting it loads nothing.
        spinner2.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (mode) {
                    MODE_DEVICE, MODE_CHANNEL -> {
                        val adapter2: SpinnerAdapter? = spinner2.getAdapter()
                        if (adapter2 != null) {
                            val rlChannel: SourceBean = adapter2.getItem(position) as SourceBean
                            // The device comes from mSp1's current selection; mSp1 must already
                            // have an adapter here, since getAdapter() is used without a null
                            // check.
                            loadChildResources(
                                spinner1.getAdapter().getItem(spinner1.getSelectedItemPosition()) as DeviceBean.InfoBean,
                                1,
                                rlChannel
                            )
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    /**
     * 按模式设置界面并加载数据
     */
    private fun applyMode() {
        // Each mode decides which rows and whether the location button show, and which list loads
        // first: type modes start from the cached type list, device modes from the device list.
        // Any other mode value changes nothing.
        if (mode == MODE_CATEGORY) { //资源类型选择

            //隐藏定位按钮
            val btnLocation: Button = findViewById(R.id.mBtnLocation) as AppCompatButton
            btnLocation.setVisibility(View.GONE)

            //隐藏通道选择
            val mRlChannel: RelativeLayout = findViewById(R.id.mRlChannel) as RelativeLayout
            mRlChannel.setVisibility(View.GONE)
            loadResourceTypes()
        } else if (mode == MODE_DEVICE) { //设备和通道等选择
            // The three rows are relabelled for the device, resource and channel cascade used by
            // MODE_DEVICE and MODE_CHANNEL.
            val mTv1: TextView = findViewById(R.id.mTv1) as TextView
            mTv1.setText("设备选择")
            val mTv2: TextView = findViewById(R.id.mTv2) as TextView
            mTv2.setText("资源选择")
            val mTv3: TextView = findViewById(R.id.mTv3) as TextView
            mTv3.setText("通道选择")

            //隐藏定位按钮
            val btnLocation: Button = findViewById(R.id.mBtnLocation) as AppCompatButton
            btnLocation.setVisibility(View.GONE)
            // Passes null as the argument; in this mode the result fills mSp1.
            loadDevices(null)
        } else if (mode == MODE_RESOURCE) { //资源选择

            //隐藏通道选择
            val mRlChannel: RelativeLayout = findViewById(R.id.mRlChannel) as RelativeLayout
            // Unlike MODE_CATEGORY, this mode keeps the location button, so the coordinate can be
            // replaced by the current position.
            mRlChannel.setVisibility(View.GONE)
            loadResourceTypes()
        } else if (mode == MODE_CHANNEL) { //通道选择
            val mTv1: TextView = findViewById(R.id.mTv1) as TextView
            mTv1.setText("设备选择")
            val mTv2: TextView = findViewById(R.id.mTv2) as TextView
            mTv2.setText("资源选择")
            val mTv3: TextView = findViewById(R.id.mTv3) as TextView
            mTv3.setText("通道选择")
            // MODE_CHANNEL differs from MODE_DEVICE only in keeping the location button visible.
            loadDevices(null)
        }
    }

    /**
     * Reads the type list cached as JSON under "getResourceTypeList" instead of the network; with
     * nothing cached, mSp1 gets no adapter and the cascade never starts.
     */
    private fun loadResourceTypes() {
        val sr: String =
            SpUtils.getString(context.getApplicationContext(), "getResourceTypeList", "")
        if (sr.length > 0) {
            val typeBean: TypeBean =
                Gson().fromJson(sr, TypeBean::class.java)
            val infos: MutableList<TypeBean.InfoBean> = typeBean.getInfo()
            val infoBeanALL: TypeBean.InfoBean = TypeBean.InfoBean()
            infoBeanALL.setName("全部类型")
            // A 全部类型 entry carrying only a name goes to index 0, so it is the first item the
            // spinner selects; e.g. three cached types give four entries.
            infos.add(0, infoBeanALL)
            val adapter: AddMarkerSpinnerAdapter = AddMarkerSpinnerAdapter(infos)
            val spinner1: Spinner = findViewById(R.id.mSp1) as Spinner
            spinner1.setAdapter(adapter)
        }
    }

    /**
     * 加载设备
     */
    private fun loadDevices(uuid: String?) {
        // Loads the device list into mSp1 or mSp2 depending on the mode; the argument, a type in
        // type modes or null otherwise, is sent unchanged along with the user's uuid.
        val devicesRequest: JsonCall<HttpComResult<DeviceBean>> =
            object : JsonCall<HttpComResult<DeviceBean>>() {
                // When the token callback fires, the whole load is issued again with the same
                // argument, which registers a second JsonCall.
                override fun getTokenSucceed(token: String?) {
                    loadDevices(uuid)
                }

                override fun onSuccessComplete(result: HttpComResult<DeviceBean>?) {
                    // The adapter below is replaced even on failure or a null result, so a failed
                    // load clears the previous list; e.g. status false leaves datas empty and the
                    // spinner shows nothing.
                    val datas = ArrayList<DeviceBean.InfoBean>()
                    if (result != null) {
                        if (result.isStatus()) {
                            val deviceBean: DeviceBean = result.getData()
                            datas.addAll(deviceBean.getInfo())

                            //显示
                            when (mode) {
                                MODE_DEVICE, MODE_CHANNEL -> {
                                    val layout: RelativeLayout = findViewById(R.id.rl1) as RelativeLayout
                                    layout.setVisibility(View.VISIBLE)
                                }
                                MODE_CATEGORY, MODE_RESOURCE -> {
                                    val layout: RelativeLayout = findViewById(R.id.rl2) as RelativeLayout
                                    layout.setVisibility(View.VISIBLE)
                                }
                            }
                        } else {
                            // On failure the device row is hidden and, in device modes, the
                            // channel row too, since no channel can be chosen without a device.
                            when (mode) {
                                MODE_DEVICE, MODE_CHANNEL -> {
                                    val layout: RelativeLayout = findViewById(R.id.rl1) as RelativeLayout
                                    layout.setVisibility(View.GONE)
                                    val rlChannel: RelativeLayout =
                                        findViewById(R.id.mRlChannel) as RelativeLayout
                                    rlChannel.setVisibility(View.GONE)
                                }
                                MODE_CATEGORY, MODE_RESOURCE -> {
                                    val layout1: RelativeLayout = findViewById(R.id.rl2) as RelativeLayout
                                    layout1.setVisibility(View.GONE)
                                }
                            }
                        }
                    }
                    // Type modes show devices in the second spinner under the type picker; device
                    // modes show them in the first spinner, which then drives resources.
                    when (mode) {
                        MODE_CATEGORY, MODE_RESOURCE -> {
                            val adapter = AddMarkerSpinnerAdapter(datas, null)
                            val spinner2: Spinner = findViewById(R.id.mSp2) as Spinner
                            spinner2.setAdapter(adapter)
                        }
                        MODE_DEVICE, MODE_CHANNEL -> {
                            val adapter = AddMarkerSpinnerAdapter(datas, null)
                            val spinner1: Spinner = findViewById(R.id.mSp1) as Spinner
                            spinner1.setAdapter(adapter)
                        }
                    }
                }
            }
        // Registered before sending so dismiss can finish it; the entry stays in the list after
        // completing.
        pendingRequests.add(devicesRequest)
        HttpUtil.getResourceByDevice(
            this,
            uuid,
            mUser.info?.uuid,
            1,
            1,
            10000,
            devicesRequest
        )
    }

    /**
     * 加载子资源，spinnerId 为 0 时填充资源下拉框，为 1 时填充通道下拉框
     */
    private fun loadChildResources(infoBean: DeviceBean.InfoBean, spinnerId: Int, resourceBean: SourceBean?) {
        // spinnerId picks the target: 0 loads the device's resources into mSp2 with row rl2, and 1
        // loads a resource's channels into mSp3 with row mRlChannel; other values send the request
        // but update nothing.
        val jCall: JsonCall<HttpComResult<EquipmentListBean>> =
            object : JsonCall<HttpComResult<EquipmentListBean>>() {
                override fun getTokenSucceed(token: String?) {
                    // The new token is stored on mUser before retrying, and the retry registers
                    // another JsonCall.
                    mUser.token = token
                    loadChildResources(infoBean, spinnerId, resourceBean)
                }

                override fun onSuccessComplete(result: HttpComResult<EquipmentListBean>?) {
                    // A null result changes nothing, leaving spinners and rows as they were.
                    if (result != null) {

                        //获取到资源
                        val childResources = ArrayList<SourceBean>()
                        if (result.isStatus()) {
                            // A successful result must carry a non-null info list, or the !!
                            // throws NullPointerException.
                            childResources.addAll(result.getData().info!!)
                            when (spinnerId) {
                                0 -> {
                                    val rl: RelativeLayout = findViewById(R.id.rl2) as RelativeLayout
                                    rl.setVisibility(View.VISIBLE)
                                }
                                1 -> {
                                    val mRlChannel: RelativeLayout =
                                        findViewById(R.id.mRlChannel) as RelativeLayout
                                    mRlChannel.setVisibility(View.VISIBLE)
                                }
                            }
                        } else {
                            // Failing at level 0 hides both lower rows, since channels depend on a
                            // resource; failing at level 1 hides only the channel row.
                            when (spinnerId) {
                                0 -> {
                                    val layout: RelativeLayout = findViewById(R.id.rl2) as RelativeLayout
                                    layout.setVisibility(View.GONE)
                                    val layout1: RelativeLayout =
                                        findViewById(R.id.mRlChannel) as RelativeLayout
                                    layout1.setVisibility(View.GONE)
                                }
                                1 -> {
                                    val layout: RelativeLayout =
                                        findViewById(R.id.mRlChannel) as RelativeLayout
                                    layout.setVisibility(View.GONE)
                                }
                            }
                        }
                        // As in loadDevices, the adapter is replaced even on failure, giving an
                        // empty list; resources go in the second constructor argument, devices in
                        // the first.
                        val adapterR: AddMarkerSpinnerAdapter = AddMarkerSpinnerAdapter(null, childResources)
                        when (spinnerId) {
                            0 -> {
                                val spinner2: Spinner = findViewById(R.id.mSp2) as Spinner
                                spinner2.setAdapter(adapterR)
                            }
                            1 -> {
                                val spinner3: Spinner = findViewById(R.id.mSp3) as Spinner
                                spinner3.setAdapter(adapterR)
                            }
                        }
                    }
                }
            }
        // The id sent is the second "_"-separated part of the resource id. For example, "dev_7_x"
        // sends "7"; without a resource (spinnerId 0) none is sent.
        val sArr: List<String>? = resourceBean?.getId()?.split("_")
        pendingRequests.add(jCall)
        // A non-null resource id with no "_" has no second part, so get(1) throws
        // IndexOutOfBoundsException before the request is sent, after the call was already added
        // to pendingRequests.
        HttpUtil.getChildResource(this, infoBean.getUuid(), sArr?.get(1), jCall)
    }

    /**
     * Each press creates a new AMapLocationClient for a single high-accuracy reading; the result
     * arrives later in the listener.
     */
    private fun requestLocation() {
        val mLocationOption: AMapLocationClientOption = AMapLocationClientOption()
        //初始化定位
        val mLocationClient = AMapLocationClient(context)
        //设置定位回调监听
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                if (amapLocation != null) {
                    // On error code 0 the coordinate goes through setData, which stores it and
                    // rewrites the label; any other code leaves the label on the placeholder text.
                    if (amapLocation.getErrorCode() == 0) {
                        val latitude: Double = amapLocation.getLatitude()
                        val longitude: Double = amapLocation.getLongitude()
                        val lng = LatLng(latitude, longitude)
                        location = lng
                        setData(lng)
                    }
                    // The client is stopped and destroyed after any non-null callback, success or
                    // error; a null callback leaves it in place.
                    mLocationClient.stopLocation() //停止定位
                    mLocationClient.onDestroy() //销毁定位客户端
                }
            }
        })
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)

        //定位一次
        mLocationOption.setOnceLocation(true)
        mLocationOption.setOnceLocationLatest(true)
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }

    /**
     * Set in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mUser: LoginBean

    /**
     * The four modes form two families sharing code paths: category and resource start from
     * resource types, device and channel start from devices.
     */
    companion object {
        //添加资源类型按钮
        val MODE_CATEGORY: Int = 100

        //添加设备按钮
        val MODE_DEVICE: Int = 101

        //添加资源按钮
        val MODE_RESOURCE: Int = 102

        //添加通道按钮
        val MODE_CHANNEL: Int = 103
    }

    /**
     * 0 until setData receives an Int; 0 matches none of the MODE_ values, so every when on mode
     * skips it.
     */
    var mode: Int = 0 // 模式
        private set
    /**
     * Null until setData gets a LatLng or a location request succeeds; OK passes it to the
     * listener even while it is still null.
     */
    private var location: LatLng? = null // 位置
    private var listener: BaseDialog.MapDeviceListener? = null // 设备添加监听器

    /**
     * Filled by loadDevices and loadChildResources, and emptied only by dismiss.
     */
    private val pendingRequests: ArrayList<JsonCall<*>> = ArrayList()
}
