/*
 * Lists SensorSource rows with a checkbox, an icon and a name. The sensor type t is looked up
 * through SensorTypeRepository. A match loads the type's image with Glide and appends its unitName
 * to the name. Otherwise a local default icon and the bare name are shown. Checkbox changes are
 * written back into the adapter's data, which is where isCheck is read on the next bind.
 */
package com.ixmevex.intelligence.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.entity.SensorSource
import com.ixmevex.intelligence.entity.SmallType
import com.ixmevex.intelligence.utils.SensorTypeRepository

/**
 * @see SensorSource
 * @see SmallType
 * @see SensorTypeRepository
 */
class SensorSourceAdapter(layoutResId: Int, data: MutableList<SensorSource>?, checkHidden: Int): BaseQuickAdapter<SensorSource, BaseViewHolder>(layoutResId, data) {

    /**
     * When non-zero, every row's checkbox is hidden. The value is set once, at construction.
     */
    private var checkHidden = 0

    init {
        this.checkHidden = checkHidden
    }

    override fun convert(helper: BaseViewHolder, item: SensorSource) {

        val checkBox: CheckBox = helper.getView(R.id.checkbox)

        checkBox.isChecked = item.isCheck

        if (this.checkHidden != 0) {
            checkBox.visibility = View.GONE
        }

        val smallType = SensorTypeRepository.findSmallType(item.t)

        if (smallType != null) {
            val avatar: ImageView = helper.getView(R.id.image)
            avatar.setBackgroundResource(R.drawable.solid_white_r2)
            Glide.with(mContext)
                .load("http://images.example${smallType.image}")
                .into(avatar)
            helper.setText(R.id.name, "${item.fullname}:${smallType.unitName}")
        } else {
            helper.setText(R.id.name, item.fullname)
            val avatar: ImageView = helper.getView(R.id.image)
            // Clearing Glide's pending load and the white background keeps a recycled view from
            // later showing the previous row's icon.
            Glide.clear(avatar)
            avatar.setBackgroundResource(0)
            helper.setImageResource(R.id.image, R.drawable.ic_default_sensor)
        }

        // 复选框选择监听
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            mData[helper.layoutPosition].isCheck = isChecked
        }

    }

}
