/*
 * Hosts one fragment chosen by the "token" extra of the launching intent, and sets the toolbar
 * title and right-hand icon to match it. onCreate registers with EventBus and then runs
 * onDataReady. onDataReady picks the fragment, adds it to content_container and attaches this
 * activity as the click handler for the back and action frames. onClick sends the action frame to
 * a map menu or to the QR scanner, depending on the same token. onDestroy unregisters from
 * EventBus, pairing with the register in onCreate.
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.fragment2.DeviceListFragment
import com.ixmevex.intelligence.fragment2.DeviceTabFragment
import com.ixmevex.intelligence.fragment2.MediaTabFragment
import com.ixmevex.intelligence.fragment2.MonitorListFragment
import com.ixmevex.intelligence.map.marker.MapListFragment
import com.ixmevex.intelligence.statistic.fragment.OverviewChartFragment
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.AddMapActivity
import com.ixmevex.intelligence.mvp.ui.activity.map.AddressActivity
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.BottomDialog
import org.greenrobot.eventbus.EventBus

class HomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once on first use and kept for the activity's life. A missing extra gives null, which
     * matches no branch in onDataReady and no case in onClick.
     */
    private val token by lazy { intent.getStringExtra("token") }

    /**
     * Set only in the "jk" branch; it stays null for every other token.
     */
    private var jkFragment: MonitorListFragment? = null

    /**
     * Left empty; this class registers and unregisters with EventBus itself, in onCreate and
     * onDestroy.
     */
    override fun registerEventBus() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        EventBus.getDefault().register(this)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun unregisterEventBus() {
    }

    protected fun initViews() {

    }

    override fun onLayoutReady() {

    }

    /**
     * Adds the fragment only when the container is empty. When the activity is recreated, the
     * fragment manager restores the earlier fragment into content_container, so this check stops a
     * second copy being stacked on top of it.
     */
    private fun addFragment(fragment: Fragment) {
        if (supportFragmentManager.findFragmentById(R.id.content_container) != null) return
        val tran = supportFragmentManager.beginTransaction()
        tran.add(R.id.content_container, fragment).commit()

    }

    override fun onDataReady() {
        // Each branch adds its fragment and sets the title. Only "device" and "map" show the
        // right-hand icon here, and these are the two tokens onClick acts on; "alarm" hides it,
        // and the other branches leave it as the layout sets it. A null or unknown token adds no
        // fragment and keeps the layout's title.
        when (token) {
            "device" -> {
                addFragment(DeviceTabFragment.newInstance("device"))
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_toolbox_gj)
                findViewById<ImageView>(R.id.iv_write).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_write).setImageResource(R.drawable.cjpt_scan_device)
            }
            "jk" -> {
                jkFragment =
                    MonitorListFragment()
                addFragment(jkFragment!!)
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_sxt_jk)

            }
            "jc" -> {
                // "jc" reuses DeviceTabFragment with the key "sensor" rather than the token
                // itself.
                addFragment(DeviceTabFragment.newInstance("sensor"))
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_jc)

            }
            "data" -> {
                addFragment(DeviceTabFragment.newInstance("data"))
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_data)

            }
            "alarm" -> {
                addFragment(DeviceTabFragment.newInstance("alarm"))
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_broadcast_alarm)
                findViewById<ImageView>(R.id.iv_write).visibility = View.GONE

            }
            "map" -> {
                addFragment(MapListFragment())
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.setting_zdytd)
                findViewById<ImageView>(R.id.iv_write).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_write).setImageResource(R.drawable.tj_bottom)
            }
            "device_overview" -> {
                addFragment(OverviewChartFragment.newInstance("device_overview"))
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_cjpt_scan_device_overview)
            }
            "select_sensor" -> {
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.select_device_title)
                addFragment(DeviceListFragment.newInstance("select_sensor"))
            }

            "broadcast_overview" -> {
                addFragment(OverviewChartFragment.newInstance("broadcast_overview"))
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.overview_broadcast)
            }
            "alarm_overview" -> {
                addFragment(OverviewChartFragment.newInstance("alarm_overview"))
                findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_broadcast_alarm_overview)
            }
            "device_list" -> {
                // TextUtils.isEmpty is true for both null and "", so a missing or blank "title"
                // extra falls back to the device-type string.
                val name = intent.getStringExtra("title")

                if (TextUtils.isEmpty(name)) {
                    findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = getString(R.string.tab_device_type)
                } else {

                    findViewById<AlwaysMarqueeTextView>(R.id.tv_title).text = name
                }

                // The "device" parcelable list extra is handed straight to MediaTabFragment
                // without any check here.
                addFragment(MediaTabFragment.newInstance(intent.getParcelableArrayListExtra("device")))

            }
        }
        // The listeners are set for every token, including tokens that add no fragment.
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        // view is nullable in this signature, so a null view matches neither id and the click does
        // nothing.
        when (view?.getId()) {
            R.id.fl_back
            -> finish()
            R.id.fl_click
            -> {
                // The action frame only acts for "map" (opens the menu dialog) and "device" (opens
                // the QR scanner); for every other token the click is ignored.
                if ("map" == token) {
                    showBottomDialog()
                } else if ("device" == token) {
                    startActivity(Intent(this, ScanQRCodeActivity::class.java))
                }
            }
        }
    }

    /**
     * Builds a bottom menu whose item positions follow the order the labels are added: position 0
     * is add map and position 1 is address management.
     */
    private fun showBottomDialog() {
        val bottomDialog = BottomDialog(this, R.style.dialog_bottom_style)
        val mData = ArrayList<String>()
        mData.add(getString(R.string.add_map))
        mData.add(getString(R.string.address_manage))

        bottomDialog.setItems(mData)
        bottomDialog.setItemClickCallback(object : BottomDialog.ItemClickCallback {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                when (position) {
                    0 -> {
                        startActivity(Intent(this@HomeActivity, AddMapActivity::class.java))

                    }
                    1 -> {
                        startActivity(Intent(this@HomeActivity, AddressActivity::class.java))

                    }
                }
                // Dismissed after any item click, including a position other than 0 or 1.
                bottomDialog.dismiss()

            }

        })
        val dialogWindow = bottomDialog.window
        // Anchors the dialog to the bottom of the screen. The width change below is written to the
        // window attributes after show.
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        bottomDialog.show()
        val m = windowManager
        val d = m.defaultDisplay  // 获取屏幕宽、高用
        val p = bottomDialog.window!!.attributes  // 获取对话框当前的参数值
        // Display width is in pixels, so on a 1080-pixel-wide display the dialog window becomes
        // 1080 pixels wide.
        p.width = d.width   // 宽度设置为全屏
        bottomDialog.window!!.attributes = p
    }

}
