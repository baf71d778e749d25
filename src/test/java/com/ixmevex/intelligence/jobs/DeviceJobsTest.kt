/*
 * Exercises the device screens reached from the workstation entry: the device list with search,
 * filters, paging and online changes; adding, editing and deleting devices; audio/video requests
 * and pushes; video intercom in both directions; remote control; and device/resource shares. The
 * helpers drive the UI as a user would: row scrolls until an item is bound, tap clears the
 * double-tap guard, and dialog, confirm, tick and singleChoice find and answer the newest dialog.
 * Outcomes are checked on screen, in server.state(), the server's JSON snapshot, and in what
 * P2PSdk records as sent. asMember and phoneOnline act as other clients.
 */
package com.ixmevex.intelligence.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.media.SoundPool
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.ixmevex.intelligence.AppTest
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.contrarywind.view.WheelView
import com.ixmevex.intelligence.entity.FunctionItem
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import com.ixmevex.intelligence.mvp.ui.activity.MainActivity
import com.ixmevex.intelligence.mvp.ui.activity.ScanQRCodeActivity
import com.ixmevex.intelligence.mvp.ui.activity.SearchActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.AddDeviceActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.AddShareInputActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.DeviceDetailActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.SelectShareDeviceActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.SelectShareSourceActivity
import com.ixmevex.intelligence.mvp.ui.activity.device.TunnelActivity
import com.ixmevex.intelligence.mvp.ui.activity.user.LoginActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.DoubleChatActivity
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.AudioRequestDialog
import com.ixmevex.intelligence.widget.BaseCommonWidget
import com.ixmevex.intelligence.widget.SingleChoiceDialog
import com.ixmevex.intelligence.widget.spinner.NiceSpinner
import entity.DeviceBean
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdk.P2PSdk
import java.net.URI

/** Issue 10: devices, from the workstation's "device" entry (and, for calls, from any screen). */
class DeviceJobsTest : AppTest() {
    /**
     * gate is the device listed as 大门摄像头; it starts online.
     */
    private val gate = "IXMD000000000000000100050000"
    /**
     * matrix is 监控中心矩阵, the device with screens and channels used by the audio/video, control and
     * share tests.
     */
    private val matrix = "IXMD000000000000000200030000"
    /**
     * park is 停车场摄像头; it starts offline.
     */
    private val park = "IXMD000000000000000400050000"
    /**
     * A member's uuid; the app addresses that member's phone as _DEV_ followed by it.
     */
    private val zhaoPhone = "IXMU000000000000000300010000"

    // ------------------------------------------------------------------ the way there and what it shows

    /** MainActivity's workstation tab, entry "device": HomeActivity with the device list as its first page. */
    private fun devices(main: MainActivity = login()): HomeActivity {
        main.findViewById<View>(R.id.tvDevice).performClick()
        val home = next(HomeActivity::class.java)
        // Waits until the first page is loaded, so callers can read shown right away.
        waitUntil { shown(home).isNotEmpty() }
        return home
    }

    private fun deviceList(home: Activity) = home.findViewById<RecyclerView>(R.id.recyclerView)

    /** The devices the list holds, in its order. */
    private fun shown(home: Activity): List<String> =
        (deviceList(home).adapter as BaseQuickAdapter<*, *>).data.map { (it as DeviceBean.InfoBean).name }

    /** The bound row of an item of a list (scrolled to). */
    private fun row(list: RecyclerView, position: Int): View {
        // Rows not yet laid out have no holder and findViewHolderForAdapterPosition returns null,
        // so the list is scrolled first and the holder is waited for.
        list.scrollToPosition(position)
        var holder: RecyclerView.ViewHolder? = null
        waitUntil { holder = list.findViewHolderForAdapterPosition(position); holder != null }
        return holder!!.itemView
    }

    /**
     * indexOf gives -1 for a name that is not listed, and no holder is ever found for position -1.
     */
    private fun row(home: Activity, device: String) = row(deviceList(home), shown(home).indexOf(device))

    /** Taps a view as a user does, not within the app's double-tap guard (ClickUtils) of the previous tap. */
    private fun tap(view: View) {
        forgetLastTap()
        view.performClick()
    }

