/*
 * Shows a paged, pull-to-refresh list of map addresses loaded through MapAddressPresenter, and
 * lets the user open, rename, delete or search them. The activity is the presenter's AddressView,
 * so results come back through showAddressList, showEmpty, refreshAddresses and the other
 * callbacks. addressList is the shared backing list the adapter renders, and searchKeyword is
 * passed to every load. onCreate must call initViews before onLayoutReady and onDataReady, because
 * both use the lateinit adapter that initViews creates. EventBus search and add events lead to
 * reloadAddresses, which empties the list and requests the first page again.
 */
package com.ixmevex.intelligence.mvp.ui.activity.map

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.GetMapResult
import com.ixmevex.intelligence.entity.MapAddressResult
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.presenter.MapAddressPresenter
import com.ixmevex.intelligence.mvp.ui.activity.SearchActivity
import com.ixmevex.intelligence.mvp.ui.activity.base.MvpActivity
import com.ixmevex.intelligence.view.AddressView
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.DensityUtils
import com.ixmevex.intelligence.utils.DialogUtils
import com.ixmevex.intelligence.utils.NetworkUtils
import com.ixmevex.intelligence.widget.AlwaysMarqueeTextView
import com.ixmevex.intelligence.widget.DividerItemDecoration

import org.greenrobot.eventbus.EventBus

class AddressActivity : MvpActivity<MapAddressPresenter>(), AddressView, View.OnClickListener {

    /**
     * Runs after a delete the presenter reports. It shows a toast, then reloads from the first
     * page so the removed row disappears.
     */
    override fun clearAddresses() {
        CommonUtils.showToast(getString(2131689715))
        reloadAddresses()
    }

    /**
     * Requests the first page with refresh=true. When offline it only reveals the empty view, so
     * no request is made.
     */
    override fun onLayoutReady() {
        if (NetworkUtils.isNetworkConnected(applicationContext)) {
            presenter.loadMapAddress(searchKeyword, true)
        } else {
            adapter.emptyView.visibility = View.VISIBLE
        }
    }

    override fun onDataReady() {
        // onDataReady is only called from onCreate. Calling it a second time would make EventBus
        // reject the duplicate registration.
        EventBus.getDefault().register(this)

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.sr).setOnRefreshListener {
            reloadAddresses()
        }
        findViewById<FrameLayout>(R.id.fl_click).setOnClickListener(this)

        // Tapping a row builds a GetMapResult.InfoBean from the tapped address and passes it on
        // under the "map" extra.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val geofance = addressList[position];
            val geofanceName = geofance.map_name
            val map_list_id = geofance.map_list_id

