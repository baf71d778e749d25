/*
 * Presents a list of string options that cannot be cancelled by the back key or an outside touch,
 * lets the user check one row and reports its position to an IndexListener. setData fills in the
 * title, whether the cancel button is shown, or the options, which go into the list behind the
 * SingleChoiceAdapter. Tapping a row rewrites the check flags in that same list, and the confirm
 * button scans them.
 */
package com.ixmevex.intelligence.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.SingleChoiceAdapter
import com.ixmevex.intelligence.entity.SingleChoiceItem
import com.ixmevex.intelligence.screen.ScreenCallback
import kotlinx.android.synthetic.main.dialog_single_choice.*

class SingleChoiceDialog(context: Context, theme: Int) : BaseDialog(context, theme) {
    private var listener: IndexListener? = null
    private lateinit var adapter: SingleChoiceAdapter
    private lateinit var list: ArrayList<SingleChoiceItem>
    override fun initView() {
        // Back presses and outside touches cannot close the dialog, so only the two buttons
        // dismiss it.
        setCancelable(false)
        setContentView(View.inflate(context, R.layout.dialog_single_choice, null))
        val layoutManager = LinearLayoutManager(context.applicationContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        list = arrayListOf()
        adapter = SingleChoiceAdapter(R.layout.item_single_choice, list)
        mRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, index ->
            list.forEach { it.isCheck = false }
            list[index].isCheck = true
            adapter.notifyDataSetChanged()
        }

        mTvCancel.setOnClickListener {
            dismiss()
        }
        mTvChoice.setOnClickListener {
            // Reports the first checked position; if no row is checked the listener is not called,
            // but the dialog still closes.
            for (index in list.indices) {
                if (list[index].isCheck) {
                    listener?.onIndexSelected(index)
                    break
                }
            }
            dismiss()
        }
    }

    override fun setData(content: Any): BaseDialog {
        if (content is String) {
            mTvTitle.text = content
        }
        if (content is Boolean) {
            if (content) mTvCancel.visibility = View.VISIBLE else mTvCancel.visibility = View.GONE
        }

        if (content is Array<*>) {
            content.forEachIndexed { index, any ->
                val item = SingleChoiceItem()
                item.name = any as String
                // Each call appends to the list, and the first element of that call starts
                // checked. On an empty list, ["A","B","C"] shows A selected, and confirming
                // without a tap reports 0. A non-String element makes the cast throw.
                item.isCheck = index == 0
                list.add(item)
            }
            adapter.notifyDataSetChanged()
        }
        return this
    }

    override fun setListener(listener: ScreenCallback): BaseDialog {
        this.listener = listener as IndexListener
        return this
    }
}
