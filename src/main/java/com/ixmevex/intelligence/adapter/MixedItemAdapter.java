/*
 * Binds several unrelated item types with one layout by checking each item's runtime type in
 * convert. Share configurations fill a username, a time, nested adapters for their devices and
 * resources, and register child clicks. Monitoring stations fill a name; alarm points and analysis
 * items fill a name and an icon; overview items animate their count. An item of any other type
 * leaves the row unchanged. The inner ResourceAdapter and NameViewHolder serve the nested resource
 * list of a share configuration.
 */
package com.ixmevex.intelligence.adapter;

import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.AlarmPoint;
import com.ixmevex.intelligence.entity.AnalysisItem;
import com.ixmevex.intelligence.entity.MonitoringStations;
import com.ixmevex.intelligence.entity.OverViewItem;
import com.ixmevex.intelligence.entity.ShareConfig;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.DensityUtils;

import java.util.List;

/**
 *多条目不同类型的Adapter实现的一个模板
 */

public class MixedItemAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public MixedItemAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (item instanceof ShareConfig.InfoBean){
            ShareConfig.InfoBean config = (ShareConfig.InfoBean) item;
            String username = config.getUsername();
            // An empty username, like a createtime of 0, leaves its text view unset.
            if (!TextUtils.isEmpty(username)){
                helper.setText(R.id.sharePeople,username);
            }
            long createtime = config.getCreatetime();
            if (createtime != 0){
                // createtime is in seconds and is multiplied by 1000 for the millisecond
                // formatter; for example, 60 becomes 60000 ms.
                String creatTime = CommonUtils.formatDateMillis("yyyy-MM-dd HH:mm:ss",createtime * 1000);
                helper.setText(R.id.shareTime,creatTime);
            }
            // The raw device list goes to a FilterableArrayAdapter, which shows each device's
            // toString text in item_shared_device rows.
            List infoBeans = config.getDevice();
            if (null != infoBeans && infoBeans.size() != 0){
                helper.setAdapter(R.id.sharedItemList, new FilterableArrayAdapter(CommonUtils.getAppContext(),R.layout.item_shared_device,infoBeans));
            }
            List<ShareConfig.InfoBean.ResourceBean> resourceBeans = config.getResource();
            if (null != resourceBeans && resourceBeans.size() != 0){
                helper.setAdapter(2131296594, new ResourceAdapter(resourceBeans));
            }
            // Registers these child views so that taps on them reach the adapter's item-child
            // click listener.
            helper.addOnClickListener(2131296333);
            helper.addOnClickListener(R.id.configList);
        } else if (item instanceof MonitoringStations){
            helper.setText(R.id.fullname, ((MonitoringStations) item).getName());
        } else if (item instanceof AlarmPoint){//布防点的适配器
            AlarmPoint point = (AlarmPoint) item;
            helper.setText(R.id.fullname,point.getName());
            // isalarm 0 selects red_dot, and any other value selects red_dot1.
            if (point.getIsalarm() == 0){
                helper.setImageResource(2131296540,R.drawable.red_dot);
            } else {
                helper.setImageResource(2131296540,R.drawable.red_dot1);
            }
        } else if (item instanceof AnalysisItem){//智能分析的Adapter
            AnalysisItem analysisItem = (AnalysisItem) item;
            helper.setText(R.id.fullname,analysisItem.getName());
            // The analysis item supplies its own drawable resource id.
            helper.setImageResource(2131296540,analysisItem.getIcon());
        } else if (item instanceof OverViewItem){//总览的Adapter
            OverViewItem overViewItem = (OverViewItem) item;
            // Counts up from 0 to getCnt() over 1000 ms, writing each value into cnt. A new
            // animator starts on every bind, after the one left on the reused row is cancelled.
            View cntView = helper.getView(R.id.cnt);
            Object oldAnimator = cntView.getTag(R.id.cnt);
            if (oldAnimator instanceof ValueAnimator) {
                ((ValueAnimator) oldAnimator).cancel();
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0,overViewItem.getCnt());
            cntView.setTag(R.id.cnt, valueAnimator);
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentNum = (int) animation.getAnimatedValue();
                    // Appending "" turns the int into text, because setText with a bare int would
                    // be read as a string resource id.
                    helper.setText(R.id.cnt,currentNum + "");
                }
            });
            valueAnimator.start();
            // The typeface from DensityUtils is applied again on every bind of an overview row.
            helper.setTypeface(R.id.cnt, DensityUtils.getTypeface());
            helper.setText(2131296995,overViewItem.getName());
        }
    }

    /**
     * Caches the single name TextView of a nested resource row.
     */
    static class NameViewHolder {
        TextView name;
    }

    /**
     * Raw BaseListAdapter over share resources. getView casts each element, so the list must hold
     * only ResourceBean items.
     */
    public class ResourceAdapter extends BaseListAdapter{
        ResourceAdapter(List data) {
            super(data);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NameViewHolder nameViewHolder;
            if (null == view) {
                // Inflated with a null root, so the layout parameters of the XML root are not
                // applied.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_resource,null,false);
                nameViewHolder = new NameViewHolder();
                nameViewHolder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(nameViewHolder);
            } else {
                nameViewHolder = (NameViewHolder) view.getTag();
            }
            ShareConfig.InfoBean.ResourceBean resourceBean = (ShareConfig.InfoBean.ResourceBean) data.get(i);
            String name = resourceBean.getName();
            // An empty resource name leaves the text as it was.
            if (!TextUtils.isEmpty(name)){
                nameViewHolder.name.setText(name);
            }
            return view;
        }
    }
}
