/*
 * Hosts a two-page ViewPager whose child list fragments and tab labels depend on the type
 * argument, and keeps two text tabs in step with the current page. onCreate reads type from the
 * arguments. onActivityCreated marks the first tab, builds the pages and then binds the listeners.
 * Swiping updates the tabs through onPageSelected, and tapping a tab moves the pager. Any type
 * outside the four handled values gives an adapter with no pages.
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
import com.ixmevex.intelligence.widget.ScrollViewPager

class DeviceTabFragment : Fragment(), View.OnClickListener {
    /**
     * Handled values are "device", "sensor", "data" and "alarm"; any other value or null yields no
     * pages.
     */
    private var type: String? = null

    private fun highlightTab(page: Int) {
        // Page 0 selects text1 and page 1 selects text2; any other page value clears both.
        getView()!!.findViewById<TextView>(R.id.text1).isSelected = (page == 0)
        getView()!!.findViewById<TextView>(R.id.text2).isSelected = (page == 1)
    }

    private fun bindClickListeners() {
        // Swipes route through onPageSelected so the tabs follow the pager.
        getView()!!.findViewById<ScrollViewPager>(R.id.viewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                highlightTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        getView()!!.findViewById<TextView>(R.id.text1).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.text2).setOnClickListener(this)
    }

    private fun setupViewPager() {
        // List order is page order, so index 0 belongs to text1 and index 1 to text2.
        val mFragmentList = ArrayList<Fragment>()
        when (type) {
            "device" -> {
                mFragmentList.add(DeviceListFragment.newInstance("device"))
                mFragmentList.add(HomeListFragment.newInstance("share"))
            }
            "sensor" -> {
                mFragmentList.add(HomeListFragment.newInstance("dian"))
                mFragmentList.add(DeviceListFragment.newInstance("detect"))
            }
            "data" -> {
                // Only "data" and "alarm" relabel the tabs; "device" and "sensor" keep the
                // layout's text.
                getView()!!.findViewById<TextView>(R.id.text1).text = getString(R.string.data_sensor)
                getView()!!.findViewById<TextView>(R.id.text2).text = getString(R.string.enter_analysis)
                mFragmentList.add(HomeListFragment.newInstance("overview"))
                mFragmentList.add(HomeListFragment.newInstance("analysis"))
            }
            "alarm" -> {
                getView()!!.findViewById<TextView>(R.id.text1).text = "警点"
                getView()!!.findViewById<TextView>(R.id.text2).text = "报警日志"
                mFragmentList.add(HomeListFragment.newInstance("alarm"))
                mFragmentList.add(HomeListFragment.newInstance("alarm_log"))
            }
        }
        // Using childFragmentManager nests the pages inside this fragment rather than the
        // activity.
        val mTabPagerAdapter = TabPagerAdapter(childFragmentManager, mFragmentList)
        // These titles are set whatever the type.
        mTabPagerAdapter.setTitles(arrayOf("监控点", "实时监测"))

        getView()!!.findViewById<ViewPager>(R.id.viewPager).run {
            adapter = mTabPagerAdapter
        }
    }

    //生命周期回调

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onCreateView, so getView()!! has a view here. Tab 0 is marked first to
        // match the pager's initial page. Listeners are bound after the adapter is set.
        highlightTab(0)
        setupViewPager()
        bindClickListeners()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.text1 -> {
                highlightTab(0)
                // Setting currentItem fires onPageSelected when the page changes, which highlights
                // the same tab again.
                getView()!!.findViewById<ScrollViewPager>(R.id.viewPager).currentItem = 0
            }
            R.id.text2 -> {
                highlightTab(1)
                getView()!!.findViewById<ScrollViewPager>(R.id.viewPager).currentItem = 1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, type stays null and no pages are built.
            type = it.getString(typeArgKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_device, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /***
         * 参数类型key
         */
        private val typeArgKey = "param1"

        /***
         * 实例化
         * @param type 参数类型
         */
        fun newInstance(type: String?): DeviceTabFragment {
            // type is stored in the arguments bundle so that onCreate can read it back.
            return DeviceTabFragment().apply {
                val bundle = Bundle()
                bundle.putString(typeArgKey, type)
                arguments = bundle
            }
        }
    }
}