    /** Picks the entry labelled label of a NiceSpinner through its drop-down list. */
    private fun choose(spinner: NiceSpinner, label: String) {
        spinner.performClick()
        // The drop-down opens as a PopupWindow, whose content view is read as the ListView of
        // labels.
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        // first throws if no entry's toString equals label.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }

    private fun <T : Dialog> dialog(cls: Class<T>): T {
        var found: Dialog? = null
        // Only the newest dialog is looked at, and only if it is of the wanted class and still
        // showing, so a dismissed earlier dialog of the same class is not returned.
        waitUntil { found = ShadowDialog.getLatestDialog()?.takeIf { cls.isInstance(it) && it.isShowing }; found != null }
        // Gives a readable failure when the wait gives up without a match.
        assertNotNull("no ${cls.simpleName} shown", found)
        return cls.cast(found)
    }

    /** Confirms the alert on top (DialogUtils' alerts and confirmations). */
    private fun confirm(): String {
        val alert = dialog(AlertDialog::class.java)
        // The message is read before the button is pressed; if the alert has no message view, the
        // safe call yields null and toString turns it into the string "null".
        val message = alert.findViewById<TextView>(android.R.id.message)?.text.toString()
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs what the positive button posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    /** Ticks the labelled entries of DialogUtils' multiple choice and confirms it. */
    private fun tick(vararg labels: String) {
        val alert = dialog(AlertDialog::class.java)
        // An alert without a list view is a plain message, not the choices; that message goes into
        // the failure.
        val list = alert.listView ?: throw AssertionError("no choices: " + alert.findViewById<TextView>(android.R.id.message)?.text)
        for (label in labels) {
            val position = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString() == label }
                ?: throw AssertionError("no $label in " + (0 until list.adapter.count).map { list.adapter.getItem(it) })
            // Each click toggles an entry, so naming a label twice unticks it; with no labels only
            // the confirm button is pressed.
            list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks position in the app's single-choice dialog and confirms it. */
    private fun singleChoice(position: Int) {
        val choice = dialog(SingleChoiceDialog::class.java)
        // The choices sit in the dialog's own RecyclerView; row scrolls to the position and waits
        // until it is bound.
        row(choice.findViewById(R.id.mRecyclerView), position).performClick()
        choice.findViewById<View>(R.id.mTvChoice).performClick()
    }

    /** Opens the detail of the device listed as name and waits until it shows that name. */
    private fun detailOf(home: Activity, name: String): DeviceDetailActivity {
        row(home, name).performClick()
        val detail = next(DeviceDetailActivity::class.java)
        // startsWith, because the title carries a status suffix such as （在线）.
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.startsWith(name) }
        return detail
    }

    /** Opens the menu of DeviceDetailActivity and taps its entry at position (0 delete, 1 edit). */
    private fun detailMenu(detail: DeviceDetailActivity, position: Int) {
        tap(detail.findViewById(R.id.fl_click))
        // fl_click opens a dialog whose categoryList holds the menu entries.
        val menu = dialog(Dialog::class.java).findViewById<ListView>(R.id.categoryList)
        // The item id passed equals the position.
        menu.performItemClick(menu.adapter.getView(position, null, menu), position, position.toLong())
    }

    /** Taps an entry of the function grid of DeviceDetailActivity once the detail has filled it. */
    private fun function(detail: DeviceDetailActivity, name: String) {
        val grid = detail.findViewById<RecyclerView>(R.id.listView)
        // A function, not a value, so each call reads the grid's current data.
        val items = { (grid.adapter as BaseQuickAdapter<*, *>).data.map { (it as FunctionItem).name } }
        waitUntil { name in items() }
        settle() // the detail's other answers (its channels) are in too
        // The index is taken from the data after settle, so it matches the row that is then bound.
        tap(row(grid, items().indexOf(name)))
    }

    /**
     * Depth-first search; a matching view is returned alone, without searching its children.
     */
    private fun <T : View> find(root: View, cls: Class<T>): List<T> = when {
        cls.isInstance(root) -> listOf(cls.cast(root))
        root is ViewGroup -> (0 until root.childCount).flatMap { find(root.getChildAt(it), cls) }
        else -> emptyList()
    }

    /** The overlay windows the app's services added (PreviewService, CommonViewService). */
    private fun overlays(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    /** Hands an activity's result back to the one that started it for a result. */
    private fun returnResult(from: Activity, to: Activity) {
        // receiveResult hands the finished activity's result code and data to the starter, as
        // onActivityResult would get them.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /** A call to the platform server with this session, as another client of the organisation would make it. */
    private fun asMember(action: String, vararg params: Pair<String, String>) {
        // Reads the session the app saved under "UserInfo", so the call uses the same token and
        // organisation as the app.
        val bean = LoginStorage.loadLoginInfo(app, "UserInfo") as LoginBean
        val answer = api(action, "token" to bean.token, "orgid" to bean.info!!.organId, *params)
        // A false status fails the test with the whole answer as its message.
        assertTrue(answer.toString(), answer["status"].asBoolean)
    }

    /**
     * Null when the server no longer holds the uuid, as after a delete.
     */
    private fun device(uuid: String): JsonObject? =
        server.state().getAsJsonArray("devices").map { it.asJsonObject }.firstOrNull { it["uuid"].asString == uuid }

    /** Another member's phone joins the push channel, so the organisation sees it online. */
    private fun phoneOnline(uuid: String) {
        // A bare client on the server's push port; every callback ignores its event, since only
        // the join message matters.
        val ws = object : WebSocketClient(URI("ws://127.0.0.1:${server.wsPort()}")) {
            override fun onOpen(handshake: ServerHandshake?) {}
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        // connectBlocking waits for the handshake, so the send below goes out on an open
        // connection.
        ws.connectBlocking()
        ws.send("""{"type":"initUid","data":{"uid":"$uuid","join":"1"}}""")
    }

    // ------------------------------------------------------------------ 15. browse devices

    @Test
    fun browseDevices() {
        val home = devices()
        assertEquals(listOf("大门摄像头", "监控中心矩阵", "机房环境监测仪", "停车场摄像头", "王伟的移动设备", "赵强的移动设备"), shown(home))
        val online = row(home, "大门摄像头")
        // An online row shows its number in white with the online icon, an offline one in bg_blue
        // with the offline icon.
        assertEquals(ContextCompat.getColor(app, R.color.white), online.findViewById<TextView>(R.id.mTvNum).currentTextColor)
        assertEquals(R.drawable.icon_device_online, shadowOf(online.findViewById<ImageView>(R.id.mIvFace).drawable).createdFromResId)
        val offline = row(home, "停车场摄像头")
        assertEquals(ContextCompat.getColor(app, R.color.bg_blue), offline.findViewById<TextView>(R.id.mTvNum).currentTextColor)
        assertEquals(R.drawable.icon_device_offline, shadowOf(offline.findViewById<ImageView>(R.id.mIvFace).drawable).createdFromResId)

        home.findViewById<View>(R.id.mIvSearch).performClick()
        val search = next(SearchActivity::class.java)
        // The search screen filters the list of the HomeActivity it came from, so the result is
        // read from home, not search.
        search.findViewById<TextView>(R.id.et_search).text = "矩阵"
        tap(search.findViewById<View>(R.id.iv1))
        waitUntil { shown(home) == listOf("监控中心矩阵") }
        assertEquals(listOf("监控中心矩阵"), shown(home))

        // Choosing a type replaces the search result: both cameras come back although neither
        // matched 矩阵.
        choose(home.findViewById(R.id.sp_type), "摄像头")
        waitUntil { shown(home).size == 2 }
        assertEquals(listOf("大门摄像头", "停车场摄像头"), shown(home))
        // The second spinner narrows the cameras to the one whose entry is 停车场.
        choose(home.findViewById(R.id.sp_sort), "停车场")
        waitUntil { shown(home).size == 1 }
        assertEquals(listOf("停车场摄像头"), shown(home))
    }

    @Test
    fun deviceListPagesOnAndFollowsDevicesGoingOnAndOffline() {
        val main = login()
        // Adds twenty devices; for n = 1 the uuid is IXMD, 101 padded to sixteen digits, then
        // 00050000, and the name is 巡检摄像头01, so the list outgrows a page.
        for (n in 1..20) asMember("addDevice", "uuid" to "IXMD%016d00050000".format(100 + n), "name" to "巡检摄像头%02d".format(n))
        val home = devices(main)
        // The first page holds 20 rows; scrolling to its last row loads the rest, 6 original plus
        // 20 added = 26.
        assertEquals(20, shown(home).size)
        val list = deviceList(home)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { shown(home).size == 26 }
        // The added devices sit before the two phone devices at the end.
        assertEquals(listOf("巡检摄像头20", "王伟的移动设备", "赵强的移动设备"), shown(home).takeLast(3))

        // A device going offline moves to the end of the list, one coming online to the front, and
        // the number colour switches with it.
        server.setOnline(gate, false)
        waitUntil { shown(home).last() == "大门摄像头" }
        assertEquals(ContextCompat.getColor(app, R.color.bg_blue), row(home, "大门摄像头").findViewById<TextView>(R.id.mTvNum).currentTextColor)
        server.setOnline(park, true)
        waitUntil { shown(home).first() == "停车场摄像头" }
        assertEquals(ContextCompat.getColor(app, R.color.white), row(home, "停车场摄像头").findViewById<TextView>(R.id.mTvNum).currentTextColor)
    }

    // ------------------------------------------------------------------ 16. add a device

    @Test
    fun addDeviceByScanningItsSerial() {
        // The scan screen needs the camera permission before it can open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = devices()
        home.findViewById<View>(R.id.fl_click).performClick()
        next(ScanQRCodeActivity::class.java)
        val serial = "IXMD000000000000000900040000"
        // The serial read by the scanner ends up in the serial field of AddDeviceActivity.
        QRCodeView.cameraSees(serial)
        val add = next(AddDeviceActivity::class.java)
        assertEquals(serial, add.findViewById<EditText>(R.id.device_add2_xuliehao_tv).text.toString())
        add.findViewById<EditText>(R.id.et_device_name).setText("东门环境监测仪")
        add.findViewById<EditText>(R.id.device_add2_username_et).setText("admin")
        add.findViewById<EditText>(R.id.device_add2_passwd_et).setText("east123")
        // The organisation's two existing device groups must be loaded before a third is added.
        waitUntil { add.groupTypes.size == 2 }

        // tv_add_types opens the dialog for a new group name.
        tap(add.findViewById(R.id.tv_add_types))
        val newGroup = dialog(Dialog::class.java)
        newGroup.findViewById<EditText>(R.id.et_device_name).setText("东门")
        newGroup.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { add.groupTypes.size == 3 }

        tap(add.findViewById(R.id.sp_type))
        val picker = dialog(Dialog::class.java)
        waitUntil(500) { false } // the picker's own load of the first type's small types
        // Moves the type wheel to its second entry, which the assertion below shows is 传感设备.
        find(picker.window!!.decorView, WheelView::class.java).single().setCurrentItem(1)
        // The last button confirms the picker and the first cancels it, as at its second opening
        // below.
        find(picker.window!!.decorView, Button::class.java).last().performClick()
        val smallType = add.findViewById<TextView>(R.id.mSmallType)
        // The small-type field only becomes clickable once the chosen type's subtypes are in.
        waitUntil { smallType.isClickable }
        // the picker opened again and cancelled leaves the small types of 传感设备 on offer
        tap(add.findViewById(R.id.sp_type))
        find(dialog(Dialog::class.java).window!!.decorView, Button::class.java).first().performClick()
        settle()
        tap(smallType)
        tick("温度", "湿度")
        tap(add.findViewById(R.id.sp_types))
        tick("一号楼")
        // confirmed with nothing checked, the label is emptied with the groups
        tap(add.findViewById(R.id.sp_types))
        tick()
        assertEquals("", add.findViewById<TextView>(R.id.sp_types).text.toString())
        tap(add.findViewById(R.id.sp_types))
        tick("东门")
        // The labels join the choices: each subtype followed by ':' and each group followed by
        // ','.
        assertEquals(listOf("传感设备", "温度:湿度:", "东门,"),
            listOf(R.id.sp_type, R.id.mSmallType, R.id.sp_types).map { add.findViewById<TextView>(it).text.toString() })

        tap(add.findViewById(R.id.fl_click))
        // confirm returns the alert's message, here the add succeeded text.
        assertEquals(add.getString(R.string.add_succeed), confirm())
        waitUntil { "东门环境监测仪" in shown(home) }
        assertTrue(add.isFinishing)
        val saved = device(serial)!!
        val east = server.state().getAsJsonArray("device_groups").map { it.asJsonObject }.first { it["name"].asString == "东门" }
        // A group added while others exist is given a parent code, G01 here; the next test shows
        // the first group of an organisation gets an empty one.
        assertEquals("G01", east["pcode"].asString)
        // Array fields are compared as JSON text and the others as strings; the ticked subtypes
        // are saved as ids, and the group by its generated code.
        assertEquals(listOf("东门环境监测仪", "admin", "east123", "SENSE", "[\"1\",\"2\"]", "[\"${east["code"].asString}\"]"),
            listOf("name", "account", "password", "identify", "smalltype", "group").map { if (saved[it].isJsonArray) saved[it].toString() else saved[it].asString })
    }

    @Test
    fun theFirstDeviceGroupOfAnOrganisationHasNoParent() {
        // a new organisation, with no device group yet
        val token = api("login", "mobile" to "13800000001", "password" to "123456")["data"].asJsonObject["token"].asString
        api("addOrg", "token" to token, "name" to "新园区")
        server.approveOrg(3)
        launch()
        val login = next(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_account).setText("13800000001")
        login.findViewById<EditText>(R.id.et_pwd).setText("123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        pick(R.id.lv_firm, 1)
        val home = devices(next(MainActivity::class.java))
        home.findViewById<View>(R.id.fl_click).performClick()
        // iv_write opens AddDeviceActivity for typing a serial instead of scanning one.
        tap(next(ScanQRCodeActivity::class.java).findViewById(R.id.iv_write))
        val add = next(AddDeviceActivity::class.java)
        settle()
        // its first group has no parent to pick: it is added with none
        tap(add.findViewById(R.id.tv_add_types))
        val newGroup = dialog(Dialog::class.java)
        newGroup.findViewById<EditText>(R.id.et_device_name).setText("一号门")
        newGroup.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { add.groupTypes.size == 1 }
        val group = server.state().getAsJsonArray("device_groups").map { it.asJsonObject }.last()
        // The group saved for organisation 3 has an empty pcode.
        assertEquals(listOf("一号门", "", "3"), listOf("name", "pcode", "org_id").map { group[it].asString })
        assertEquals(listOf("一号门"), add.groupTypes.map { it.name })
    }

    @Test
    fun typedSerialIsCheckedBeforeTheServerTakesIt() {
        val home = devices()
        home.findViewById<View>(R.id.fl_click).performClick()
        val scan = next(ScanQRCodeActivity::class.java)
        tap(scan.findViewById(R.id.iv_write))
        val add = next(AddDeviceActivity::class.java)
        val serial = add.findViewById<EditText>(R.id.device_add2_xuliehao_tv)
        val name = add.findViewById<EditText>(R.id.et_device_name)
        val before = server.state().getAsJsonArray("devices").size()

        tap(add.findViewById(R.id.fl_click))
        // With both fields empty, only the serial field gets an error.
        assertEquals(add.getString(R.string.input_serialnumber), serial.error?.toString())
        serial.setText(gate)
        tap(add.findViewById(R.id.fl_click))
        assertEquals(add.getString(R.string.input_device_name), name.error?.toString())
        // Neither rejected save reached the server: the device count is unchanged.
        assertEquals(before, server.state().getAsJsonArray("devices").size())

        name.setText("侧门摄像头")
        tap(add.findViewById(R.id.fl_click))
        // A serial that is already registered is refused by the server with a toast, and the
        // screen stays open for another try.
        waitUntil { ShadowToast.getTextOfLatestToast() == "该设备已被添加" }
        assertEquals("该设备已被添加", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        serial.setText("IXMD000000000000001000050000")
        tap(add.findViewById(R.id.fl_click))
        confirm()
        waitUntil { "侧门摄像头" in shown(home) }
        assertEquals("侧门摄像头", device("IXMD000000000000001000050000")!!["name"].asString)
    }

    // ------------------------------------------------------------------ 17. view, edit, delete

    @Test
    fun viewEditAndDeleteADevice() {
        val home = devices()
        row(home, "大门摄像头").performClick()
        var detail = next(DeviceDetailActivity::class.java)
        val name = detail.findViewById<TextView>(R.id.tv_name)
        // The title is complete only once the device's status has come in.
        waitUntil { name.text.toString() == "大门摄像头（在线）" }
        assertEquals(listOf("大门摄像头（在线）", "示范安防中心", "视频设备", "一号楼,", "编号：$gate"),
            listOf(R.id.tv_name, R.id.tv_organ, R.id.tv_type, R.id.tv_types, R.id.tv_uuid).map { detail.findViewById<TextView>(it).text.toString() })
        val sources = detail.findViewById<ListView>(R.id.listView_source)
        // The device has one source; tapping rl_souce then expands ll_source, where each row reads
        // channel:streams.
        waitUntil { sources.adapter.count == 1 }
        tap(detail.findViewById(R.id.rl_souce))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_source).visibility)
        assertEquals(listOf("大门通道:主码流,子码流"), texts(sources.adapter.getView(0, null, sources)))

        detailMenu(detail, 1)
        val edit = next(AddDeviceActivity::class.java)
        // Choosing edit finishes the detail and opens AddDeviceActivity filled with the device's
        // data, the serial not editable.
        assertTrue(detail.isFinishing)
        assertEquals(listOf(gate, "大门摄像头", "admin", "admin123", "视频设备", "一号楼,"),
            listOf(R.id.device_add2_xuliehao_tv, R.id.et_device_name, R.id.device_add2_username_et, R.id.device_add2_passwd_et, R.id.sp_type, R.id.sp_types)
                .map { edit.findViewById<TextView>(it).text.toString() })
        assertFalse(edit.findViewById<View>(R.id.device_add2_xuliehao_tv).isEnabled)
        edit.findViewById<EditText>(R.id.et_device_name).setText("正门摄像头")
        tap(edit.findViewById(R.id.fl_click))
        assertEquals(edit.getString(R.string.modify_succeed), confirm())
        waitUntil { "正门摄像头" in shown(home) }
        // The renamed device replaces the old entry rather than being added beside it.
        assertFalse("大门摄像头" in shown(home))

        row(home, "正门摄像头").performClick()
        detail = next(DeviceDetailActivity::class.java)
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.endsWith("（在线）") }
        detailMenu(detail, 0)
        // A delete takes two alerts, and both are confirmed.
        confirm()
        confirm()
        waitUntil { "正门摄像头" !in shown(home) }
        // Six devices less the deleted one leaves 5.
        assertEquals(5, shown(home).size)
        assertNull(device(gate))
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aSensorEditedIntoTheFirstTypeDropsItsSubtypes() {
        val home = devices()
        val detail = detailOf(home, "机房环境监测仪")
        detailMenu(detail, 1)
        val edit = next(AddDeviceActivity::class.java)
        settle()
        // 传感设备 (温度, 湿度, PM2.5) becomes 视频设备, the first type: the subtypes go
        tap(edit.findViewById(R.id.sp_type))
        // The wheel left on its first entry and confirmed turns the type into 视频设备, and the small
        // type falls back to its placeholder.
        find(dialog(Dialog::class.java).window!!.decorView, Button::class.java).last().performClick()
        assertEquals(listOf("视频设备", "设备子类型"), listOf(R.id.sp_type, R.id.mSmallType).map { edit.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun systemDevicesStayAndAVanishedOneIsReported() {
        val home = devices()
        val phone = detailOf(home, "赵强的移动设备")
        detailMenu(phone, 1)
        // The edit is refused with a toast before any edit screen opens.
        assertEquals("系统添加的设备不能修改资料!", ShadowToast.getTextOfLatestToast())
        detailMenu(phone, 0)
        confirm()
        // The delete is refused only after its confirmation, and the detail stays open.
        assertEquals("系统级设备不能删除!", ShadowToast.getTextOfLatestToast())
        assertFalse(phone.isFinishing)

        val camera = detailOf(home, "停车场摄像头")
        // Another client deletes the device while its detail is open, so the app's own delete then
        // fails with 设备不存在.
        asMember("delDevice", "uuid" to park)
        detailMenu(camera, 0)
        confirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "设备不存在" }
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast())
        assertFalse(camera.isFinishing)
    }

    // ------------------------------------------------------------------ 18. request a device's audio/video

    @Test
    fun requestASourceChannelOfADevice() {
        val home = devices()
        row(home, "监控中心矩阵").performClick()
        val detail = next(DeviceDetailActivity::class.java)
        function(detail, "视音频请求")
        singleChoice(0) // 大屏1
        singleChoice(1) // its 通道2
        var widget: BaseCommonWidget? = null
        // A widget counts only once its SurfaceView is attached to a parent; other overlays are
        // skipped.
        waitUntil { widget = overlays().flatMap { find(it, BaseCommonWidget::class.java) }.firstOrNull { it.surfaceView?.parent != null }; widget != null }
        assertNotNull("no floating video", widget)
        // Positions 0 and 1 picked in the two dialogs become input 1 and channel 2, one-based.
        assertEquals(listOf(matrix, "1", "2"), widget!!.config.let { listOf(it.deviceId, "${it.input}", "${it.channel}") })
        assertEquals(View.VISIBLE, widget!!.rootView.visibility)
        // The request sent to the matrix over P2P carries the same input and channel as 1:2:0.
        assertTrue(P2PSdk.getInstance().default.sentTo("_DEV_$matrix").any { it.startsWith("0003@0@") && "@1:2:0@" in it })
    }

    @Test
    fun pushMyVideoToADeviceShowsTheFloatingPreview() {
        // Pushing video needs both camera and microphone permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val home = devices()
        row(home, "监控中心矩阵").performClick()
        val detail = next(DeviceDetailActivity::class.java)
        function(detail, "推送视音频")
        singleChoice(0)
        var preview: View? = null
        // The preview overlay is the visible one holding a status_text view.
        waitUntil { preview = overlays().firstOrNull { it.findViewById<View>(R.id.status_text) != null && it.visibility == View.VISIBLE }; preview != null }
        assertNotNull("no floating preview", preview)
        assertEquals("正在推送视音频", preview!!.findViewById<TextView>(R.id.status_text).text.toString())
        // Exactly one camera surface is put into the preview's container.
        assertEquals(1, find(preview!!.findViewById(R.id.common_container), SurfaceView::class.java).size)
        assertTrue(P2PSdk.getInstance().default.sentTo("_DEV_$matrix").any { it.startsWith("0007@0@1@") })
    }

    // ------------------------------------------------------------------ 19. video intercom, answering calls

    /** Lets the presenter's click sound finish loading, which is what starts DoubleChatActivity's call. */
    private fun soundLoaded(chat: DoubleChatActivity) {
        // Reaches MvpActivity's private presenter, then that presenter's soundPool, by reflection;
        // renaming either field breaks this helper.
        val presenter = MvpActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(chat)
        val pool = presenter.javaClass.getDeclaredField("soundPool").apply { isAccessible = true }.get(presenter) as SoundPool
        // Reporting camera_click as loaded sets off the sound pool's load-complete listener.
        shadowOf(pool).notifyResourceLoaded(R.raw.camera_click, true)
    }

    @Test
    fun videoIntercomWithAPhoneUntilHangUp() {
        val home = devices()
        // The phone joining moves its entry to the front of the list.
        phoneOnline(zhaoPhone)
        waitUntil { shown(home).first() == "赵强的移动设备" }
        row(home, "赵强的移动设备").performClick()
        val detail = next(DeviceDetailActivity::class.java)
        function(detail, "视频对话")
        // started gives a controller for the activity the function launched, so its lifecycle can
        // be driven to the end below.
        val controller = started(DoubleChatActivity::class.java)
        val chat = controller.get()
        soundLoaded(chat)
        val screen = chat.findViewById<ViewGroup>(R.id.fl2)
        waitUntil { find(screen, SurfaceView::class.java).isNotEmpty() }
        assertEquals(1, find(screen, SurfaceView::class.java).size)
        assertEquals("赵强的移动设备", chat.findViewById<TextView>(R.id.tv_matrix_name).text.toString())
        // The private request field holds the peer the call was placed with.
        val request = DoubleChatActivity::class.java.getDeclaredField("request").apply { isAccessible = true }.get(chat) as entity.Request
        assertEquals("_DEV_$zhaoPhone", request.uuid)

        tap(chat.findViewById(R.id.fl_hang_up))
        assertTrue(chat.isFinishing)
        // The activity is driven through pause, stop and destroy before the request status is
        // checked.
        controller.pause().stop().destroy()
        assertEquals(0, request.status)
    }

    @Test
    fun anIncomingCallIsRefusedOrAnsweredUntilTheCallerHangsUp() {
        val main = login()
        val sdk = P2PSdk.getInstance()
        // The incoming call can only be fed in once the SDK's own user id is set.
        waitUntil { sdk.msSuser != null }
        val call = "0003@0@_DEV_x_Talking_Video1@PG_CLASS_Video@0x0004@0@0:0:0@3@7@40@3@李娜的移动设备"
        // Feeds the call string to the node callback as an incoming request from _DEV_x; the
        // string's last field is the caller name the dialog shows.
        sdk.default.NodeProc.OnExtRequest(sdk.msSuser, 36, call, 0, "_DEV_x")
        var ring = dialog(AudioRequestDialog::class.java)
        assertEquals("收到来自李娜的移动设备的视频对讲请求，是否接受？", ring.findViewById<TextView>(R.id.tvContentAudio).text.toString())
        ring.findViewById<View>(R.id.btnRefuseAudio).performClick()
        assertFalse(ring.isShowing)
        // Refusing starts no activity and answers the caller with a reply starting 0003@1@6@.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(sdk.default.sentTo("_DEV_x").last().startsWith("0003@1@6@"))

        sdk.default.NodeProc.OnExtRequest(sdk.msSuser, 36, call, 0, "_DEV_x")
        ring = dialog(AudioRequestDialog::class.java)
        ring.findViewById<View>(R.id.btnReceiveAudio).performClick()
        // the screen comes up before the caller's stream arrives
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DoubleChatActivity::class.java.name, intent.component!!.className)
        assertEquals("passive", intent.getStringExtra("action"))
        // Answering replies with 0003@1@0@ instead.
        assertTrue(sdk.default.sentTo("_DEV_x").last().startsWith("0003@1@0@"))
        // The started intent is only recorded, so the activity is built from it here.
        val chat = Robolectric.buildActivity(DoubleChatActivity::class.java, intent).setup().get()
        soundLoaded(chat)
        val screen = chat.findViewById<ViewGroup>(R.id.fl2)
        waitUntil { find(screen, SurfaceView::class.java).isNotEmpty() }
        assertEquals(1, find(screen, SurfaceView::class.java).size)

        // Sent from the node named in the call string, _DEV_x_Talking_Video1; it ends the call,
        // which finishes the chat screen but not the main one.
        sdk.default.NodeProc.OnExtRequest("_DEV_x_Talking_Video1", 33, "", 0, "_DEV_x")
        waitUntil { chat.isFinishing }
        assertTrue(chat.isFinishing)
        assertFalse(main.isFinishing)
    }

    // ------------------------------------------------------------------ 20. remote control

    @Test
    fun remoteControlThroughTheTunnel() {
        val home = devices()
        row(home, "监控中心矩阵").performClick()
        val detail = next(DeviceDetailActivity::class.java)
        function(detail, "设备控制")
        val tunnel = next(TunnelActivity::class.java)
        val web = tunnel.findViewById<WebView>(R.id.mWebView)
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        // The tunnel page loads a local address with the device's account and password in its
        // query.
        assertEquals("http://127.0.0.1:9001?user=admin:pass=admin", shadowOf(web).lastLoadedUrl)
    }

    // ------------------------------------------------------------------ 21. share devices and resources

    private fun shareList(home: HomeActivity): RecyclerView {
        // text2 switches HomeActivity to the share page, whose list is listView.
        home.findViewById<View>(R.id.text2).performClick()
        return home.findViewById(R.id.listView)
    }

    private fun shares(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    /** Pulls the list down to refresh: the SwipeRefreshLayout around it calls its listener at the pull's end. */
    private fun pullToRefresh(list: RecyclerView) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(list.parent) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun editAndDeleteAShare() {
        val home = devices()
        val list = shareList(home)
        waitUntil { shares(list) == 1 }
        // a pull to refresh shows the progress dialog until the shares are in
        pullToRefresh(list)
        // The newest dialog right after the refresh is its progress dialog.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        assertTrue("the progress dialog stayed after the shares loaded", waitUntil { !loading.isShowing })
        assertEquals(1, shares(list))
        var card = row(list, 0)
        assertTrue(texts(card).containsAll(listOf("王伟", "大门摄像头:大门通道")))

        tap(card.findViewById(R.id.configList))
        val edit = next(AddShareInputActivity::class.java)
        tap(edit.findViewById(R.id.btn_add))
        val pick = next(SelectShareDeviceActivity::class.java)
        val devicesList = pick.findViewById<ListView>(R.id.lv)
        // Four devices are offered; the first two rows are checked for their checkbox state.
        waitUntil { devicesList.adapter?.count == 4 }
        // the share's 大门摄像头 starts checked; checking 监控中心矩阵 as well keeps it
        assertEquals(listOf(true, false), (0..1).map { devicesList.adapter.getView(it, null, devicesList).findViewById<CheckBox>(R.id.checkbox).isChecked })
        devicesList.performItemClick(devicesList.adapter.getView(1, null, devicesList), 1, 0)
        tap(pick.findViewById(R.id.btn_confirm))
        // The chosen devices reach the share editor only through this result.
        returnResult(pick, edit)

        tap(edit.findViewById(R.id.btn_add_input))
        val source = next(SelectShareSourceActivity::class.java)
        val tree = source.findViewById<ListView>(R.id.lv)
        // The resource tree loads later; the row whose texts hold 大屏1 is found and its checkbox
        // ticked.
        waitUntil { tree.adapter != null && (0 until tree.adapter.count).any { texts(tree.adapter.getView(it, null, tree)).contains("大屏1") } }
        val screen = (0 until tree.adapter.count).first { texts(tree.adapter.getView(it, null, tree)).contains("大屏1") }
        tree.adapter.getView(screen, null, tree).findViewById<View>(R.id.tree_item_checkbox).performClick()
        tap(source.findViewById(R.id.btn_confirm))
        returnResult(source, edit)

        // tv_head saves the share, after a confirmation.
        tap(edit.findViewById(R.id.tv_head))
        confirm()
        waitUntil { texts(row(list, 0)).contains("监控中心矩阵:大屏1") }
        card = row(list, 0)
        assertTrue(texts(card).containsAll(listOf("大门摄像头", "监控中心矩阵", "大门摄像头:大门通道", "监控中心矩阵:大屏1")))
        val saved = server.state().getAsJsonArray("share_configs")[0].asJsonObject
        // Both devices are saved, in the order gate then matrix.
        assertEquals(listOf(gate, matrix), saved.getAsJsonArray("device").map { it.asJsonObject["id"].asString })

        tap(card.findViewById(R.id.btn_delete))
        confirm()
        confirm()
        waitUntil { shares(list) == 0 }
        assertEquals(0, server.state().getAsJsonArray("share_configs").size())
        // with no share left, the refresh's dialog goes too
        pullToRefresh(list)
        // The same progress dialog instance shows again on the second refresh.
        assertTrue(loading.isShowing)
        assertTrue("the progress dialog stayed with no share left", waitUntil { !loading.isShowing })
    }

    @Test
    fun theShareListHoldsEveryShareAndASaveNeedsADeviceAndAResource() {
        val main = login()
        // Five more shares, 共享2 to 共享6, each with the matrix and resource number n, make six with
        // the existing one.
        for (n in 2..6) asMember("addShareConfig", "configname" to "共享$n", "device" to "[\"${matrix}_监控中心矩阵\"]", "resource" to "[\"${matrix}_$n\"]")
        val home = devices(main)
        val list = shareList(home)
        // All six shares are listed.
        waitUntil { shares(list) == 6 }
        assertEquals(6, shares(list))
        tap(row(list, 0).findViewById(R.id.configList))
        val edit = next(AddShareInputActivity::class.java)
        tap(edit.findViewById(R.id.btn_reset_input))
        tap(edit.findViewById(R.id.tv_head))
        // With the resources reset, a save is refused with the back_main_source toast.
        assertEquals(edit.getString(R.string.back_main_source), ShadowToast.getTextOfLatestToast())
        val grid = edit.findViewById<android.widget.GridView>(R.id.gridView)
        // Removing the only device in the grid leaves the share with none.
        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.iv_delete).performClick()
        tap(edit.findViewById(R.id.tv_head))
        assertEquals(edit.getString(R.string.select_dev_notice), ShadowToast.getTextOfLatestToast())
        // Neither refused save reached the server: the first share still has its one device.
        assertEquals(1, server.state().getAsJsonArray("share_configs")[0].asJsonObject.getAsJsonArray("device").size())
    }
}