            if (NetworkUtils.isNetworkConnected(applicationContext)) {
                val intent = Intent()
                val mapBean = GetMapResult.InfoBean()
                mapBean.id = map_list_id
                mapBean.map_name = geofanceName
                mapBean.lat = geofance.lat
                mapBean.lng = geofance.lng

                // Only an address whose name equals this fixed string takes the online branch. The
                // "type" extra then decides the target: 0 opens OnlineMapActivity with map_type 1,
                // and 1 hands the bean back to the caller.
                if (getString(2131689743) == geofanceName) {
                    when (getMType2()) {
                        0 -> {
                            mapBean.map_type = 1
                            intent.setClass(this@AddressActivity, OnlineMapActivity::class.java)
                        }
                        1 -> {
                            // Returns result code 8 with the bean to the activity that started
                            // this one. The early return skips the startActivity below.
                            setResult(8, Intent().putExtra("map", mapBean))
                            finish()
                            return@OnItemClickListener
                        }
                        else -> {
                        }
                    }
                } else {
                    // Every other address name is opened as map_type 2 in OfflineMapActivity.
                    mapBean.map_type = 2
                    intent.setClass(this@AddressActivity, OfflineMapActivity::class.java)
                }

                intent.putExtra("map", mapBean)
                startActivity(intent)
            } else {
                CommonUtils.showToast(getString(2131689888))
            }
        })
    }

    /**
     * Hides the empty view and ends load-more so no further pages are requested. Swipe refresh is
     * re-enabled because a load-more may have disabled it.
     */
    override fun showEmpty() {
        adapter.emptyView?.setVisibility(View.GONE)
        adapter.loadMoreEnd()
        findViewById<SwipeRefreshLayout>(R.id.sr).setEnabled(true)
    }

    /**
     * Same as showEmpty, except the empty view is made visible.
     */
    override fun showAddressLoading() {
        adapter.emptyView?.setVisibility(View.VISIBLE)
        adapter.loadMoreEnd()
        findViewById<SwipeRefreshLayout>(R.id.sr).setEnabled(true)
    }

    override fun refreshAddresses() {
        CommonUtils.showToast(getString(2131689672))
        reloadAddresses()
    }

    protected fun setupExtras() {
    }

    protected fun initViews() {
        findViewById<ImageView>(R.id.iv_write).visibility = View.VISIBLE
        val inflater = layoutInflater
        // The view is inflated against the list's parent with attachToRoot false, so its layout
        // params resolve without adding it to that parent.
        emptyView = inflater.inflate(2131493090, findViewById<RecyclerView>(R.id.listView).getParent() as ViewGroup, false)

        findViewById<AlwaysMarqueeTextView>(R.id.tv_title).setText(2131690281)
        findViewById<ImageView>(R.id.iv_write).setImageResource(2131231155)
        findViewById<SwipeRefreshLayout>(R.id.sr).setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_dark)

        loadingDialog = DialogUtils.createProgressDialog("", this@AddressActivity)

        val linearLayoutManager = LinearLayoutManager(applicationContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listView).layoutManager=linearLayoutManager
        findViewById<RecyclerView>(R.id.listView).addItemDecoration(DividerItemDecoration(applicationContext, LinearLayoutManager.VERTICAL, DensityUtils.dpToPx(applicationContext, 10f), Color.parseColor("#EAEAEA")))
        // The adapter wraps addressList itself, so changing that list and calling
        // notifyDataSetChanged is how rows change.
        adapter = AddressAdapter(2131493032, addressList)
        adapter.setEnableLoadMore(true)
        // Asks for the next page with refresh=false, which appends. Swipe refresh is disabled
        // meanwhile so a refresh and a page load cannot overlap, and showAddressList or showEmpty
        // turns it back on. When offline, load-more is simply ended.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if (NetworkUtils.isNetworkConnected(applicationContext)) {
                findViewById<SwipeRefreshLayout>(R.id.sr).setEnabled(false)
                adapter.emptyView!!.setVisibility(View.GONE)
                presenter.loadMapAddress(searchKeyword, false)
            } else {
                adapter.loadMoreEnd()
            }

        }, findViewById<RecyclerView>(R.id.listView))
        findViewById<RecyclerView>(R.id.listView).adapter=adapter
        // The empty view is attached only after the adapter is set on the RecyclerView.
        adapter.setEmptyView(emptyView)
    }

    protected fun setupExtraViews() {

    }

    override fun showAddressError(msg: String) {
        CommonUtils.showToast(msg)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.fl_back) {
            finish()
        } else if (view?.id == R.id.fl_click) {
            val intent = Intent(this, SearchActivity::class.java)
            // onMessageEvent accepts a search_keywords event only when its sParam is "address",
            // which matches this extra.
            intent.putExtra("para", "address")
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492898)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    /**
     * The intent is read once, on first use. The value defaults to 0 when the "type" extra is
     * absent.
     */
    private val typeLazy = lazy { getIntent().getIntExtra("type", 0) }

    private fun getMType2(): Int {
        return typeLazy.value
    }

    /**
     * Null until a search event arrives. The value is then reused by every later load, including
     * refreshes and next pages.
     */
    private var searchKeyword: String? = null
    private val addressList = ArrayList<MapAddressResult.InfoBean>()
    private var emptyView: View? = null
    private lateinit var adapter: AddressAdapter
    /**
     * Created on the first edit and then reused. Its content view is replaced on each
     * showEditDialog call.
     */
    private var editDialog: Dialog? = null

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Left empty because this activity registers in onDataReady and unregisters in onDestroy
     * itself, so a search posted while it is paused still reaches it.
     */
    override fun registerEventBus() {
    }

    override fun unregisterEventBus() {
    }

    /**
     * "search_keywords" stores the new keyword and reloads. "add_address" reloads with the current
     * keyword. Null events and other messages are ignored here.
     */
    override fun onMessageEvent(event: MessageEvent?) {
        super.onMessageEvent(event)
        if (event != null) {
            when (event.message) {
                "search_keywords" -> if ("address" == event.getsParam()) {
                    searchKeyword = event.getsObj()
                    reloadAddresses()
                }
                "add_address" -> reloadAddresses()
            }
        }
    }
    override fun showAddressHint(msg: String) {
        CommonUtils.showToast(msg)
    }

    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.sr).setRefreshing(false)
        loadingDialog.dismiss()
    }

    override fun hideLoading() {
        loadingDialog.show()
    }

    override fun createPresenter(): MapAddressPresenter {
        return MapAddressPresenter(this)
    }

    /**
     * The list is cleared and the adapter notified before the request, so stale rows vanish at
     * once. refresh=true makes the response replace, not append.
     */
    private fun reloadAddresses() {
        addressList.clear()
        adapter.notifyDataSetChanged()
        adapter.emptyView.setVisibility(View.GONE)
        presenter.loadMapAddress(searchKeyword, true)
    }

    /**
     * Inflates a fresh layout each time, so the text field starts empty and the listeners refer to
     * the given bean.
     */
    private fun showEditDialog(bean2: MapAddressResult.InfoBean) {
        if (editDialog == null) {
            editDialog = Dialog(this, 2131755212)
        }
        val view = View.inflate(this, 2131492989, null)
        editDialog?.setContentView(view)
        val editText = view.findViewById<View>(R.id.et_search) as EditText
        val cancle = view.findViewById<View>(R.id.btn_cancle) as Button
        val confirm = view.findViewById<View>(R.id.btn_confirm) as Button
        cancle.setOnClickListener {
            editDialog?.dismiss()
        }
        confirm.setOnClickListener(SaveAddressListener(editText, this@AddressActivity, bean2))
        editDialog?.show()
    }

    /**
     * refresh=true replaces the list, while false appends one page. For example, a list of 10 plus
     * a page of 10 gives 20 rows. loadMoreComplete lets the adapter ask for the next page.
     */
    override fun showAddressList(info: List<MapAddressResult.InfoBean>, refresh: Boolean) {
        if (refresh)
            addressList.clear()
        addressList.addAll(info)
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
        findViewById<SwipeRefreshLayout>(R.id.sr).setEnabled(true)
    }

    inner class AddressAdapter(@LayoutRes layoutResId: Int, data: List<MapAddressResult.InfoBean>) : BaseQuickAdapter<MapAddressResult.InfoBean, BaseViewHolder>(layoutResId, data) {
        /**
         * A row is filled only when origin_name is non-empty. tv_nameEdit shows custom_name and
         * falls back to origin_name when custom_name is empty.
         */
        override fun convert(helper: BaseViewHolder, listBean: MapAddressResult.InfoBean) {
            val name = listBean.origin_name
            if (!TextUtils.isEmpty(name)) {
                helper.setText(R.id.tv_name, name)
                if (!TextUtils.isEmpty(listBean.custom_name)) {
                    helper.setText(R.id.tv_nameEdit, listBean.custom_name)
                } else {
                    helper.setText(R.id.tv_nameEdit, name)
                }
            }
            // The row's id is captured here for the delete confirmation below.
            var  addressId=listBean.id
            helper.setOnClickListener(R.id.tv_delete, View.OnClickListener {
                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                    DialogUtils.showConfirmDialog(this@AddressActivity, getString(2131689764), getString(2131690233),
                            DialogInterface.OnClickListener { dialogInterface, i ->
                                dialogInterface.dismiss()
                                loadingDialog.setMessage(getString(2131689673))
                                // The id is turned into a string by concatenation before it is
                                // sent.
                                presenter.deleteAddress("" + addressId)
                            }, DismissDialogListener())
                } else {
                    CommonUtils.showToast(getString(2131689888))
                }
            })
            helper.setOnClickListener(R.id.tv_edit, View.OnClickListener {
                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                    showEditDialog(listBean)
                } else {
                    CommonUtils.showToast(getString(2131689888))
                }
            })
        }
    }

    // Saves the trimmed address typed into the edit dialog, or marks the field when it is blank
    private class SaveAddressListener(private val editText: EditText, private val activity: AddressActivity, private val bean: MapAddressResult.InfoBean) : View.OnClickListener {


        override fun onClick(view: View?) {
            // The predicate removes leading and trailing characters at or below a space, including
            // tabs and newlines. For example, "  Home\n" becomes "Home".
            var address = editText.getText().toString().trim ({it <= ' '})
            // Only a non-empty name is sent to the presenter, and the dialog closes right away
            // without waiting for the result.
            if (address.length > 0) {
                activity.presenter.editAddress(address, bean)
                activity.editDialog?.dismiss()
            } else {
                // On blank input the dialog stays open, and the field shows an error and shakes.
                editText.setError(activity.getString(2131689555))
                CommonUtils.shakeEditText(editText,null, activity)
            }
        }
    }
}
