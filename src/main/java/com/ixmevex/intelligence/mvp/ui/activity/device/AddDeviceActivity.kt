/*
 * Lets the user add a device, or edit one passed in through the intent, by entering a serial
 * number, credentials, a name, groups, a main type and subtypes, then sending them to
 * DevicePresenter2. onCreate runs onLayoutReady, initTitleBar and onDataReady in that order.
 * Together they read the intent extras, create the loading dialog and ask the presenter for main
 * types and groups. The presenter answers through the TypeView callbacks, which fill groupTypes,
 * typesList and smallTypes; the picker and dialogs read those lists and write the user's choices
 * into selectedType, selectedGroups and selectedSmallTypes. submitDevice validates the fields and
 * passes those selections to saveDevice, and showTypeName closes the screen after posting an
 * EventBus event.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView

import com.orhanobut.logger.Logger

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import com.ixmevex.intelligence.presenter.DevicePresenter2
import com.ixmevex.intelligence.view.TypeView
import com.ixmevex.intelligence.entity.DeviceDetail
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.NewType
import com.ixmevex.intelligence.entity.TypesBean
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.picker.builder.OptionsPickerBuilder
import com.ixmevex.intelligence.picker.listener.OnOptionsSelectListener
import com.ixmevex.intelligence.picker.view.OptionsPicker
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView

import entity.DeviceBean

import org.greenrobot.eventbus.EventBus

/**
 * Serves as both the presenter's TypeView and the single click listener for every tappable view
 * registered in onDataReady.
 */
class AddDeviceActivity : MvpActivity<DevicePresenter2>(), TypeView, View.OnClickListener {
    override fun applyPortraitMode() {

    }

    /**
     * Trimmed serial number, seeded from the "serialNumber" extra and read again from the field on
     * each submit.
     */
    private var serialNumber: String? = null// 设备序列号
    /**
     * Assigned in onLayoutReady; submitDevice reads its organId, so it must not be touched before
     * that runs.
     */
    private lateinit var userInfo: LoginBean
    /**
     * Set only when a "device" extra is present, and passed to saveDevice as it stands.
     */
    private var isEditMode: Boolean = false // 区分添加和修改
    /**
     * Created on first use and reused afterwards, while its content is inflated again on every
     * showing.
     */
    private var inputDialog: Dialog? = null //分组对话框
    /**
     * Comes from the "detail" extra; its id becomes the save key, and in edit mode it supplies
     * credentials, groups and types.
     */
    private var deviceDetail: DeviceDetail? = null
    /**
     * Position in typesList of the current main type; the picker compares against it to decide
     * whether subtypes must be reloaded.
     */
    private var selectedTypeIndex: Int = 0
    private var typePicker: OptionsPicker<NewType>? = null
    /**
     * Main type whose code is sent on save; in edit mode it is built from deviceDetail, possibly
     * before typesList holds it.
     */
    private var selectedType: NewType? = null


    /**
     * Groups from showTypeItems, shared by the new-group spinner and the group dialog, which also
     * keeps check state in each item.
     */
    val groupTypes: ArrayList<TypesBean.InfoBean> = ArrayList()
    /**
     * Main types, appended by showNewTypes when it gets no error value.
     */
    private val typesList = ArrayList<NewType>()
    /**
     * Subtypes of the current main type, replaced in the error branch of showNewTypes; their check
     * flags hold the subtype dialog choices.
     */
    private val smallTypes = ArrayList<NewType>()
    /**
     * Groups sent on save, rebuilt when the group dialog is confirmed or prefilled from
     * deviceDetail in edit mode.
     */
    private val selectedGroups = ArrayList<TypesBean.InfoBean>()
    /**
     * Subtypes sent on save, cleared when the main type changes and rebuilt when the subtype
     * dialog is confirmed.
     */
    private val selectedSmallTypes = ArrayList<NewType>()

