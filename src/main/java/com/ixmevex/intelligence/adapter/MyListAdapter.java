/*
 * Renders each item, cast to LiveListBean.InfoBean, as a row with an avatar image, a user name and
 * a live name. Views are recycled through a holder stored in the row's tag, and an item of any
 * other type fails at the cast.
 */
package com.ixmevex.intelligence.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.LiveListBean;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyListAdapter extends BaseListAdapter {

    public MyListAdapter(List dataList) {
        super(dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A holder is inflated and bound only for new rows; recycled rows carry theirs in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131493062, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveListBean.InfoBean bean = (LiveListBean.InfoBean) data.get(position);
        String avatar = bean.getAvatar();
        // With no avatar URL, any load still aimed at this recycled image is cleared first, so a
        // late result for the previous item cannot overwrite the fallback image set next.
        if (!TextUtils.isEmpty(avatar)) {
            // load the avatar into the image view
            Glide.with(CommonUtils.getAppContext())
                    .load(avatar)
                    .into(holder.mIvImage);
        } else {
            Glide.clear(holder.mIvImage);
            holder.mIvImage.setImageResource(2131231221);
        }
        String userName = bean.getUsername();
        // A null or empty value becomes blank text, so a recycled row does not keep the old text.
        holder.mTvUsername.setText(TextUtils.isEmpty(userName) ? "" : userName);

        String name = bean.getLive_name();
        holder.mTvName.setText(TextUtils.isEmpty(name) ? "" : name);

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.iv_image)
        RoundedImageView mIvImage;
        @BindView(R.id.tv_username)
        TextView mTvUsername;
        @BindView(R.id.tv_name)
        TextView mTvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
