/*
 * Shows two on/off settings stored as SharedPreferences booleans, "auto_accept" and
 * "send_location", and a row that opens LiveSettingActivity. initViews() sets each switch from its
 * stored value, and onClick() flips a switch and writes the new value. Turning location on goes
 * through enableLocation(), which also posts a "send_location" MessageEvent. On Android M and
 * later it first needs runtime permissions requested through EasyPermissions, whose answer arrives
 * in onPermissionsGranted().
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.mvp.ui.activity.live.LiveSettingActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.SpUtils
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

class SettingActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Stays 0; the request and the check in onPermissionsGranted() use this same value, so they
     * match.
     */
    private var permissionRequestCode: Int = 0

    /** Asked for together; location is enabled only once both are held. */
    private val locationPermissions =
            arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE")

    /**
     * If both permissions are already held, location turns on at once; otherwise the system dialog
     * opens and the answer comes back through onRequestPermissionsResult().
     */
    private fun requestLocationPermission() {
        if (!EasyPermissions.hasPermissions(this, *locationPermissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_locatio), permissionRequestCode, *locationPermissions)
        } else {
            enableLocation()
        }
    }

    /**
     * Every path that turns location on goes through here, so the switch, the stored flag and the
     * event always change together.
     */
    private fun enableLocation() {
        switch_button_location.turnOn()
        SpUtils.putBoolean(applicationContext, "send_location", true)
        EventBus.getDefault().post(MessageEvent("send_location"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViews()
        onDataReady()
    }

    protected fun initViews() {
        tv_title.text = getString(R.string.setting)
        if (SpUtils.getBoolean(applicationContext, "auto_accept", false)) {
            switch_button_message.turnOn()
        } else {
            switch_button_message.turnOff()
        }
        // The defaults differ: with nothing stored, auto accept starts off and location starts on.
        if (SpUtils.getBoolean(applicationContext, "send_location", true)) {
            switch_button_location.turnOn()
        } else {
            switch_button_location.turnOff()
        }
    }

    override fun onDataReady() {
        fl_back.setOnClickListener(this)
        switch_button_message.setOnClickListener(this)
        switch_button_location.setOnClickListener(this)
        rl_push_setting.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // ClickUtils.isFastClickKey() is given the view id, and clicks it flags do nothing.
        if (ClickUtils.isFastClickKey(v.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> {
                finish()
            }
            R.id.rl_push_setting -> {
                val intent = Intent(this, LiveSettingActivity::class.java)
                intent.putExtra("setting", true)
                startActivity(intent)
            }
            R.id.switch_button_location -> {
                if (switch_button_location.isOn()) {
                    switch_button_location.turnOff()
                    SpUtils.putBoolean(applicationContext, "send_location", false)
                    // Turning location off needs no permission, so the switch, flag and
                    // "stop_location" event are updated directly.
                    EventBus.getDefault().post(MessageEvent("stop_location"))
                } else {
                    // Before M, permissions are granted at install time, so location is enabled
                    // without a request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestLocationPermission()
                    } else {
                        enableLocation()
                    }
                }
            }
            R.id.switch_button_message -> {
                if (switch_button_message.isOn()) {
                    switch_button_message.turnOff()
                    SpUtils.putBoolean(applicationContext, "auto_accept", false)
                } else {
                    switch_button_message.turnOn()
                    SpUtils.putBoolean(applicationContext, "auto_accept", true)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted() or onPermissionsDenied() on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * On denial nothing changes: the location switch stays off, because only enableLocation()
     * turns it on.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Both permissions are checked again because the grant callback can report only part of
        // the requested set.
        if (requestCode == permissionRequestCode && EasyPermissions.hasPermissions(this, *locationPermissions)) {
            enableLocation()
        }
    }
}