    /**
     * 对话框点击监听
     */
    private object CloseDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    private object CancelDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }


    /**
     * 添加设备分组对话框
     */
    private fun showDeviceInputDialog() {

        if (inputDialog == null)
            inputDialog = Dialog(this@AddDeviceActivity, R.style.ActionSheetDialogStyle)
        inputDialog?.let {
            // Inflating and setting the view on each call means the name field starts empty and
            // the spinner is rebuilt over the current groupTypes.
            val inflate = View.inflate(this@AddDeviceActivity, R.layout.dialog_add_group, null)
            it.setContentView(inflate)
            val etName = inflate.findViewById<EditText>(R.id.et_device_name)
            val spType = inflate.findViewById<Spinner>(R.id.sp_types)

            val cancel = inflate.findViewById<Button>(R.id.btn_cancel)

            cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    inputDialog?.dismiss()
                }
            })

            val filterableArrayAdapter = FilterableArrayAdapter<TypesBean.InfoBean>(applicationContext, R.layout.spinner_item2, groupTypes)
            filterableArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spType.setAdapter(filterableArrayAdapter)
            val ok = inflate.findViewById<Button>(R.id.btn_ok)
            ok.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val deviceGroup = etName.text.toString().trim()

                    // The text was trimmed, so a name of only spaces also fails here.
                    if (TextUtils.isEmpty(deviceGroup)) {
                        etName.error = getString(R.string.input_device_group)
                        CommonUtils.shakeEditText(etName, null, this@AddDeviceActivity)
                        return
                    }
                    // The spinner position indexes groupTypes directly because the adapter was
                    // built over that same list. With no groups the spinner has no selection (-1),
                    // and the first group is added with no parent code.
                    val position = spType.getSelectedItemPosition()
                    val orgCode = groupTypes.getOrNull(position)?.code
                    presenter.addDeviceGroup(deviceGroup, orgCode)
                    inputDialog?.dismiss()
                }
            })
        }
        inputDialog?.show()
    }

    /**
     * 选择设备类型
     */
    private fun showTypePicker() {
        // A new builder and picker are made on every opening, so the picker lists typesList as it
        // is now.
        val builder = OptionsPickerBuilder(this@AddDeviceActivity, object : OnOptionsSelectListener {
            //返回的分别是三个级别的选中位置
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View) {
                //返回的分别是三个级别的选中位置
                selectedType = typesList.get(options1)
                findViewById<TextView>(R.id.sp_type).setText(selectedType?.name.toString())
                // Subtypes are cleared and reloaded only when the main type changes. Picking the
                // same type again keeps the chosen subtypes. Since selectedTypeIndex starts at 0,
                // or at the stored type in edit mode, a first pick of it sends no request here.
                if (options1 != selectedTypeIndex) {
                    selectedSmallTypes.clear()
                    findViewById<TextView>(R.id.mSmallType).setText("设备子类型")
                    val code = typesList[options1].code
                    presenter.loadDeviceTypes(code)
                    // It becomes clickable again in the error branch of showNewTypes or in
                    // showTypeError.
                    findViewById<TextView>(R.id.mSmallType).setClickable(false)// 不可点击 等待加载成功
                }
                selectedTypeIndex = options1
            }
        })
        builder.setTitleText(getString(R.string.select_type)) //标题
        // -0x1000000 is the Int form of ARGB 0xFF000000, opaque black.
        builder.setDividerColor(-0x1000000)
        builder.setTextColorCenter(-0x1000000)
        builder.setContentTextSize(20)
        typePicker = builder.build()
        typePicker?.setPicker(typesList)
        // This is guarded because typesList[selectedTypeIndex] throws on an empty list. The
        // subtypes of the current main type are requested each time the picker opens.
        if (!typesList.isEmpty()) {
            val code = typesList[selectedTypeIndex].code
            presenter.loadDeviceTypes(code)
        }
        typePicker?.show()
    }

    /**
     * 设备分组对话框
     */
    private fun showGroupDialog() {
        // With no groups loaded, only a notice is shown and the current selection is left
        // unchanged.
        if (groupTypes.size == 0) {
            DialogUtils.showAlertDialog(this, getString(R.string.tip), "该机构下暂无分组信息", CancelDialogListener)
            return
        }

        val items = arrayOfNulls<String>(groupTypes.size)

        for (i in 0 until groupTypes.size) {
            items[i] = groupTypes[i].name
        }
        // Checks are cleared before each opening, so confirming keeps only what is ticked now; in
        // edit mode the prefilled groups are dropped unless ticked again.
        for (bean in groupTypes) {
            bean.isCheck = false
        }
        // This is the same list object, not a copy, so the listeners change the flags inside
        // groupTypes itself.
        val finalDatas = groupTypes

        DialogUtils.showMultiChoiceDialog(this, "选择设备分组", items,
                DialogInterface.OnMultiChoiceClickListener { dialogInterface, i, b -> finalDatas[i].isCheck = b },
                DialogInterface.OnClickListener { dialogInterface, i ->
                    var stringBuilder = StringBuilder()
                    /**
                     * 选择分组
                     */
                    selectedGroups.clear()
                    // Names are joined with a trailing comma, for example "A,B,". If nothing is
                    // checked, the label is emptied too and shows its hint.
                    for (bean in finalDatas) {
                        if (bean.isCheck) {
                            stringBuilder.append(bean.name + ",")
                            selectedGroups.add(bean)
                        }
                    }

                    dialogInterface.dismiss()

                    (findViewById<TextView>(R.id.sp_types)
                            ).setText(stringBuilder)
                })
    }

    /**
     * 提交设备信息
     */
    private fun submitDevice() {
        //判断序列号是否填写
        serialNumber =
                findViewById<EditText>(R.id.device_add2_xuliehao_tv)
                        .getText().toString().trim()
        // A serial made only of spaces is trimmed to empty and fails here.
        if (TextUtils.isEmpty(serialNumber)) {
            (findViewById<EditText>(R.id.device_add2_xuliehao_tv)
                    ).setError(getString(R.string.input_serialnumber))
            CommonUtils.shakeEditText(
                    findViewById<EditText>(R.id.device_add2_xuliehao_tv), null, this)
            return
        }
        val deviceUserName = findViewById<EditText>(
                R.id.device_add2_username_et).getText()
                .toString().trim()
        val deviceUserPwd =
                findViewById<EditText>(R.id.device_add2_passwd_et)
                        .getText().toString().trim()

        val deviceName =
                findViewById<EditText>(R.id.et_device_name)
                        .getText().toString().trim()
        if (TextUtils.isEmpty(deviceName)) {
            (findViewById<EditText>(R.id.et_device_name)
                    ).setError(getString(R.string.input_device_name))
            CommonUtils.shakeEditText(
                    findViewById<EditText>(R.id.et_device_name), null, this)
            return
        }//校验设备名称


        // Field checks run before the network check, so input errors show even when offline.
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            val organId = userInfo.info?.organId
            // organId comes through a safe call, so a null info or organId is not equal to 0 and
            // passes this check.
            if (organId == 0) {
                CommonUtils.showToast("您还没有加入机构，无法添加设备！")
                return
            }
            //展示
            loadingDialog!!.show()
            // The key depends only on deviceDetail, not on isEditMode; with no detail it is null.
            val key = if (deviceDetail != null)
                deviceDetail!!.id.toString()
            else
                null
            //提交保存
            presenter.saveDevice(serialNumber, deviceUserName, deviceUserPwd,
                    deviceName, selectedGroups, isEditMode, key, selectedType?.code,
                    selectedSmallTypes)
        } else {
            CommonUtils.showToast(getString(R.string.network_no_available))
        }

    }

    override fun onLayoutReady() {
        serialNumber = intent.getStringExtra("serialNumber")
        if (serialNumber != null) {
            (findViewById<EditText>(R.id.device_add2_xuliehao_tv)
                    ).setText(serialNumber)
        }
        // The as cast throws if the stored value is null or not a LoginBean.
        userInfo = LoginStorage.loadLoginInfo(applicationContext, "UserInfo") as LoginBean
    }

    override fun onDataReady() {
        // A null code asks for the main types, whose answer arrives in showNewTypes.
        presenter.loadDeviceTypes(null)//设备类型
        presenter.loadDeviceGroups()//设备分组
        //监听

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_add_types).setOnClickListener(this)
        findViewById<TextView>(
                R.id.tv_add_types).setOnClickListener(this)
        findViewById<TextView>(R.id.sp_type).setOnClickListener(this)
        findViewById<TextView>(R.id.mSmallType).setOnClickListener(
                this)
        findViewById<TextView>(R.id.sp_types).setOnClickListener(this)

        //如果是修改，设置设备信息
        val bean = intent.getParcelableExtra<DeviceBean.InfoBean>("device")
        deviceDetail = intent.getParcelableExtra<DeviceDetail>("detail")
        // Edit mode follows the "device" extra alone; deviceDetail may still be null, and
        // fillDeviceInfo guards each of its reads.
        if (bean != null) {
            isEditMode = true
            fillDeviceInfo(bean)
        }
    }


    protected fun initTitleBar() {
        (findViewById<TextView>(R.id.tv_head)).setText(R.string.perform_add_device)
        (findViewById<TextView>(R.id.tv_head)
                ).setVisibility(View.VISIBLE)
        // Every later use of loadingDialog asserts non-null, so this must run before submitDevice
        // or the loading callbacks.
        loadingDialog = DialogUtils.createProgressDialog(getString(R.string.loading), this)

        (findViewById<AlwaysMarqueeTextView>(R.id.tv_title)).setText(R.string.title_activity_add_device)

    }

    override fun showTypeItems(types: List<TypesBean.InfoBean>) {
        //分组信息
        groupTypes.clear()
        groupTypes.addAll(types)
    }

    override fun onClick(view: View) {
        // Fast repeated taps are filtered per view id before dispatch.
        if (ClickUtils.isFastClickKey(view.id)) {
            //防止重复点击
            return
        }
        when (view.id) {
            R.id.fl_back -> finish()
            R.id.fl_click    //提交设备
            -> submitDevice()

            R.id.iv_add_types, R.id.tv_add_types   //添加设备分组
            -> showDeviceInputDialog()


            R.id.sp_type// 设备类型（一级分类）
            -> showTypePicker()

            R.id.mSmallType//设备子类型（二级分类）
            -> if (smallTypes.size == 0) {
                DialogUtils.showAlertDialog(this, getString(R.string.tip), "该主类型下无字类型分类", CloseDialogListener)
            } else {
                val items = arrayOfNulls<String>(smallTypes.size)
                for (i in 0 until smallTypes.size) {
                    items[i] = smallTypes[i].name

                }
                // Unlike the group dialog, check flags are not cleared before opening, so they
                // carry over from earlier confirmations.
                DialogUtils.showMultiChoiceDialog(this, "选择设备子类型", items,
                        DialogInterface.OnMultiChoiceClickListener { dialogInterface, i, b -> smallTypes[i].check = b },
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            selectedSmallTypes.clear()
                            val stringBuilder = StringBuilder()
                            for (type in smallTypes) {
                                if (type.check) {
                                    // Names are joined with a trailing colon, for example "X:Y:";
                                    // an empty selection leaves the label text as it was while
                                    // selectedSmallTypes is emptied.
                                    stringBuilder.append(type.name + ":")
                                    selectedSmallTypes.add(type)
                                }
                            }
                            dialogInterface.dismiss()

                            if (!selectedSmallTypes.isEmpty()) {
                                (findViewById<TextView>(R.id.mSmallType))
                                        .setText(stringBuilder)
                            }
                        })


            }

            R.id.sp_types// 分组信息
            -> showGroupDialog()


            else -> {
            }
        }
    }

    /**
     * The order matters: onLayoutReady sets userInfo, initTitleBar creates loadingDialog, and
     * onDataReady may call fillDeviceInfo, which replaces the titles just set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_device)
        onLayoutReady()
        initTitleBar()
        onDataReady()
    }

    override fun showTypeError(error: String?) {
        // This re-enables the subtype label disabled in showTypePicker; a non-null error also
        // drops the old subtypes, so the next tap shows the empty notice.
        findViewById<TextView>(R.id.mSmallType).setClickable(true)
        if (error != null) {
            smallTypes.clear()
        }
    }

    override fun showLoading() {
        loadingDialog!!.dismiss()
    }

    override fun hideLoading() {
        loadingDialog!!.setMessage(getString(R.string.loading))
        loadingDialog!!.show()
    }

    override fun showTypeName(typeName: String) {
        // Confirming this message posts an "add_device" MessageEvent on the default EventBus, then
        // closes the screen.
        DialogUtils.showAlertDialog(this, getString(R.string.tip), typeName, object : DialogInterface.OnClickListener {
            //对话框点击监听
            override fun onClick(di: DialogInterface, i: Int) {
                EventBus.getDefault().post(MessageEvent("add_device"))
                di.dismiss()
                this@AddDeviceActivity.finish()
            }
        })

    }

    override fun createPresenter(): DevicePresenter2 {
        // The presenter gets this activity as its view, and its results come back through the
        // TypeView methods here.
        return DevicePresenter2(this)
    }

    override fun showNewTypes(new_source: List<NewType>, error: String?) {
        if (error == null) {
            // New items are appended, and the index is then recomputed: a stored code at position
            // 2 gives 2, while a missing code or null selectedType gives -1, raised to 0.
            typesList.addAll(new_source)
            // In edit mode the stored main type is the current one; 0 when it is not listed.
            selectedTypeIndex = maxOf(0, typesList.indexOfFirst { it.code == selectedType?.code })
        } else {

            // This error branch carries the subtype list, so it re-enables the label and replaces
            // smallTypes with new_source.
            findViewById<TextView>(R.id.mSmallType).setClickable(true)
            smallTypes.clear()
            smallTypes.addAll(new_source)
        }

    }

    /**
     * 填充设备信息(修改)
     */
    private fun fillDeviceInfo(bean: DeviceBean.InfoBean) {
        Logger.d(deviceDetail.toString())

        //判断序列号是否填写
        val serialNumber = bean.getUuid()
        // The serial field is disabled in edit mode, so the submitted serial stays the stored one.
        if (!TextUtils.isEmpty(serialNumber)) {
            (findViewById<EditText>(R.id.device_add2_xuliehao_tv))
                    .setText(serialNumber)
            (findViewById<EditText>(R.id.device_add2_xuliehao_tv))
                    .setEnabled(false)
        }
        val typeCode = bean.getType_code()
        if (null != deviceDetail) {
            val group = deviceDetail!!.group
            if (group != null && !group.isEmpty()) {
                val stringBuilder = StringBuilder()
                for (groupBean in group) {
                    stringBuilder.append(groupBean.name + ",")
                }
                (findViewById<TextView>(R.id.sp_types))
                        .setText(stringBuilder)
                // Prefilled groups become the save selection unless the group dialog is confirmed
                // later.
                selectedGroups.addAll(group)
            }

        }
        //////////////////////////////////////////填充设备基本信息///////////////////////////////////////////////

        val deviceName = bean.getName()
        if (!TextUtils.isEmpty(deviceName)) {
            (findViewById<EditText>(R.id.et_device_name))
                    .setText(deviceName)

        }
        (findViewById<AlwaysMarqueeTextView>(R.id.tv_title)).setText(R.string.perform_edit_device)
        (findViewById<TextView>(R.id.tv_head)).setText(R.string.action_modify)
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////设备自定义信息/////////////////////////////////////////

        //用户名
        var deviceName2 = deviceDetail?.account
        if (!TextUtils.isEmpty(deviceName2)) {
            (findViewById<EditText>(R.id.device_add2_username_et)).setText(deviceName2)
        }

        //密码
        deviceName2 = deviceDetail?.password
        if (!TextUtils.isEmpty(deviceName2)) {
            (findViewById<EditText>(R.id.device_add2_passwd_et)).setText(deviceName2)
        }

        //设备类型

        val deviceName3 = deviceDetail?.identify
        if (!TextUtils.isEmpty(deviceName3)) {
            // Building selectedType from the stored code and name keeps it on a save without
            // picking, and lets showNewTypes find its index.
            selectedType = NewType(deviceDetail?.identify, deviceDetail?.identify_name)
            (findViewById<TextView>(R.id.sp_type)).setText(deviceDetail?.identify_name)

            // This requests the subtypes of the stored type, which arrive in smallTypes.
            presenter.loadDeviceTypes(deviceName3)
        }
        //设备子类type


        val smalltypeBeans = deviceDetail?.smalltype
        if (smalltypeBeans != null && !smalltypeBeans.isEmpty()) {

            // Stored subtypes become the selection, while the subtype dialog still takes its check
            // flags from smallTypes.
            selectedSmallTypes.addAll(smalltypeBeans)


            val stringBuilder = StringBuilder()

            for (type in selectedSmallTypes) {
                stringBuilder.append(type.name + ":")
            }
            (findViewById<TextView>(R.id.mSmallType))
                    .setText(stringBuilder)


        }


    }
}
