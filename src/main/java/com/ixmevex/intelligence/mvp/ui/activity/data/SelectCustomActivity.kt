/*
 * Shows a paged, searchable list of sensor sources fetched through HttpUtil.getSenseDt, lets the
 * user pick from it, and returns the picks through setResult. onCreate reads the "type" extra,
 * builds the list in initViews, loads page 1, and then wires the spinner, swipe refresh, search
 * and item clicks in onDataReady. Each reload (spinner, pull, keyword event, token callback) goes
 * through startRefresh into requestPage, which shares page, keyword, typeFilter and requestSeq.
 */
package com.ixmevex.intelligence.mvp.ui.activity.data

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.SensorSourceAdapter
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.entity.SensorSource
import com.ixmevex.intelligence.http.HttpComResult
import com.ixmevex.intelligence.http.HttpUtil
import com.ixmevex.intelligence.http.JsonCall
import com.ixmevex.intelligence.mvp.ui.activity.SearchActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CodeItem
import com.ixmevex.intelligence.utils.SensorTypeRepository
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_sel_single_rv.*
import org.greenrobot.eventbus.EventBus

class SelectCustomActivity : BaseActivity() {

  /**
   * 0 means multi-select with tv_send returning checked items; 1 means a single tap returns that
   * item with result code 8.
   */
  private var sourceType: Int = 0
  private var page: Int = 1
  private val sourceList: ArrayList<SensorSource> = ArrayList()
  /**
   * Built lazily so it captures sourceType. It must first be touched after onCreate reads the
   * "type" extra, which initViews() does.
   */
  private val adapter by lazy { SensorSourceAdapter(R.layout.item_rv_sensor_source, sourceList, sourceType) }
  /**
   * Entries here are dropped from every response through contains, so already chosen sources
   * cannot be added twice. A missing extra gives an empty list.
   */
  private val selectList: ArrayList<SensorSource> by lazy { intent.getParcelableArrayListExtra<SensorSource>("select")?:ArrayList() }
  private var keyword: String = ""
  private var typeFilter = ""
  /**
   * Bumped by each request; a response whose captured seq is older is ignored. For example, a
   * refresh (seq 1) followed by a type change (seq 2) drops the late seq 1 reply, which then also
   * skips page++.
   */
  private var requestSeq = 0

  /**
   * Also called from getTokenSucceed, so page 1 is requested again once a token arrives.
   */
  override fun onLayoutReady() {
    startRefresh()
  }

