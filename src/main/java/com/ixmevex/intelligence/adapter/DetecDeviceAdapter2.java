/*
 * Renders detection devices as rows that hold a scrolling marquee name and an icon picked from the
 * device's identify string.
 */
package com.ixmevex.intelligence.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.DetecDevice;
import com.ixmevex.intelligence.widget.MarqueeView;

import java.util.List;

public class DetecDeviceAdapter2 extends BaseQuickAdapter<DetecDevice, BaseViewHolder> {
    public DetecDeviceAdapter2(int layoutResId, @Nullable List<DetecDevice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetecDevice item) {
        MarqueeView name = helper.getView(R.id.name);
        name.setContent(item.getFullname());
        int icon = 0;
        // The four known identify values VIDEO, AUDIO, OUTAUDIO and SENSE map to their drawables,
        // and any other value leaves icon at 0. A switch on a String needs getIdentify() to be
        // non-null.
        switch (item.getIdentify()) {
            case "VIDEO":
                icon = R.drawable.video;
                break;
            case "AUDIO":
                icon = R.drawable.audio;
                break;
            case "OUTAUDIO":
                icon = R.drawable.middle;
                break;
            case "SENSE":
                icon = R.drawable.detector;
                break;
        }
        // The chosen drawable, or 0 for an unknown identify, is passed to setImageResource on the
        // row's image view.
        helper.setImageResource(2131296540, icon);
    }
}
