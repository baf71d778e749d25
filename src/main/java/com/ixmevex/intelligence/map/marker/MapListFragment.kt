/*
 * Shows two horizontal lists of maps, an online list and an offline list, each backed by a
 * MapAdapter over a list the fragment owns. On the first lazy load the fragment registers with
 * EventBus and asks MapPresenter for the map list. The presenter answers through the MapView
 * methods, which refill or empty a list, update its count label and toggle its visibility. Tapping
 * an item hands that map to presenter.openMap, and the add button opens AddMapActivity. An
 * "add_map" event triggers a fresh load while the view exists.
 */
package com.ixmevex.intelligence.map.marker

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.presenter.MapPresenter
import com.ixmevex.intelligence.fragment.LazyFragment
import com.ixmevex.intelligence.view.MapView
import com.ixmevex.intelligence.mvp.ui.activity.map.AddMapActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.SpUtils
import com.ixmevex.intelligence.widget.DividerItemDecoration
import kotlinx.android.synthetic.main.map_list_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MapListFragment : LazyFragment<MapPresenter>(), MapView, View.OnClickListener {

    /**
     * The adapters hold these lists by reference, so each callback changes them in place and then
     * calls notifyDataSetChanged.
     */
    private val mOnlineMaps = ArrayList<GetMapResult.InfoBean>()
    private val mOfflineMaps = ArrayList<GetMapResult.InfoBean>()
    /**
     * Both adapters are created in initListener, and initView reads them, so initListener has to
     * run first or the lateinit access throws.
     */
    private lateinit var offLineAdapter: MapAdapter
    private lateinit var onlineAdapter: MapAdapter

    override fun getLayoutId() = R.layout.map_list_fragment

    override fun createPresenter() = MapPresenter(this)

    override fun initListener() {

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val linearLayoutManagerOffline = LinearLayoutManager(activity)
        linearLayoutManagerOffline.orientation = LinearLayoutManager.HORIZONTAL
        offLineAdapter = MapAdapter(R.layout.map_info, mOfflineMaps)
        onlineAdapter =  MapAdapter(R.layout.map_info, mOnlineMaps)
        // The same decoration instance is added to both lists.
        val dividerItemDecoration = DividerItemDecoration(activity, LinearLayout.HORIZONTAL, 100, -1)

        listView_off_line.layoutManager = linearLayoutManager
        listView_online.layoutManager = linearLayoutManagerOffline

        listView_off_line.addItemDecoration(dividerItemDecoration)
        listView_online.addItemDecoration(dividerItemDecoration)

        listView_off_line.adapter = offLineAdapter
        listView_online.adapter = onlineAdapter

    }


    private fun loadMaps() {
        presenter.loadMapList()
    }

    override fun initView() {
        iv_add_offline_map.setOnClickListener(this)
        // position indexes straight into the list the adapter renders, so it stays valid as long
        // as every list change is followed by notifyDataSetChanged.
        onlineAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mapInfoBean = mOnlineMaps[position]
                // Online items pass 0 as the last argument to openMap, and offline items pass 1.
                presenter.openMap(activity!!,this@MapListFragment,mapInfoBean, 0)
            }
        })
        offLineAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mapInfoBean = mOfflineMaps[position]
                presenter.openMap(activity!!,this@MapListFragment,mapInfoBean, 1)
            }

        })
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Registered here and unregistered in onDestroyView, so events arrive only between the
        // first lazy load and view teardown.
        EventBus.getDefault().register(this)
        loadMaps()
    }

    /**
     * Empties only the online side; reloadMap does the same for the offline side and also brings
     * back the add button.
     */
    override fun clearMap() {
        mOnlineMaps.clear()
        onlineAdapter.notifyDataSetChanged()
        tv_online_count.text = "0"
        listView_online.visibility = View.GONE
    }

    override fun reloadMap() {
        mOfflineMaps.clear()
        offLineAdapter.notifyDataSetChanged()
        tv_offline_count.text = "0"
        listView_off_line.visibility = View.GONE
        iv_add_offline_map.setVisibility(View.VISIBLE)
    }

    override fun showMapRegions(onlineMaps: List<GetMapResult.InfoBean>) {
        mOnlineMaps.clear()
        mOnlineMaps.addAll(onlineMaps)
        // The count label is the list size as text, so three maps show "3".
        tv_online_count.text = "" + mOnlineMaps.size
        onlineAdapter.notifyDataSetChanged()
        listView_online.visibility = View.VISIBLE
        // Only the first online map is serialized with Gson and saved under the "onlineMap"
        // preference key.
        var infoBean = onlineMaps.get(0)
        val toJson = (Gson()).let { it.toJson(infoBean) }
        SpUtils.putString(activity, "onlineMap", toJson)
    }

    override fun onClick(view: View) {
        // Repeated taps on the same view id inside the ClickUtils window are dropped, so
        // AddMapActivity is not launched twice.
        if (ClickUtils.isFastClickKey(view.id)) {
            return
        }
        when (view.id) {
            R.id.iv_add_offline_map -> {
                val intent = Intent(activity, AddMapActivity ::class.java)
                // The "type" extra is always 1 from this screen.
                intent.putExtra("type",1)
                startActivity(intent)
            }
        }
    }

    override fun showMapPoints(offlineMaps: List<GetMapResult.InfoBean>) {
        mOfflineMaps.clear()//清除点地图列表
        mOfflineMaps.addAll(offlineMaps)//添加所有的点地图
        tv_offline_count.text = "" + mOfflineMaps.size
        offLineAdapter.notifyDataSetChanged()
        listView_off_line.visibility = View.VISIBLE
        // The add button is hidden once offline maps are shown, and reloadMap shows it again.
        iv_add_offline_map.setVisibility(View.GONE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only the "add_map" message triggers a reload; other messages are ignored.
        if ("add_map" == event.message) {
            presenter.loadMapList()
        }
    }

    /**
     * Binds each InfoBean to the map_info layout, showing its name, thumbnail and a formatted
     * modification time.
     */
    inner class MapAdapter(layoutId :Int, list :List<GetMapResult.InfoBean>) : BaseQuickAdapter<GetMapResult.InfoBean, BaseViewHolder>(layoutId,list) {


        override fun convert(helper: BaseViewHolder, item: GetMapResult.InfoBean) {
            helper.setText(R.id.tv_map_name,item.map_name)
            val iv_map = helper.getView(R.id.iv_map) as ImageView
            val map_img = item.map_img
            val mapType = item.map_type
            // An image is loaded only when the URL is non-empty and map_type is 2; any other item,
            // including a type-2 map without an image, gets the load-failed icon.
            if (!TextUtils.isEmpty(map_img) && mapType == 2) {
                //判断是否是区域地图 如果是 显示 否则就是点地图 不显示
                val glideRequest = Glide.with(mContext).load(map_img)
                glideRequest.placeholder(R.mipmap.ic_holder_dark)
                glideRequest.error(R.mipmap.ic_load_failed)
                // The image is sized to a 133dp square and center-cropped to fit.
                glideRequest.override(DensityUtils.dp2px(133f),DensityUtils.dp2px(133f))
                glideRequest.centerCrop()
                glideRequest.into(iv_map)
            } else {
                iv_map.setImageResource(R.mipmap.ic_load_failed)//显示点地图，图标为图标
            }
            val time = item.time
            // time is in seconds and is scaled to milliseconds, so 1000 becomes 1000000 ms; zero
            // is shown as an empty string.
            if (time != 0L) {//时间不为空时，设置修改时间
                helper.setText(R.id.tv_time, CommonUtils.formatDateMillis("yyyy-MM-dd HH:mm:ss", time * 1000))
            } else {//时间为空的时候，修改时间为空
                helper.setText(R.id.tv_time, "")
            }
        }

    }
}