  override fun onDataReady() {
    val typeList = SensorTypeRepository.findAllSensorTypes()
    val msg = getString(R.string.all_type)
    // The all-types entry sits at index 0, so spinner positions map straight onto typeList indices
    // in onItemSelected.
    typeList.add(0,CodeItem("",msg))
    sp_type.attachDataSource(typeList)
    sp_type.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener{
      override fun onNothingSelected(parent: AdapterView<*>?) {
      }

      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        typeFilter = typeList[position].code
        startRefresh()
      }
    })
    // Registration is done here because registerEventBus is overridden empty; onDestroy
    // unregisters.
    EventBus.getDefault().register(this)
    mSr.setOnRefreshListener {
      // A pull shows the unfiltered keyword list again but keeps typeFilter.
      keyword = ""
      startRefresh()
    }
    fl_back.setOnClickListener {
      finish()
    }
    tv_send.setOnClickListener {
      val intent = Intent()
      // Only checked items in the current list are returned, with result code 1.
      intent.putParcelableArrayListExtra("select",ArrayList(sourceList.filter { it.isCheck}))
      setResult(1,intent)
      finish()
    }
    mIvSearch.setOnClickListener {
      val intent = Intent(this, SearchActivity::class.java)
      intent.putExtra("para", "SelectCustomActivity")
      startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
        this@SelectCustomActivity, mIvSearch, "ivSearch").toBundle())
      // The new keyword comes back later through onMessageEvent.
      keyword = ""
    }
    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = sourceList[position]
        // Any other sourceType leaves taps with no effect.
        when(sourceType){
          //选择界面
          0 -> {
            bean.isCheck = !bean.isCheck
            this@SelectCustomActivity.adapter.notifyItemChanged(position)
          }
          //选中回调
          1 -> {
            val intent = Intent()
            intent.putExtra("bean",bean as Parcelable)
            setResult(8,intent)
            finish()
          }
        }
      }

    })

  }

  protected fun initViews() {
    if(sourceType != 0){
      tv_send.visibility = View.GONE
    }
    tv_title.text = getString(R.string.sel_custom)
    mSr.setColorSchemeResources(android.R.color.holo_blue_bright,
      android.R.color.holo_green_light,
      android.R.color.holo_orange_light,
      android.R.color.holo_green_dark)

    mRecyclerView.apply {
      layoutManager = LinearLayoutManager(applicationContext).apply {
        orientation = LinearLayoutManager.VERTICAL
      }
      // The empty view is hidden until a failed first page shows it.
      val emptyView = layoutInflater.inflate(R.layout.layout_no_data, mRecyclerView.parent as ViewGroup, false)
      this@SelectCustomActivity.adapter.emptyView = emptyView
      this@SelectCustomActivity.adapter.emptyView.visibility = View.GONE
    }
    mRecyclerView.adapter = adapter
    adapter.setEnableLoadMore(true)                           //启动上拉加载更多
    adapter.setOnLoadMoreListener({
      // Swipe refresh is disabled while a page loads and is re-enabled by a successful response or
      // a failed later page.
      mSr.isEnabled = false
      requestPage(false)
    }, mRecyclerView)
    adapter.openLoadAnimation()

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_sel_single_rv)
    // Read before initViews() because initViews() builds the adapter with sourceType and hides
    // tv_send.
    sourceType = intent.getIntExtra("type", 0)
    initViews()
    onLayoutReady()
    onDataReady()
  }

  override fun registerEventBus() {
  }

  override fun unregisterEventBus() {

  }

  override fun onDestroy() {
    // Cancels OkGo requests tagged with this activity before teardown.
    OkGo.getInstance().cancelTag(this)
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }

  override fun onMessageEvent(event: MessageEvent?) {
    // Only keyword events addressed to this screen reload; super still sees every event.
    if ("search_keywords" == event?.message && "SelectCustomActivity" == event.getsParam()) {
      keyword = event.getsObj()
      startRefresh()
    }
    super.onMessageEvent(event)
  }

  private fun startRefresh() {
    mSr.isRefreshing = true
    requestPage(true)
  }

  private fun requestPage(isRefresh: Boolean) {
    if (isRefresh) {
      page = 1
    }
    val seq = ++requestSeq
    // The page size of 20 must match the end-of-data check below.
    HttpUtil.getSenseDt(this, 20.toString(), page.toString(), keyword,typeFilter, object : JsonCall<HttpComResult<List<SensorSource>>>() {
      override fun getTokenSucceed(token: String?) {
        this@SelectCustomActivity.onLayoutReady()
      }

      override fun onSuccessComplete(result: HttpComResult<List<SensorSource>>?) {
        if (seq != requestSeq) return
        mSr.isRefreshing = false
        if (result != null) {
          if (result.isStatus) {
            if (isRefresh) {
              // A refresh replaces the list; a load-more appends to it.
              sourceList.clear()
            }
            val filtrate = result.data
              //只取界面已经预定义的类型！
              .filter { SensorTypeRepository.findSmallType(it.t)!=null  }
              //只取未选择过的类型（暂不允许重复添加）
              .filterNot { selectList.contains(it)  }
            sourceList.addAll(filtrate)
            adapter.notifyDataSetChanged()
            adapter.loadMoreComplete()
            // This uses the raw size before filtering. For example, 20 returned with 15 kept still
            // allows another load-more, while 12 returned ends paging.
            if (result.data.size < 20)
              adapter.loadMoreEnd()
            mSr.isEnabled = true
          } else {

            // On a failed first page, the list is cleared and the empty view shown; on a later
            // page, only paging is ended.
            if (page==1){
              sourceList.clear()
              adapter.notifyDataSetChanged()
              adapter.emptyView.visibility = View.VISIBLE
            }else{
              adapter.emptyView.visibility = View.GONE
              adapter.loadMoreEnd()
              mSr.isEnabled = true
            }

          }
        }
        // Runs after every response to the latest request, so the next load-more asks for the
        // following page. A refresh resets page to 1 first.
        page++
      }

    })

  }
}
