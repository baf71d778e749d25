/*
 * Shows chat messages from the adapter's data list, each a MsgEventBean. Message types 0 and 2 use
 * the item_chatmessage layout and every other type uses item_message. getItemViewType makes the
 * same split, so a recycled row always has the matching layout. getView fills an avatar, the user
 * name (type 2 only), the content and a formatted send time into a ButterKnife holder kept as the
 * row's tag.
 */
package com.ixmevex.intelligence.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.MsgEventBean;
import com.ixmevex.intelligence.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatMgsViewAdapter extends BaseListAdapter{
    /**
     * Avatar URL shown for type 1 messages.
     */
    private String peerAvatar;
    /**
     * Avatar URL shown for type 0 messages.
     */
    private String selfAvatar;
    /**
     * Application context from CommonUtils, used for Glide loads.
     */
    private Context context;

    public ChatMgsViewAdapter(List list, String selfAvatar, String peerAvatar) {
        super(list);
        this.selfAvatar = selfAvatar;
        this.peerAvatar = peerAvatar;
        context= CommonUtils.getAppContext();
    }

    //返回条目的数量
    @Override
    public int getCount() {
        return data.size();
    }


    //设置列表项的个数
    @Override
    public int getViewTypeCount() {
        // Two row types, 0 and 1, matching the values getItemViewType returns.
        return 2;
    }

    //获取列表项类型
    @Override
    public int getItemViewType(int position) {
        MsgEventBean messageInfo = (MsgEventBean) data.get(position);
        int type = messageInfo.getType();

        // Example: type 2 gives 0 (item_chatmessage), while type 1 or 3 gives 1 (item_message).
        if (type == 0 || type == 2) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    //返回条目上的视图
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgEventBean messageInfo = (MsgEventBean) data.get(position);
        int type = messageInfo.getType();
        ViewHolder viewHolder;
        if (convertView == null) {
            // This layout choice has to mirror getItemViewType, or a reused row could arrive with
            // the other layout.
            if (type == 0 || type == 2) {
                convertView = View.inflate(parent.getContext(), R.layout.item_chatmessage, null);
            }else{
                convertView = View.inflate(parent.getContext(), R.layout.item_message, null);
            }
            //利用subView找到内部的控件
            viewHolder = new ViewHolder(convertView);
            //把封装好的ViewHolder对象与convertView对象绑定在一起
            //第一次进来的时候给convertView设置tag
            convertView.setTag(viewHolder);
        } else {
            //convertView有缓存可以复用
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(type == 0){
            if(!TextUtils.isEmpty(selfAvatar)){
                Glide.with(CommonUtils.getAppContext()).load(selfAvatar)
                        .into(viewHolder.mIvUserhead);
            }

        }else if (type == 1){
            if (!TextUtils.isEmpty(peerAvatar)) {
                Glide.with(context)
                        .load(peerAvatar)
                        .into(viewHolder.mIvUserhead);
            }

        }else if(type == 2){
            // Type 2 messages carry their own sender name and avatar URL.
            String name = messageInfo.getUser();
            String url = messageInfo.getAvatar();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context)
                        .load(url)
                        .into(viewHolder.mIvUserhead);
            } else {
                // With no URL, any Glide request still pending on this reused view is cleared
                // first, so a late load cannot replace the default drawable.
                Glide.clear(viewHolder.mIvUserhead);
                viewHolder.mIvUserhead.setImageResource(R.drawable.ic_user);
            }
            if (!TextUtils.isEmpty(name)) {
                viewHolder.mTvUsername.setText(name);
            }else{
                // Cleared so that a reused row does not keep the previous sender's name.
                viewHolder.mTvUsername.setText("");
            }
        }

        String message = messageInfo.getContent();
        if (!TextUtils.isEmpty(message)) {
            viewHolder.mTvChatcontent.setText(message);
        } else {
            viewHolder.mTvChatcontent.setText("");
        }

        //设置聊天消息时间
        Date sendTime = messageInfo.getDate();
        if (sendTime != null) {
            // Pattern is year-month-day with 24-hour time to the second, in the default locale; a
            // new formatter is built for each row.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String formatCurTime = CommonUtils.formatDate(sendTime, simpleDateFormat);
            viewHolder.mTvSendtime.setText(formatCurTime);
        } else {
            viewHolder.mTvSendtime.setText("");
        }

        return convertView;
    }





  @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads the data list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * One holder type for both layouts, so each layout must contain all four bound ids.
     */
    static class ViewHolder {
        @BindView(R.id.tv_chatcontent)
        TextView mTvChatcontent;
        @BindView(R.id.tv_sendtime)
        TextView mTvSendtime;
        @BindView(R.id.iv_userhead)
        ImageView mIvUserhead;
        @BindView(R.id.tv_username)
        TextView mTvUsername;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
