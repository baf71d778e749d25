/*
 * Lets the user pick one of two broadcast modes from a list of two items. Position 0 opens
 * BroadcastListActivity, and any other position opens FastBroadListActivity. onCreate inflates the
 * layout, then initViews sets the title, adds both items and attaches the adapter, and onDataReady
 * then wires up the back button and the item click.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FunctionItemAdapter
import com.ixmevex.intelligence.entity.FunctionItem
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_broad_mode.*

class BroadModeSelectActivity : BaseActivity(), View.OnClickListener {

    // Created on first access with an empty list that initViews then fills.
    private val mAdapter: FunctionItemAdapter by lazy {
        FunctionItemAdapter(R.layout.rv_function, ArrayList())
    }

    override fun onDataReady() {
        super.onDataReady()
        fl_back.setOnClickListener(this)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // The list holds only two items, so i is 0 for common_broadcast and 1 for
            // preset_broadcast.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                if (i == 0) {
                    startActivity(Intent(this@BroadModeSelectActivity, BroadcastListActivity::class.java))
                } else {
                    startActivity(Intent(this@BroadModeSelectActivity, FastBroadListActivity::class.java))
                }
            }

        })
    }

    // Items go into the adapter's backing list before it is set on mRecyclerView, so both items
    // appear when the list first lays out.
    protected fun initViews() {
        tv_title.text = getString(R.string.broad_add)
        mAdapter.data.add(FunctionItem(getString(R.string.common_broadcast), R.drawable.ic_normal))
        mAdapter.data.add(FunctionItem(getString(R.string.preset_broadcast), R.drawable.ic_broadcasting))
        mRecyclerView.apply {
            adapter = mAdapter
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back button goes through onBackPressed, so it behaves like the system back key.
            R.id.fl_back -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated first, because initViews and onDataReady both use synthetic
        // view references.
        setContentView(R.layout.activity_broad_mode)
        initViews()
        onDataReady()
    }
}
