/*
 * Binds each FastBroad row to its name and a broadcast-type label.
 */
package com.ixmevex.intelligence.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.FastBroad

class FastBroadAdapter(layoutResId: Int, data: MutableList<FastBroad>?) : BaseQuickAdapter<FastBroad, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FastBroad) {
        helper.setText(R.id.name, item.name)
        // Types 1, 2 and 3 map to their own labels. Any other type falls back to the type 1 label,
        // unlike BroadcastModeAdapter, which shows a separate label for unknown types.
        helper.setText(R.id.tv_bouadcast_type,when(item.type){
            1 -> "视音频广播"
            2 -> "视频广播"
            3 -> "音频广播"
            else -> "视音频广播"
        })
    }
}
