/*
 * Shows at most four organization members as avatar images that Glide sizes and crops, with a
 * fallback image for a member who has no avatar. Rows reuse a holder kept in the view's tag.
 */
package com.ixmevex.intelligence.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.OrganMemberListBean;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.List;

public class OrganDetailAdapter extends BaseListAdapter {

    public OrganDetailAdapter(List dataList) {
        super(dataList);
    }

    /**
     * Caps the row count at four whatever the list length, e.g. 7 members give 4 rows and 3 give
     * 3, so getView only sees positions 0 to 3.
     */
    @Override
    public int getCount() {
        return data.size() <= 4 ? data.size() : 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131493071, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrganMemberListBean.InfoBean infoBean = (OrganMemberListBean.InfoBean) data.get(position);
        String avatar = infoBean.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // load the avatar at 96x96 into the head view
            DrawableRequestBuilder<String> request = Glide.with(CommonUtils.getAppContext()).load(avatar);
            // Requests a 96x96 image and crops its center to fill it, so every head loads at one
            // size.
            request.override(96, 96);
            request.centerCrop();
            request.into(holder.mIvHead);
        } else {
            // Cancels any load still aimed at this recycled view before the fallback is shown, so
            // that load cannot replace it later.
            Glide.clear(holder.mIvHead);
            holder.mIvHead.setImageResource(2131231221);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_head)
        RoundedImageView mIvHead;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
