/*
 * Hosts four DeviceSelectFragment pages built from the same device list with types VIDEO, AUDIO,
 * OUTAUDIO and SENSE, and keeps four text tabs in step with the pager. onCreate reads the list
 * from the arguments. onActivityCreated builds the pages and then binds the tab clicks.
 * highlightTab sets which tab is selected and also installs the pager's page change listener, so
 * it must run once before swipes move the highlight. A tab tap highlights its tab and jumps to the
 * matching page index.
 */
package com.ixmevex.intelligence.fragment2

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.TabPagerAdapter
import com.ixmevex.intelligence.entity.DetecDevice

class MediaTabFragment : Fragment(), View.OnClickListener {
    /**
     * Passed unchanged to every page, and each page filters it by its own type.
     */
    private var devices: ArrayList<DetecDevice>? = null

    private fun highlightTab(page: Int) {
        // Tab index order is video 0, audio 1, call 2, sensor 3, matching the page order.
        getView()!!.findViewById<TextView>(R.id.tvVideo).isSelected = (page == 0)
        getView()!!.findViewById<TextView>(R.id.tvAudio).isSelected = (page == 1)
        getView()!!.findViewById<TextView>(R.id.tvCall).isSelected = (page == 2)
        getView()!!.findViewById<TextView>(R.id.tvSensor).isSelected = (page == 3)

        // Set again on every call; the pager keeps the one listener set last.
        getView()!!.findViewById<ViewPager>(R.id.mViewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                highlightTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    private fun bindClickListeners() {
        getView()!!.findViewById<TextView>(R.id.tvVideo).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tvAudio).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tvCall).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tvSensor).setOnClickListener(this)
    }

    private fun setupViewPager() {
        // This first call marks tab 0 and installs the swipe listener before the pages exist.
        highlightTab(0)

        val fragments = ArrayList<Fragment>()
        // Page order must match the tab indices used in highlightTab and onClick.
        fragments.add(DeviceSelectFragment.newInstance(devices, "VIDEO"))
        fragments.add(DeviceSelectFragment.newInstance(devices, "AUDIO"))
        fragments.add(DeviceSelectFragment.newInstance(devices, "OUTAUDIO"))
        fragments.add(DeviceSelectFragment.newInstance(devices, "SENSE"))
        getView()!!.findViewById<ViewPager>(R.id.mViewPager).run {
            // childFragmentManager throws if the fragment is not attached to an activity.
            adapter = TabPagerAdapter(childFragmentManager, fragments)
            // Three pages on either side of the current one means all four stay alive, so each
            // page's list and any live session last while switching tabs.
            offscreenPageLimit = 3
        }
    }

    //生命周期回调

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewPager()
        bindClickListeners()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tvVideo -> {
                highlightTab(0)
                // Moving the pager triggers onPageSelected when the page changes, which highlights
                // the same tab again.
                getView()!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
            }
            R.id.tvAudio -> {
                highlightTab(1)
                getView()!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
            }
            R.id.tvCall -> {
                highlightTab(2)
                getView()!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
            }
            R.id.tvSensor -> {
                highlightTab(3)
                getView()!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 3
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments, devices stays null and every page shows an empty grid.
            devices = it.getParcelableArrayList(devicesArgKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_media, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /***
         * DetecDevice数据类型key
         */
        private val devicesArgKey = "param1"

        /***
         * 实例化
         * @param devices DetecDevice数据
         */
        fun newInstance(devices: ArrayList<DetecDevice>?): MediaTabFragment {
            // The list goes into the arguments bundle, which onCreate reads back.
            return MediaTabFragment().apply {
                val bundle = Bundle()
                bundle.putParcelableArrayList(devicesArgKey, devices)
                arguments = bundle
            }
        }
    }
}
