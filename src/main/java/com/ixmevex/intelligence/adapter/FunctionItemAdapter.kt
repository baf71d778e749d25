/*
 * Binds each FunctionItem row to a name text and an icon. icon goes straight to setImageResource,
 * so it must be a drawable resource id.
 */
package com.ixmevex.intelligence.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.FunctionItem

class FunctionItemAdapter(layoutResId: Int, data: MutableList<FunctionItem>?) : BaseQuickAdapter<FunctionItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: FunctionItem) {
        helper.setText(R.id.name, item.name)
        helper.setImageResource(R.id.image, item.icon)
    }
}
