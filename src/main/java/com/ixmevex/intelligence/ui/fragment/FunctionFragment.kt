/*
 * Shows four function tiles in a RecyclerView and turns a tap into an action: broadcast and live
 * open their selection activities, video conference shows an in-development toast, and dispatch
 * opens an online map. On Android M and later, the broadcast, video-conference and live tiles
 * first need camera and microphone permission through EasyPermissions. The request code records
 * which tile asked, so the grant callback can finish that tile's action. Setup runs in
 * onActivityCreated, after onCreateView has inflated the views it uses.
 */
package com.ixmevex.intelligence.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FunctionItemAdapter
import com.ixmevex.intelligence.entity.FunctionItem
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.mvp.ui.activity.live.BroadModeSelectActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.LiveSelectActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.OnlineMapActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_function.*
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class FunctionFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Distinct codes let the permission callbacks tell which tile started a request.
     */
    private val liveRequestCode = 2
    private val devRequestCode = 3
    private val broadcastRequestCode = 4

    private val functionItems = ArrayList<FunctionItem>()
    /**
     * The first access is the assignment in initFunctionItems, which happens after the list is
     * filled.
     */
    private val adapter: FunctionItemAdapter by lazy {
        FunctionItemAdapter(R.layout.item_function, functionItems)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initTitleBar()

        initFunctionItems()

        setItemClickListener()
    }

    private fun setItemClickListener() {
        adapter.setOnItemClickListener { _, _, position ->
            if (!ClickUtils.isFastClick()) {
                // Positions follow the insertion order in initFunctionItems (0 broadcast, 1 video
                // conference, 2 dispatch, 3 live), so reordering that list means changing these
                // branches.
                when (position) {
                    0 -> {
                        // Before Android M, permissions are granted at install time, so no runtime
                        // check is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissionAndOpen(broadcastRequestCode)
                        } else {
                            startActivity(Intent(activity, BroadModeSelectActivity::class.java))
                        }
                    }
                    1 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissionAndOpen(devRequestCode)
                        } else {
                            showDevelopingToast()
                        }
                    }
                    2 -> {
                        // Dispatch needs no permission and passes a fixed map description (id 7,
                        // map_type 1, name from resources) under the "map" extra.
                        val info = GetMapResult.InfoBean().apply {
                            id = 7
                            map_name = getString(R.string.intelligence_manager_layer)
                            map_type = 1
                        }
                        val intent = Intent(activity, OnlineMapActivity::class.java)
                        intent.putExtra("map", info)
                        startActivity(intent)
                    }
                    3 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissionAndOpen(liveRequestCode)
                        } else {
                            startActivity(Intent(activity, LiveSelectActivity::class.java))
                        }
                    }
                }
            }
        }
    }

    private fun initFunctionItems() {

        // The list is cleared first because onActivityCreated runs again when the view is
        // recreated, which would otherwise append a second set of tiles.
        functionItems.clear()

        functionItems.add(FunctionItem(getString(R.string.broadcast), R.mipmap.fun_command))

        functionItems.add(FunctionItem(getString(R.string.video_conference), R.mipmap.chat))

        functionItems.add(FunctionItem(getString(R.string.dispatch), R.mipmap.integrated_map))

        // 视频直播
        functionItems.add(FunctionItem(getString(R.string.live), R.mipmap.fun_live))

        mRecyclerView.adapter = adapter

    }

    private fun showDevelopingToast() {
        CommonUtils.showToast("该功能正在开发中")
    }

    private fun initTitleBar() {
        fl_back.visibility = View.GONE
        tv_title.setText(R.string.function)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_function, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the system result into a call to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private val mediaPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * If both permissions are held, runs the action for code i at once; otherwise it requests them
     * with i as the request code and leaves the action to the callbacks below. A code that matches
     * none of the three does nothing.
     */
    private fun checkPermissionAndOpen(i: Int) {
        if (EasyPermissions.hasPermissions(activity, *mediaPermissions)) {
            if (i == devRequestCode) {
                showDevelopingToast()
            } else if (i == liveRequestCode) {
                startActivity(Intent(activity, LiveSelectActivity::class.java))
            } else if (i == broadcastRequestCode) {
                startActivity(Intent(activity, BroadModeSelectActivity::class.java))
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_permission), i, *mediaPermissions)
        }
    }

    /**
     * Every denial shows a toast. If a permission was denied permanently the system will not ask
     * again, so an AppSettingsDialog offers to open the app's settings.
     */
    override fun onPermissionsDenied(i: Int, list: List<String>) {

        CommonUtils.showToast("权限拒绝，该功能无法正常使用")

        if (EasyPermissions.somePermissionPermanentlyDenied(activity!!, list)) {
            val builder = AppSettingsDialog.Builder(this)
            builder.setRationale("此功能需要摄像头以及麦克风权限，否则无法正常使用，是否打开设置")
            builder.setPositiveButton("好")
            builder.setNegativeButton("不行")
            builder.build().show()
        }
    }

    override fun onPermissionsGranted(i: Int, list: List<String>) {
        // The granted list may contain only one of the two permissions, so both are checked again
        // and nothing runs unless both are held.
        if (!EasyPermissions.hasPermissions(activity, *mediaPermissions)) return
        if (i == liveRequestCode) {
            startActivity(Intent(activity, LiveSelectActivity::class.java))
        } else if (i == devRequestCode) {
            showDevelopingToast()
        } else if (i == broadcastRequestCode) {
            startActivity(Intent(activity, BroadModeSelectActivity::class.java))
        }
    }

}
