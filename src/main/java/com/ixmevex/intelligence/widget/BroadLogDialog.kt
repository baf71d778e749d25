/*
 * Shows broadcast log entries in a dialog, one row per entry with its time and info joined by a
 * long dash. initView inflates the layout and wires the close icon to dismiss. setData then finds
 * the ListView in that layout and attaches a new InfoAdapter, so initView must have set the
 * content view first.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.support.annotation.StyleRes
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.BaseListAdapter
import com.ixmevex.intelligence.entity.BroadMsg
import com.ixmevex.intelligence.screen.ScreenCallback

class BroadLogDialog(mContext: Context, @StyleRes themeResId: Int) : BaseDialog(mContext, themeResId) {
    /**
     * Holds the caller's own list when it is already an ArrayList, otherwise a copy, and the
     * adapter reads it directly.
     */
    private var infoBeans: ArrayList<BroadMsg.InfoBean>? = null
    private var adapter: InfoAdapter? = null
    override fun initView() {
        val view = View.inflate(context, R.layout.dialog_broad_log, null)
        setContentView(view)
        val close = view.findViewById<ImageView>(R.id.iv_close)
        close.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun setData(data: Any?): BaseDialog {
        if (data is List<*>) {
            // The cast is unchecked, so elements are only checked when a row reads them; data that
            // is not a List leaves the dialog unchanged.
            infoBeans = data as? ArrayList<BroadMsg.InfoBean> ?: ArrayList(data as List<BroadMsg.InfoBean>)
            if (infoBeans != null) {
                // Each call builds a new adapter, so repeated calls show only the latest list.
                adapter = InfoAdapter(infoBeans!!)
                val listView: ListView = findViewById(R.id.listView)
                listView.setAdapter(adapter)
            }
        }
        return this
    }

    override fun setListener(listener: ScreenCallback?): BaseDialog {
        return this
    }

    class ViewHolder {
        var textView: TextView? = null
    }

    private inner class InfoAdapter : BaseListAdapter<BroadMsg.InfoBean>{

        constructor(dataSource: List<BroadMsg.InfoBean>) : super(dataSource)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var holder: ViewHolder
            // A recycled row already carries its ViewHolder in its tag, so only new rows inflate
            // the layout and look up tv_msg.
            val view: View = if (convertView == null) {
                val view = View.inflate(context, R.layout.adapter_dialog_info, null)
                holder = ViewHolder()
                holder.textView = view.findViewById(R.id.tv_msg)
                view.tag = holder
                view
            } else {
                holder = convertView.tag as ViewHolder
                convertView
            }
            val infoBean = data[position]
            val time = infoBean.time
            val info = infoBean.info
            // For time "10:00" and info "start" the row reads "10:00————start".
            holder.textView!!.text = "$time————$info"
            return view
        }

    }

}
