/*
 * Binds each BroadcastMode row to its name, a creator line built from vname and aname, and a type
 * label. Null names become empty text, so the row never shows "null".
 */
package com.ixmevex.intelligence.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.BroadcastMode

class BroadcastModeAdapter(layoutResId: Int, data: List<BroadcastMode>?) : BaseQuickAdapter<BroadcastMode, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BroadcastMode) {
        helper.setText(R.id.tv_name, item.name.orEmpty())
        helper.setText(R.id.tv_creator, "广播人:  ${item.vname.orEmpty()}   ${item.aname.orEmpty()}")
        // broad_type 1, 2 and 3 each get their own label. Any other value, including 0, shows the
        // fallback label.
        when (item.broad_type) {
            1 -> helper.setText(R.id.ic_type, "视音频广播")
            2 -> helper.setText(R.id.ic_type, "视频广播")
            3 -> helper.setText(R.id.ic_type, "音频广播")
            else -> helper.setText(R.id.ic_type, "未知类型")
        }
    }
}
